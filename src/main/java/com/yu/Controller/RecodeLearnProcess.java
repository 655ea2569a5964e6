/*
 * Records 16-bit mono PCM from the microphone at 44100 Hz on a background thread, copies the raw
 * bytes to a file, and decodes bursts of wave cycles into small numbers that are joined into a
 * frame and reported to a UI Handler. startRecord recreates the shared static AudioRecord with
 * retries, starts AudioRecordThread and arms an 8-second timeout. The thread passes each buffer it
 * reads to parseAudioData_zhou, which counts cycles per burst and stores one piece per burst in
 * wave_data. After a long silence it calls dealValue, which sends MSG_LEARN_STOP or
 * MSG_LEARN_ERROR. InitRecode must run before startRecord or stopRecord, since both use the
 * Handler.
 */
package com.yu.Controller;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecodeLearnProcess {
	private static final String TAG = "RecodeLearnProcess";
	private static final int counter_status_end = 0;
	private static final int counter_status_start = 1;

	// noise threshold between the trough and crest of a wave
	private static final int data_noise_poisitive_valve = 10000;
	private static final int DATA_RISING_FALL_VALVE = 2000;

	// 用于判断数据的状态
	private static final int DATA_MUTE = 0;
	private static final int DATA_RISING = 1;
	private static final int DATA_FAILING = 2;

	private static int sampleRateInHz = 44100;// 8k或11.025k或22.05k或44.1k
	private static int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * Static, so every instance shares one recorder; DestoryAudioRecord nulls it so the next
	 * InitAudioRecord builds a fresh one.
	 */
	private static AudioRecord audioRecord = null;
	
	private static final String AudioName = "/sdcard/pcm_recv.raw";

	// wave counter
	private static final int WAVE_COUNT_MIN = 4;// the wave count least.
	private boolean isLastValidData = false;
	private boolean isFirstCount = true;
	private boolean isFailingData = false;
	private boolean isRisingData = false;
	private boolean get_VPP_status = false;
	private int current_status = DATA_MUTE;
	private int old_status = DATA_MUTE;
	/**
	 * Set to counter_status_start by the first sample above 1000 or below -1000; mute_counter only
	 * counts while it is set, and the long-silence branch sets it back to counter_status_end.
	 */
	private int counter_status = counter_status_end;
	 private static final int DATA_COUNT_MAX = 200;    
	/**
	 * Side of the wave on which the last counted or rejected cycle ended; samples on that same
	 * side are not collected again until a sample of the other side clears it to DATA_MUTE, so
	 * each cycle needs a fresh crest and trough.
	 */
	private int wave_stop_status = DATA_MUTE;

	/**
	 * Run length of samples whose status equals the previous one; 15 closes a burst and more than
	 * 250 ends the frame in parseAudioData_zhou.
	 */
	private short mute_counter = 0;
	private short rising_data_counter = 0;
	private short failing_data_counter = 0;
	private long rising_data_sum = 0;
	private long failing_data_sum = 0;

	private int start_second = 0;

	private short iOldMax = 0;
	private short iNowMax = 0;
	private short iOldMin = 0;
	private short iNowMin = 0;

	private short iMuteCount = 0;
	private short iWaveCount = 0;
	private int iValueGap = 0;
	private int iOldTrend = 0;
	private int iWaveTrend = 0;
	private int iCountSatus = 0;

	private static final int WAVE_GAP_MAX = 20;
	private static final short I_MAX = 50;
	private static final short HALF_I_MAX = I_MAX >> 1;

	private int iDataIndex = 0;
	private short old_data = 0;
	/**
	 * One decoded piece per burst, filled in order up to DATA_COUNT_MAX; iDataIndex is the number
	 * stored.
	 */
	private short[] wave_data = new short[DATA_COUNT_MAX];

	private static final int FIRST_VALID_WAVE = 11000;
	private static final int counter_start = 1;
	private static final int counter_stop = 0;
	private final int UPDATE_UI = 1100;
	FileOutputStream outFile;
	private Handler mHandle;
	String svalue;
	public int mCurrentLearnBtIndex;
	private int audioSource = android.media.MediaRecorder.AudioSource.MIC;
	private int iUserMinBufferSize = 12288;
	private int bufferSizeInBytes = 0;

	/**
	 * Written by the caller's thread and read by the reader thread; close clears isRecord and then
	 * polls isRecordThreadSafeExit, which the reader sets when it leaves its loop.
	 */
	private volatile boolean isRecord = false;
	private volatile boolean isRecordThreadSafeExit = false;
	private Thread mAudioRecordThread = null;
	int iHaveData = 0;
	DataOutputStream out = null;

	/**
	 * Stores the Handler that receives every learn message and the timeout runnable; must run
	 * before startRecord or stopRecord.
	 */
	public void InitRecode(Handler Uihandle) {
		mHandle = Uihandle;

		InitAudioRecord();

	}

	public void InitAudioRecord() {

		// The buffer is the larger of the platform minimum and iUserMinBufferSize, and both fields
		// end equal; e.g. a minimum of 3584 bytes gives 12288 for both, while 16384 raises both to
		// 16384 for later calls.
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
				channelConfig, audioFormat);
		if (bufferSizeInBytes > iUserMinBufferSize)
			iUserMinBufferSize = bufferSizeInBytes;
		else
			bufferSizeInBytes = iUserMinBufferSize;
		Log.d(TAG, "bufferSizeInBytes= " + bufferSizeInBytes
				+ " iUserMinBufferSize= " + iUserMinBufferSize);

		// Only builds a recorder when none exists, so a second call keeps the first recorder.
		if (audioRecord == null)
			audioRecord = new AudioRecord(audioSource, // 指定音频来源，这里为麦克风
					sampleRateInHz, // 16000,44100,48000,8000，
					channelConfig, // 录音通道，单通道
					audioFormat, // 量化位数
					iUserMinBufferSize ); // 不低于最小buffer的大小
	}

	public static void DestoryAudioRecord() {

		if (audioRecord != null) {
			try {
				audioRecord.stop();// may raise IllegalStateException if the record is not in a stoppable state
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Log.e(TAG,"DestoryAudioRecord,stop audio record fail!!!!");
			}
			// Release runs even when stop throws, so the native recorder is freed in either case.
			audioRecord.release();

			audioRecord = null;
		}
	}

	/**
	 * Stops any running capture and clears all decoder state before recreating the recorder, so
	 * each session starts from an empty wave_data.
	 */
	public void startRecord() {
		stopRecord();
		resetWaveData();
		resetParameter();
		// Up to 10 destroy-and-create attempts; after 10 failures the post-increment leaves
		// re_counter at 11, which lets the check below tell failure from success on the tenth try,
		// where re_counter is 10.
		int re_counter = 0;
		while(true){
		  if(re_counter++ < 10){
			  DestoryAudioRecord();
			  InitAudioRecord();
			if(audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED){
				break;
			}
		  }else{
			  break;
		  }
		}
		if (re_counter > 10) {
			isRecord = false;
			DestoryAudioRecord();
			Log.e(TAG,"Lauch startRecord fail,terminal it! ");
		} else { // start Thread
			// isRecord is set before the thread starts so its read loop runs at once.
			audioRecord.startRecording();
			isRecord = true;
			// A thread from an earlier session is joined so that only one reader uses audioRecord
			// and the decoder fields.
			if (mAudioRecordThread != null) {
				try {
					mAudioRecordThread.join();
					mAudioRecordThread = null;
				} catch (Exception e) {
					Log.e(TAG, "mAudioRecordThread close fail!"+ e.getMessage());
				}
			}
			mAudioRecordThread = new Thread(new AudioRecordThread());
			mAudioRecordThread.start();

			//start detect countdown
			mHandle.removeCallbacks(RecevierSignTimerRunnable);
			// If no usable frame turns up within 8 seconds, RecevierSignTimerRunnable stops
			// recording and sends MSG_LEARN_ERROR.
			mHandle.postDelayed(RecevierSignTimerRunnable,8*1000);

			Log.e( "--now start capture--" ,"====");
		}
	}
	public boolean IsRecode(){
		return isRecord ;
	}

	public void stopRecord() {
		//cancel the count down
		mHandle.removeCallbacks(RecevierSignTimerRunnable);
		isLastValidData = false;
		close();
	}

	/**
	 * Stops the reader before closing the streams it writes to and stopping the recorder; the
	 * recorder is only stopped here, and startRecord recreates it anyway.
	 */
	private void close() {

		if (audioRecord != null) {
			Log.e("!!stop record!!", "stopRecord");
			isRecord = false;
			int re_counter = 0;
			// Interrupts and waits 20 ms per round, for at most 100 rounds or about 2 seconds,
			// until the reader sets isRecordThreadSafeExit.
			while (mAudioRecordThread != null && !isRecordThreadSafeExit) {

				if (re_counter++ < 100) {
					mAudioRecordThread.interrupt();
					sleepMS(20);
				} else {
					break;
				}
			}
			if (re_counter >= 100) {
				Log.e(TAG,"waitting AudioRecordThread exit fail!!!!");
			} else {
				Log.e(TAG,"waitting AudioRecordThread sucessful,timeout "+ re_counter*20 + "ms");
			}
			
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			if (outFile != null) {
				try {
					outFile.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			try {
				audioRecord.stop();// may raise IllegalStateException if the record is not in a stoppable state

			} catch (IllegalStateException e) {
				e.printStackTrace();
				Log.e(TAG,"stop audio record fail!!!!");
			}
			
			out = null;
			outFile = null;
		}
	}

	private void sleepMS(int Time) {
		try {
			Thread.sleep(Time);
		} catch (InterruptedException e) {
		}
	}

	 class AudioRecordThread implements Runnable {
		public void run() {
			readDataFromAudioRecord();
		}
	}

	/**
	 * 从AudioRecord中读取音频数据
	 */
	private void readDataFromAudioRecord() {

		// Truncates the capture file each session; if it cannot be opened, both streams stay null
		// and decoding still runs without the copy.
		try {
		outFile = new FileOutputStream(AudioName); 
			out = new DataOutputStream(outFile);

		} catch (Exception e) {
			Log.e("***Create File****", "------create "+AudioName+" FAILED");
			e.printStackTrace();
			outFile = null;
			out = null;
		}
		
		Log.d("@start@", "w=" + iWaveCount +", m=" + iMuteCount);
		byte[] audiodata = new byte[bufferSizeInBytes];

		// Cleared before the loop so close waits for this run, and set again only after the last
		// parse has returned.
		isRecordThreadSafeExit = false;
		while (isRecord) {

			int readsize = audioRecord.read(audiodata, 0, bufferSizeInBytes);
			
			if (!isRecord) //when the thread waked up , may be the isRecord flag changed , now it need exit to avoide memocy access fault
				break;
			
			// Only a positive size reaches the parser; every error code is negative.
			if ( readsize > 0 )
				{				
				parseAudioData_zhou(audiodata, readsize);
				}
		}
		isRecordThreadSafeExit = true;
	}

	/**
	 * Sign-based decoder: a cycle is counted when at least two high samples and two low samples in
	 * a row form a balanced crest and trough, and each burst's cycle count becomes one piece in
	 * wave_data once 15 quiet samples follow. All state is kept in fields across calls, so a burst
	 * may span two buffers.
	 */
	private void parseAudioData_zhou(byte[] date_buf, int date_buf_size) {
		
		if ( out != null )
		{
			try {
				out.write(date_buf, 0, date_buf_size);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		for (int i_counter = 0; i_counter < date_buf_size; i_counter++) {			
			// The two increments step two bytes per sample, read little-endian; bytes 0x10 and
			// 0xFC give 0xFC10, which is -1008 and so counts as falling.
			short temp_date_buf = (short) ((date_buf[i_counter++] & 0xFF) | (date_buf[i_counter] & 0xFF) << 8);
			// check data statue; values between -1000 and 1000 keep the previous status
			if (temp_date_buf > 1000) {
				current_status = DATA_RISING;
			} else if (temp_date_buf < -1000) {
				current_status = DATA_FAILING;
			}

			// judge the mute status;
			if ((counter_status == counter_status_start)
					& (current_status == old_status)) {
				mute_counter++;
			}

			switch (current_status) {
			case DATA_MUTE:// when positive or negative edge is been
							// detecting , the status may be judged as
							// data_mute;
			{

				// More than 250 samples without a new edge, about 5.7 ms at 44100 Hz, ends the
				// frame: dealValue reads the stored pieces, then the decoder state is cleared and
				// counting stops until the next loud sample.
				if (mute_counter > 250) {// no response data ,please also
										// re-initial the parameters
					Log.d("@-judge result-@","value="+Integer.toHexString(wave_data[0])+Integer.toHexString(wave_data[1]));
					dealValue(iDataIndex);	
					resetParameter();
					isFailingData = false; // 判断预备阶段
					isRisingData = false; // 判断预备阶段
					isFirstCount = true;
					iNowMax = 0;
					iNowMin = 0;
					iOldMax = 0;
					iOldMin = 0;
					rising_data_counter = 0;
					failing_data_counter = 0;
					iWaveCount = 0;
					mute_counter = 0;
					counter_status = counter_status_end;
				} else if (mute_counter == 15) {
					// when counter_status is enable ,and the DATA_MUTE lasted
					// 15 samples, here turns it into end statue.
					if ((iDataIndex < DATA_COUNT_MAX)
							&& (iWaveCount >= WAVE_COUNT_MIN)) {
						// Maps the cycle count to a piece in steps of four: counts 4 to 6 give 0,
						// 7 to 10 give 1, and 63 to 66 give 15. resetParameter below does not
						// clear mute_counter, so the same silence can still reach 250.
						wave_data[iDataIndex++] = (short) ((((iWaveCount + 1) >> 2) - 1) & 0xFF);
						Log.e("#-Parse result-#","iWaveCount=="+iWaveCount +", iDataIndex="+iDataIndex);
					}
					
					if(iHaveData == 0)
						iHaveData = 1;
					
					isFirstCount = true;
					isFailingData = false;
					isRisingData = false;
					iNowMax = 0;
					iNowMin = 0;
					iOldMax = 0;
					iOldMin = 0;
					rising_data_counter = 0;
					failing_data_counter = 0;
					resetParameter();
					iWaveCount = 0;
					
					
				}
				break;
			}
			case DATA_RISING: {
				counter_status = counter_status_start;
				// Collects this high half only when the last cycle did not end on a high sample;
				// two high samples in a row mark the crest half as present, with its peak kept in
				// iNowMax.
				if (wave_stop_status != DATA_RISING) {
					rising_data_counter++;
					wave_stop_status = DATA_MUTE;
					failing_data_counter = 0; // clear the counter

					// find the crest
					if (temp_date_buf > iNowMax) {
						iNowMax = temp_date_buf;
					}
					if (rising_data_counter >= 2) {
						isRisingData = true;
					}
				}
				// 重新开始判断数据是否为空閑
				if ((old_status == DATA_FAILING) | (old_status == DATA_MUTE)) {
					mute_counter = 0;// reset the first mute counter
				} else {
					// More than 10 repeats of the same high status turn the status into DATA_MUTE,
					// so a long flat stretch ends a burst.
					if (mute_counter > 10) {
						current_status = DATA_MUTE;
					}
				}
				break;
			}
			case DATA_FAILING: {
				counter_status = counter_status_start;
				// Mirror of the high case for the trough, keeping the lowest sample in iNowMin.
				if (wave_stop_status != DATA_FAILING) {
					failing_data_counter++;
					wave_stop_status = DATA_MUTE;
					rising_data_counter = 0; // clear the counter
					if (temp_date_buf < iNowMin) { // find the trough
						iNowMin = temp_date_buf;
					}
					if (failing_data_counter >= 2) {
						isFailingData = true;
					}
				}
				if ((old_status == DATA_RISING) | (old_status == DATA_MUTE)) {
					mute_counter = 0;// reset the first mute counter
				} else {
					if (mute_counter > 10) {
						current_status = DATA_MUTE;
					}
				}
				break;
			}
			default:
				break;
			}

			if ((isFailingData) & (isRisingData)) // 完成一次判断
			{
				// Peeks at the next sample, when the buffer has one, so it can raise the crest or
				// deepen the trough before the checks below.
				if ((i_counter + 2) < date_buf_size) {
					temp_date_buf = (short) ((date_buf[i_counter + 1] & 0xFF) | (date_buf[i_counter + 2] & 0xFF) << 8);
					if (temp_date_buf > iNowMax) {
						iNowMax = temp_date_buf;
					}
					if (temp_date_buf < iNowMin) {
						iNowMin = temp_date_buf;
					}
				}
				// find the voltage difference for verification.
				if ((((iNowMax - (-iNowMin)) - (-iNowMin)) - (-iNowMin)) > 0) {
					// Reached when the crest is more than three times the trough depth, i.e.
					// iNowMax + 3*iNowMin > 0; e.g. 9000 against -2000 gives 3000, so the trough
					// half is dropped and collected again.
					isFailingData = false; // 判断预备阶段
					failing_data_counter = 0; // clear
					iNowMin = 0;
				} else if ((((-iNowMin - (iNowMax)) - (iNowMax)) - (iNowMax)) > 0) {
					// Reached when the trough is more than three times deeper than the crest, e.g.
					// -9000 against 2000 gives 3000; the crest half is dropped.
					isRisingData = false; // 判断预备阶段
					rising_data_counter = 0;

					iNowMax = 0;
				} else if (isFirstCount) {
					// The first balanced cycle of a burst always counts and becomes the crest
					// reference for the next ones.
					iWaveCount++;
					iOldMax = iNowMax;
					iOldMin = iNowMin;
					wave_stop_status = current_status;
					isFailingData = false; // 判断预备阶段
					isRisingData = false; // 判断预备阶段
					iNowMax = 0;
					iNowMin = 0;
					rising_data_counter = 0;
					failing_data_counter = 0;
					isFirstCount = false;
				} else {
					// A crest under half of the previous one, e.g. 3000 after 8000 gives 2000 > 0,
					// skips the cycle and keeps the reference.
					if ((iOldMax - iNowMax - iNowMax) > 0) {
						wave_stop_status = current_status;
						isFailingData = false; // 判断预备阶段
						isRisingData = false; // 判断预备阶段
						iNowMax = 0;
						iNowMin = 0;
						rising_data_counter = 0;
						failing_data_counter = 0;
					} else if ((iNowMax - iOldMax - iOldMax) > 0) {
						// A crest over twice the reference, e.g. 17000 after 8000, is not counted
						// but becomes the new reference.
						iOldMax = iNowMax;
						iOldMin = iNowMin;
						wave_stop_status = current_status;
						isFailingData = false; // 判断预备阶段
						isRisingData = false; // 判断预备阶段
						iNowMax = 0;
						iNowMin = 0;
						rising_data_counter = 0;
						failing_data_counter = 0;
					} else {
						// A crest from half to double of the previous one counts, e.g. 7000 after
						// 8000.
						iWaveCount++;
						iOldMax = iNowMax;
						iOldMin = iNowMin;
						wave_stop_status = current_status;
						isFailingData = false; // 判断预备阶段
						isRisingData = false; // 判断预备阶段
						iNowMax = 0;
						iNowMin = 0;
						rising_data_counter = 0;
						failing_data_counter = 0;
					}
				}
			}

			// Saved after any switch to DATA_MUTE above, so the next sample compares against the
			// status actually used.
			old_status = current_status;

		}
	}

	/**
	 * Edge-based decoder: a buffer whose highest sample is not over 5000 is skipped whole;
	 * otherwise the difference between neighbouring samples above 2000 or below -2000 sets a
	 * rising or falling trend, a fall after a rise may count a cycle, more than 5 repeats turn the
	 * trend to mute, and a mute run of 20 closes a burst. It uses the same piece mapping and
	 * wave_data as parseAudioData_zhou.
	 */
	private void parseAudioData(byte[] buffer, int bufLen) {

		iHaveData = 0;
		int ic = 0;
		short iData = 0;
		for (ic = 0; ic < bufLen; ic += 2) {
			short temp_date_buf = (short) ((buffer[ic] & 0xFF) | (buffer[ic + 1] & 0xFF) << 8);
			iData = temp_date_buf;
			if (iData > iNowMax) {
				iNowMax = iData;
			}
		}

		if (iNowMax > 5000) {
			Log.d("--get iNowMax--", "iNowMax=" + iNowMax);
			iNowMax = 0;
		} else {
			Log.d("--get iNowMax error--", "iNowMax=" + iNowMax);
			iNowMax = 0;

			return;
		}

		{
			Log.d("--get iNowMax over and parse ST--", "iNowMax=" + iNowMax);
			// Stops two bytes early so buffer[ic + 3] stays inside bufLen when bufLen is even.
			for (ic = 0; ic < (bufLen - 2); ic += 2) {

				short temp_date_buf = (short) ((buffer[ic] & 0xFF) | (buffer[ic + 1] & 0xFF) << 8);

				old_data = temp_date_buf;

				temp_date_buf = (short) ((buffer[ic + 2] & 0xFF) | (buffer[ic + 3] & 0xFF) << 8);

				iData = temp_date_buf;

				// Gap from this sample to the next; e.g. 3000 then 6500 gives 3500, a rise.
				iValueGap = iData - old_data;

				// 调整上升、下降
				if ((iData < data_noise_poisitive_valve)
						&& (iData > -data_noise_poisitive_valve)) {
					// samples inside the noise band are skipped until counting starts
					if (iCountSatus == 0) {
						continue;
					}
					if ((old_data < data_noise_poisitive_valve)
							&& (old_data > -data_noise_poisitive_valve)
							&& (iCountSatus != 1)) {
						iValueGap = 0;
					} else if (iValueGap > DATA_RISING_FALL_VALVE) {
						iWaveTrend = 1;
					} else if (iValueGap < -DATA_RISING_FALL_VALVE) {
						iWaveTrend = 2;
					}
				} else {
					// outside the noise band, judge the sharp rise or fall here.
					if (iValueGap > DATA_RISING_FALL_VALVE) {
						iWaveTrend = 1;
					} else if (iValueGap < -DATA_RISING_FALL_VALVE) {
						iWaveTrend = 2;

						// get the max before the voltage dropping
						if (iNowMax > 0) {
							// Keeps the crest seen before a sharp drop outside the noise band;
							// this sets iOldMax before the falling case below compares against it.
							iOldMax = iNowMax;
						}
					}
				}

				// judge mute status
				if (iCountSatus == 1) {
					if (iWaveTrend == iOldTrend) {
						iMuteCount++;
					}
				}

				switch (iWaveTrend) {
				case DATA_MUTE:
					// More than 200 repeats discard every stored piece, not just the current
					// burst.
					if (iMuteCount > 200) {
						Log.e("##Parse audio##", "new_data over iDataIndex== " + iDataIndex);
						resetWaveData();
						resetParameter();
					} else if (iMuteCount == 20) {
						if ((iDataIndex < DATA_COUNT_MAX)
								&& (iWaveCount >= WAVE_COUNT_MIN)) {
							wave_data[iDataIndex++] = (short) ((((iWaveCount + 1) >> 2) - 1) & 0xFF);
							Log.e("#-Parse result-#","iWaveCount=="+iWaveCount +", iDataIndex="+iDataIndex);
						}
						
						
						// Here dealValue runs after any burst once two pieces exist.
						if (iDataIndex >= 2) {
							dealValue(iDataIndex);
						}
						
						if(iHaveData == 0)
							iHaveData = 1;
						
						resetParameter();
					}
					break;
				case DATA_RISING:
					if (iMuteCount > 5) {
						iWaveTrend = 0;
					}

					if (iData > iNowMax) {
						iNowMax = iData;
					}
					break;
				case DATA_FAILING:
					// Counting starts at the first fall; before that, samples inside the noise
					// band are skipped.
					iCountSatus = 1;
					if (iOldTrend == DATA_RISING) {
						if (iOldMax == 0) {
							// catch a crest without wave count yet.
							if (old_data > FIRST_VALID_WAVE) {
								// With no reference yet, only a crest above FIRST_VALID_WAVE
								// counts; the value tested is old_data, the sample just before the
								// drop.
								iWaveCount++;
							}
						} else {
							// Otherwise a crest within half of the reference counts, e.g.
							// reference 12000 and crest 16000 differ by 4000, under 6000.
							if (Math.abs(iNowMax - iOldMax) < (iOldMax / 2)) {
								iWaveCount++;
							}
						}

						iOldMax = iNowMax;
						iNowMax = 0;
						iMuteCount = 0;
					} else if (iOldTrend == DATA_MUTE) {
						iMuteCount = 0;
					}
					if (iMuteCount > 5) {
						iWaveTrend = 0;
					}
					break;
				default:
					break;
				}

				iOldTrend = iWaveTrend;
			}

			// The raw buffer is copied only when a burst ended in it; iHaveData is cleared at the
			// start of each call.
			if (iHaveData == 1)
			{
				try {
					out.write(buffer, 0, bufLen);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Measures the peak-to-peak swing of a short window starting at byte offset date_buf_address,
	 * and returns -1 when the window looks like noise or a partial wave.
	 */
	long Get_data_VPP(byte[] date_buf, int date_buf_address) {

		short N_max = 0;
		short N_min = 0;
		short i_N;
		short data_max;
		short data_min;
		short range_max;
		short range_min;
		long temp_data_VPP;
		short temp_date_buf = (short) ((date_buf[date_buf_address] & 0xFF) | (date_buf[date_buf_address + 1] & 0xFF) << 8);
		data_max = temp_date_buf;
		data_min = temp_date_buf;

		for (i_N = 0; i_N < 50; i_N++) { // find the max and min
			if (temp_date_buf > data_max) {
				data_max = temp_date_buf;
			}
			if (temp_date_buf < data_min) {
				data_min = temp_date_buf;
			}
			// The body's i_N++ plus the loop's own step move two bytes per pass, so the 50 counts
			// cover 25 passes.
			temp_date_buf = (short) ((date_buf[date_buf_address + i_N++] & 0xFF) | (date_buf[date_buf_address
					+ i_N] & 0xFF) << 8);
		}

		// Two thirds of each extreme by integer division: 9000 gives 6000 and -9000 gives -6000.
		range_max = (short) (data_max - data_max / 3); // two thirds of max and min
		range_min = (short) (data_min - data_min / 3);
		temp_date_buf = (short) ((date_buf[date_buf_address] & 0xFF) | (date_buf[date_buf_address + 1] & 0xFF) << 8);
		for (i_N = 0; i_N < 50; i_N++) { // count the data points beyond two thirds
											// of the max and min
			if (temp_date_buf > range_max) {
				N_max++;
			}
			if (temp_date_buf < range_min) {
				N_min++;
			}
			temp_date_buf = (short) ((date_buf[date_buf_address + i_N++] & 0xFF) | (date_buf[date_buf_address
					+ i_N] & 0xFF) << 8);
		}
		temp_data_VPP = data_max - data_min;
		// Noise wave or incomplete wave back to -1
		if ((temp_data_VPP < 5000) | (N_max < 5)
				| (N_min < 5)) {
			// A swing under 5000, or fewer than 5 samples beyond either two-thirds mark, rejects
			// the window; e.g. max 9000 and min -1000 give a swing of 10000 but pass only if at
			// least 5 samples fall below -667.
			temp_data_VPP = -1;
			
		}
		return temp_data_VPP;
	}

	public void resetWaveData() {
		// Clears the stored pieces; decoder counters are cleared separately by resetParameter.
		iDataIndex = 0;
		for (int i = 0; i < DATA_COUNT_MAX; i++) {
			wave_data[i] = 0;
		}
	}

	public void resetParameter() {
		// Resets the cycle and trend state of both decoders but leaves wave_data, iDataIndex,
		// mute_counter, counter_status and the status fields as they are.
		iMuteCount = 0;
		iWaveCount = 0;
		iValueGap = 0;
		iOldTrend = 0;
		iWaveTrend = 0;
		iCountSatus = 0;
		old_data = 0;
		isFailingData = false;
		isRisingData = false;
		isFirstCount = true;
		iNowMax = 0;
		iNowMin = 0;
		iOldMax = 0;
		iOldMin = 0;
		rising_data_counter = 0;
		failing_data_counter = 0;
	}
	
	/**
	 * Posted by startRecord and removed by stopRecord; it runs on the Handler's thread and reports
	 * failure with the current wave_data.
	 */
	Runnable RecevierSignTimerRunnable = new Runnable() {

		@Override
		public void run() {
			Log.d(TAG,"Receiver ir sign timeout 10s");
			stopRecord();
			// no usable response
			Message msg = mHandle.obtainMessage(ControllerConst.MSG_LEARN_ERROR,
					wave_data);
			msg.sendToTarget();
		}
		
	};
	
	/**
	 * Pieces 0 and 1 form a header; for header 6,3 the next two pieces give a byte length,
	 * followed by that many bytes of two pieces each. Each matched header clears the pieces and
	 * decoder state; any other header leaves wave_data as it is.
	 */
	private void dealValue(int iLen) {

		if ((wave_data[0] == 0x06) && (wave_data[1] == 0x03)) {
			if (iDataIndex > 4) {

				// Length byte from two 4-bit pieces, high first: pieces 1 and 4 give 0x14, so 40
				// more pieces must follow.
				short ilen = (short) ((wave_data[2] << 4) | wave_data[3]);
				// Sends the code only when at least 2*ilen pieces follow the header; otherwise
				// MSG_LEARN_ERROR reports a failure.
				if (iDataIndex - 4 >= (ilen << 1)) {
					// The result holds 0x33, the length, then one byte per pair of pieces, e.g.
					// pieces 0xA and 0x5 give 0xA5.
					short[] code = new short[ilen + 2];
					code[0] = 0x33;
					code[1] = ilen;
					int iCode = 2;
					for (int iWave = 4; iWave < iDataIndex && iCode < (ilen + 2); iWave += 2) {
						// The loop stops at ilen bytes, also when ilen is 0. It still allows
						// wave_data[iWave+1] to be one past the data stored when iDataIndex is
						// odd; that slot holds 0 after resetWaveData.
						code[iCode] = (short) (((wave_data[iWave] << 4) | wave_data[iWave + 1]) & 0xFF);
						iCode++;
					}

					// learned code received
					Message msg = mHandle.obtainMessage(
							ControllerConst.MSG_LEARN_STOP, code);
					// Sent from the reader thread; the Handler delivers it on its own thread.
					msg.sendToTarget();

					resetWaveData();
					resetParameter();
					Log.e( "**get Learn **","iDataIndex=" + iDataIndex );
				} else {
					Message msg = mHandle.obtainMessage(
							ControllerConst.MSG_LEARN_ERROR, wave_data);
					msg.sendToTarget();

					resetWaveData();
					resetParameter();
				}
			} else {
				Message msg = mHandle.obtainMessage(
						ControllerConst.MSG_LEARN_ERROR, wave_data);
				msg.sendToTarget();

				resetWaveData();
				resetParameter();
			}
			return;
		} else if ((wave_data[0] == 0x06) && (wave_data[1] == 0x06)) {
			// learn error
			Message msg = mHandle.obtainMessage(ControllerConst.MSG_LEARN_ERROR,
					wave_data);
			// Headers 6,6 and 6,7 are both reported as MSG_LEARN_ERROR.
			msg.sendToTarget();
			resetWaveData();
			resetParameter();
			Log.e( "##learn error##","value="+Integer.toHexString(wave_data[0])+Integer.toHexString(wave_data[1]) + " ,index=" +iDataIndex);
		} else if ((wave_data[0] == 0x06) && (wave_data[1] == 0x07)) {
			Message msg = mHandle.obtainMessage(ControllerConst.MSG_LEARN_ERROR,
					wave_data);
			msg.sendToTarget();
			resetWaveData();
			resetParameter();
			Log.e( "@@request error@@","value="+  Integer.toHexString(wave_data[0])
					+ Integer.toHexString(wave_data[1]) + " ,index="
					+ iDataIndex );
		} else if ((wave_data[0] == 0x06) && (wave_data[1] == 0x0C)) {
			// Headers 6,12 and 6,13 only clear the state and send no message.
			Log.e("$$hand-shake$$","value="+ Integer.toHexString(wave_data[0])+ Integer.toHexString(wave_data[1]) );
			resetWaveData();
			resetParameter();
		} else if ((wave_data[0] == 0x06) && (wave_data[1] == 0x0D)) {
			// response
			resetWaveData();
			resetParameter();
			Log.e("!!--response--!!","value="+ Integer.toHexString(wave_data[0])+ Integer.toHexString(wave_data[1]) + " ,index="
					+ iDataIndex);
		}
	}

}
