package me.weltabex.magictorch;

import android.media.MediaRecorder;

/**
 * Class for monitoring sound level of the microphone.
 * 
 * 
 * A MediaRecorder is used to monitor sound through the microphone.
 * 
 */
public class SoundMeter {
	/**
	 * Weight of the newest sample. For example, a previous EMA of 1.0 and a new amplitude of 2.0
	 * give 0.6*2.0 + 0.4*1.0 = 1.6.
	 */
	private static final double EMA_FILTER = 0.6;

	/**
	 * Static, so all callers share one recorder.
	 */
	private static MediaRecorder mRecorder = null;
	private static SoundMeter INSTANCE = null;
	private double mEMA = 0.0;

	public static SoundMeter getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SoundMeter();
		}

		return INSTANCE;
	}

	/**
	 * Does nothing while a recorder exists. The output goes to /dev/null because only the
	 * amplitude is read.
	 */
	public void start() {

		if (mRecorder == null) {
			try {
				System.out.println("Start SoundMeter...");
				if (mRecorder == null) {
					mRecorder = new MediaRecorder();
				}
				System.out.println("AudioSource MIC...");
				// MediaRecorder requires this order: source, format, encoder, output file,
				// prepare, start.
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				System.out.println("After AudioSource MIC...");
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mRecorder.setOutputFile("/dev/null");
				System.out.println("prepare...");
				mRecorder.prepare();
				System.out.println("start...");
				mRecorder.start();
				mEMA = 0.0;
				System.out.println("End SoundMeter...");
			} catch (Exception e) {
				System.out.println("Errore SoundMeter start: " + e.getMessage());
				// A recorder that failed to start is released, so that the next start makes a new one.
				if (mRecorder != null)
					mRecorder.release();
				mRecorder = null;
			}
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (Exception e) {
				// stop throws when no audio was captured yet; the recorder is released all the same.
				System.out.println("Errore SoundMeter stop: " + e.getMessage());
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * getMaxAmplitude returns the peak since its previous call, so every getter here consumes a
	 * reading.
	 */
	public double getAmplitude() {
		if (mRecorder != null)
			return (mRecorder.getMaxAmplitude() / 2700.0);
		else
			return 0;

	}
	
	public double getAmplitudeValue() {
		// Dividing by 32768 maps the 16-bit peak into the range 0 to just under 1.
		if (mRecorder != null)
			return (mRecorder.getMaxAmplitude() / 32768.0);
		else
			return 0;

	}
	

	public double getAmplitudeEMA() {
		double amp = getAmplitude();
		mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}
}
