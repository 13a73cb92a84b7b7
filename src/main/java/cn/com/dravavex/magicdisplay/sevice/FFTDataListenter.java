package cn.com.dravavex.magicdisplay.sevice;

/**
 * Delivers a signed byte level, not the raw short samples MikeListenter gets.
 */
public interface FFTDataListenter {
	/**
	 * on byte[] catch listenter
	 * @param readBuffer byte[]
	 * @param audioAmplitude byte
	 */
	public void onStart(byte[] readBuffer,byte audioAmplitude);

}
