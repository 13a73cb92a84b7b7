package cn.com.dravavex.magicdisplay.sevice;

/**
 * VisualizerView passes null for fft, with a level above 127 wrapped negative.
 */
public abstract class MusicFftListenter {
	/**
	 * captural callback
	 * @param fft byte[]
	 * @param level byte
	 */
	public void onStart(byte[] fft , byte  level){};
	public void onPause(){};
}
