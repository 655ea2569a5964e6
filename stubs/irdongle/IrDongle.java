/*
 * Stand-in for the infrared dongle in the phone's audio jack. The dongle is a device and is not
 * rebuilt here: under Robolectric this class hears every AudioTrack write, decodes the bursts the
 * app plays back into the values sent, and answers a learn request (0x37) on the microphone with
 * the frame that carries the code a real remote showed it (show), or with the learn-error frame
 * 6,6 when it was shown none. Compiled for the tests and the start only, never into the app.
 */
package irdongle;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class IrDongle implements ShadowAudioTrack.OnAudioDataWrittenListener, ShadowAudioRecord.AudioRecordSource
{
	public static final int LEARN_REQUEST = 0x37;
	private static final int NIBBLE_END = 40; // silent samples that end a burst
	private static final short WAVE_PEAK = 20000;

	private final List<int[]> mSent = new ArrayList<int[]>();
	private int[] mShown = null;
	private byte[] mReply = new byte[0];
	private int mReplyPos = 0;

	/** Plugs a new dongle in: it hears the speaker output and feeds the microphone. */
	public static IrDongle attach()
	{
		IrDongle dongle = new IrDongle();
		ShadowAudioTrack.addAudioDataListener(dongle);
		ShadowAudioRecord.setSource(dongle);
		return dongle;
	}

	/** A real remote shows the dongle one key press: these code bytes. */
	public synchronized void show(int... code)
	{
		mShown = code;
	}

	/** Every value list the app has sent so far, one per write. */
	public synchronized List<int[]> sent()
	{
		return new ArrayList<int[]>(mSent);
	}

	@Override
	public void onAudioDataWritten(AudioTrack track, byte[] audioData, AudioFormat format)
	{
		int[] values = decode(audioData);
		if (values.length == 0)
			return;
		synchronized (this)
		{
			mSent.add(values);
			if (values.length == 1 && values[0] == LEARN_REQUEST)
			{
				mReply = encode(mShown == null ? new int[] { 6, 6 } : frame(mShown));
				mReplyPos = 0;
				mShown = null;
			}
		}
	}

	/**
	 * 16-bit little-endian PCM in, values out: each burst of cells is one nibble n sent as (n+1)*4
	 * cells, a cell being counted where the signal turns positive; two nibbles make a value.
	 */
	public static int[] decode(byte[] pcm)
	{
		List<Integer> nibbles = new ArrayList<Integer>();
		int cells = 0, silent = 0, prev = 0;
		for (int i = 0; i + 1 < pcm.length; i += 2)
		{
			int s = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
			if (s > 0 && prev <= 0)
				cells++;
			silent = (s == 0) ? silent + 1 : 0;
			if ((silent == NIBBLE_END || i + 3 >= pcm.length) && cells > 0)
			{
				nibbles.add(cells / 4 - 1);
				cells = 0;
			}
			prev = s;
		}
		int[] values = new int[nibbles.size() / 2];
		for (int i = 0; i < values.length; i++)
			values[i] = (nibbles.get(2 * i) << 4) | nibbles.get(2 * i + 1);
		return values;
	}

	// 6,3, the length as two symbols, then each code byte as two symbols
	static int[] frame(int[] code)
	{
		int[] symbols = new int[4 + 2 * code.length];
		symbols[0] = 6;
		symbols[1] = 3;
		symbols[2] = (code.length >> 4) & 0x0F;
		symbols[3] = code.length & 0x0F;
		for (int i = 0; i < code.length; i++)
		{
			symbols[4 + 2 * i] = (code[i] >> 4) & 0x0F;
			symbols[5 + 2 * i] = code[i] & 0x0F;
		}
		return symbols;
	}

	/** Symbols to 16-bit mono PCM: v is (v+1)*4 waves, then a pause; a long pause ends the frame. */
	public static byte[] encode(int[] symbols)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int v : symbols)
		{
			for (int w = 0; w < (v + 1) * 4; w++)
			{
				samples(out, WAVE_PEAK, 3);
				samples(out, -WAVE_PEAK, 3);
			}
			samples(out, 0, NIBBLE_END);
		}
		samples(out, 0, 400);
		return out.toByteArray();
	}

	private static void samples(ByteArrayOutputStream out, int value, int count)
	{
		for (int i = 0; i < count; i++)
		{
			out.write(value & 0xFF);
			out.write((value >> 8) & 0xFF);
		}
	}

	@Override
	public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking)
	{
		int n;
		synchronized (this)
		{
			n = Math.min(sizeInBytes, mReply.length - mReplyPos);
			System.arraycopy(mReply, mReplyPos, audioData, offsetInBytes, n);
			mReplyPos += n;
		}
		java.util.Arrays.fill(audioData, offsetInBytes + n, offsetInBytes + sizeInBytes, (byte) 0);
		if (n == 0)
		{
			try
			{
				Thread.sleep(5); // silence comes in real time, not as fast as it can be read
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		return sizeInBytes;
	}
}
