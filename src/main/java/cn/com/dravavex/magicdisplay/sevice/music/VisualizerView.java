/*
 * The listener must be set before captures arrive, or the computed levels are dropped. Waveform
 * captures are ignored. Every FFT frame still updates the shared window in ComputeLevelUtils.
 */
package cn.com.dravavex.magicdisplay.sevice.music;

import android.media.audiofx.Visualizer;

import cn.com.dravavex.magicdisplay.sevice.ComputeLevelUtils;
import cn.com.dravavex.magicdisplay.sevice.MusicFftListenter;

/**
 * Turns the FFT data delivered by
 * {@link Visualizer.OnDataCaptureListener#onFftDataCapture } into a level
 * and passes it to the {@link MusicFftListenter}.
 */
public class VisualizerView implements Visualizer.OnDataCaptureListener {
	VisualizerView() {
	}



	static boolean isExit;
	public static void setIsExit(boolean isExit) {
		VisualizerView.isExit = isExit;
	}

	@Override
	public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
			int samplingRate) {

	}

	@Override
	public void onFftDataCapture(Visualizer visualizer, byte[] fft,
			int samplingRate) {
		short audioAmplitude =getLevel(fft);
		if (musicFftListenter != null ) {				
			// Levels above 127 wrap to negative bytes when cast, for example 255 becomes -1. No
			// FFT buffer is forwarded.
			musicFftListenter.onStart(null, (byte) audioAmplitude);
		}		
	}
	private short getLevel(byte[] fft){
		if(fft==null)
		{
			// A null frame returns 0 without touching the shared window.
			return 0;
		}
			double rfk, ifk;
			int dbValue;
			byte[] data = new byte[fft.length];
			
			System.arraycopy(fft, 0, data, 0, fft.length);
			float mValue=0;
			int mMaxDbValue = 0;
			// Each bin i is a real/imaginary byte pair at 2i and 2i+1. The loop starts at bin 1,
			// skipping the first pair.
			for (int i = 1; i < data.length / 2; i++) {
				rfk = data[2 * i ];
				ifk = data[2 * i + 1 ];
				// Magnitudes above 127 count as 127, the top of the range doubled below.
				dbValue = (int) Math.min(Math.abs(Math.hypot(rfk, ifk)), 127);
				
				// 更新最大值
				if (dbValue > mMaxDbValue) {
					mMaxDbValue = dbValue;
				}
			}
			// Doubling maps the peak 0..127 onto 0..254, matching the 255 scale passed to
			// computeLevel.
			mValue=mMaxDbValue * 2;
			
			return  ComputeLevelUtils.computeLevel((short)mValue, (short)255);
	}


	
	public MusicFftListenter musicFftListenter;
	
	public void setMusicFftListenter(MusicFftListenter musicFftListenter) {
		this.musicFftListenter = musicFftListenter;
	}
	
}
