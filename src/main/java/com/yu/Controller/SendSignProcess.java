/*
 * Turns a command byte array into 16-bit stereo PCM at 44100 Hz and streams it through one
 * AudioTrack that all instances share statically. initDecode builds the track and the 16-byte wave
 * pattern, SendSign encodes and writes the signal, and DestoryAudioTrack releases the track.
 * SendSign calls initDecode again when the track has been released. Each sent buffer is also saved
 * to a raw file.
 */
package com.yu.Controller;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

class SendSignProcess extends Handler
{
	private String TAG = "SendSignProcess";
	private Handler mHandler;
	
	private static int iHeaderLen	= 12000;				//header 长度
	private static int iTailLen		= 1764;					//tail 长度
	private static int iGapLen	    = 360;					//符号之间间隔
	private static int iCmdByteLen 	= 202;					//发送控制命令
	private static int iMaxFValueWavNum = 64;				//十六进制中最大命令数量
	private final int 	MSG_PLAYCODE  = 1;
	private final int 	MSG_LEARNCODE = 2;
	private static int  iSinglLen  = 16;					//单个周期点取样的长度
	private byte[] wavSig = new byte[iSinglLen];			//wav波

	/**
	 * Static, so one track is shared by every instance and lasts until DestoryAudioTrack sets it
	 * back to null.
	 */
	private static AudioTrack mTrack=null;	
	/**
	 * Number of bytes filled in the last SendSign buffer; only this many are written to the track
	 * and to the file.
	 */
	private int iBufLen = 0;
	private int iBuuttonIndex = 0;			//点击的按钮下标
	
	public boolean initDecode() 
	{
		boolean res = true;
		int bufSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		Log.d(TAG,"SendSignProcess initDecode");
		// Either error code means the device rejects this format, so no track is created.
		if (bufSize == AudioTrack.ERROR_BAD_VALUE || bufSize == AudioTrack.ERROR) 
		{
			Log.e(TAG, "initDecode getMinBufferSize fail...");
			res = false;
			return res;
		}
		initwav();
		// An existing track is reused, so repeated calls only rebuild the wave pattern.
		if (mTrack == null) 
		{
			mTrack = new AudioTrack(
					AudioManager.STREAM_MUSIC,
					44100, 
					AudioFormat.CHANNEL_CONFIGURATION_STEREO,
					AudioFormat.ENCODING_PCM_16BIT,
					bufSize, AudioTrack.MODE_STREAM);
		}
		if (mTrack == null) {
			Log.e(TAG, "initDecode fail...mTrack == null");
			res = false;
		}

		return res;
	}
	
	public static void DestoryAudioTrack()
	{
		if (mTrack != null) 
		{
			mTrack.pause();
			mTrack.flush();
			mTrack.stop();
			mTrack.release();
			mTrack = null;
		}
	}
	
	public void initwav()
	{
		// Indices 4 and 6 get 0xFF, 5 and 7 get 0x7F, 13 and 15 get 0x80, and the rest stay zero
		// from allocation.
		for(int i=0;i<iSinglLen;i++)
		{
			if (i%16 == 4 ||i%16 == 6 ) 
			{     
				wavSig[i]=(byte)(0xFF); 
				
           }else if (i%16 == 5 ||i%16 ==7) 
		   { 
			   wavSig[i]=(byte)(0x7F); 
		   }else if (i%24 == 13 || i%24 == 15 ) 
		   { 
			   wavSig[i]=(byte)(0x80); 
		   } 
		}
	}

	public void play() 
	{
		switch (mTrack.getPlayState()) 
		{
		case AudioTrack.PLAYSTATE_STOPPED:
			mTrack.reloadStaticData();
			mTrack.play();
			break;
		case AudioTrack.PLAYSTATE_PLAYING:
			mTrack.stop();
			mTrack.reloadStaticData();
			mTrack.play();
			break;
		case AudioTrack.PLAYSTATE_PAUSED:
			mTrack.stop();
			mTrack.reloadStaticData();
			mTrack.play();
			break;
		default:
			break;
		}
	}
	
