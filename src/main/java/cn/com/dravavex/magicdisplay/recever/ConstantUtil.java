package cn.com.dravavex.magicdisplay.recever;

/**
 * Static, so one flag is shared process-wide; PhoneReceiver writes it on every broadcast: true
 * from an outgoing call or a ringing phone until the phone goes idle.
 */
public class ConstantUtil {
	/**
	 * 判断当前是否在通话
	 */
  public static boolean isCall =false;

}