	public  boolean SendSign(byte[] sign,int btindex)
	{
		short[] play = ByteArrayToShort(sign);
		// The first iHeaderLen bytes are left zero as leading silence, which is why filling starts
		// at iHeaderLen.
		byte[] send = new byte[(iHeaderLen + iCmdByteLen* 2 * iMaxFValueWavNum * iSinglLen +play.length* 2 * iGapLen + iTailLen + iGapLen)];
		iBufLen = iHeaderLen;

		for(int i=0;i<send.length;i++)
		{
			send[i]=0;
		}
		for(int i=0;i<play.length;i++)
		{
			int vref = play[i];
			// Only the low byte of each value is used. Its high nibble sets the first burst and
			// its low nibble the second, each burst being (nibble + 1) * 4 copies of the pattern:
			// for 0x23, fl = 2 gives 12 copies (192 bytes), then a 360-byte gap, then fr = 3 gives
			// 16 copies (256 bytes).
			int fl = (vref >> 4) & 0x0F;
		    int fr = (vref) & 0x0F;
		    for(int n = 0; n < (fl + 1) * 4; n++)
			{	 
		    	 System.arraycopy(wavSig,0,send,iBufLen,iSinglLen);
			     iBufLen	+= iSinglLen;
			}
		    iBufLen  += iGapLen;
		    for(int n = 0; n < (fr + 1) * 4; n++)
			{	 
		    	 System.arraycopy(wavSig,0,send,iBufLen,iSinglLen);
			     iBufLen	+= iSinglLen;
			}
			// No gap follows the last value; the tail comes next instead.
			if (i + 1 < play.length)
				iBufLen = iBufLen + iGapLen;		
		}
		
		// The tail only extends the length over bytes that are already zero.
		iBufLen			+= iTailLen;	
		Log.d("&&send code&&", "--------------iBufLen="+iBufLen);
		// The track is static: a MyController that finished after a new one opened has released it.
		if (mTrack == null)
			initDecode();
		if (mTrack != null)
		{
			mTrack.play();
			// In stream mode, stop lets the data already written finish playing.
			mTrack.write(send, 0, iBufLen);
			mTrack.setStereoVolume(1, 1);
			mTrack.stop();
		}else {
			Log.d(TAG, "SendSign fail,mTrack == null");
		}
		// A failure here is only printed and does not change the true result.
		try (DataOutputStream outD = new DataOutputStream(new FileOutputStream("/sdcard/pcm_send.raw")))
		{
			outD.write(send, 0, iBufLen);
		} catch (Exception e) {
			e.printStackTrace();
		}
		iBuuttonIndex = btindex;
		return true; 
	}
	
	public int getAudioTrackStatus() {
		if(mTrack!=null)
			return mTrack.getPlayState();
		// -1 marks that no track exists, apart from the AudioTrack play states.
		return -1;
	}

	public static byte[] shortToByteArray(short[] s) {
	        int count = s.length;
	        byte[] b = new byte[count << 1];
	        for (int i = 0; i < count; ++i) {
	            for (int j = 0; j < 2; ++j) {
	                // j = 0 stores the high byte (shift 8) and j = 1 the low byte, giving
	                // big-endian order.
	                b[(i << 1) + j] = (byte) (s[i] >>> 8 * (1 - j));
	            }
	        }
	    return b;
	}
	public static short[] ByteArrayToShort(byte[] b)
	{
		// Odd lengths round up, and the last short fails the pair check and stays 0, so {0x12,
		// 0x34, 0x56} gives {0x1234, 0}.
		short[] s = new short[(b.length + 1)/2];
		int iIndex = 0;
		for(int i=0;i<(b.length + 1)/2;i++)
		{
			if ( iIndex + 1 <= b.length - 1 )
			{
				// High byte first (big endian)
				s[i] = (short) ((b[iIndex] << 8) | (b[iIndex + 1] &  0xFF)); 
				iIndex += 2;
			}
		}		
		return s;
	}
	
}
