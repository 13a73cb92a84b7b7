/*
 * Parses decimal integers and falls back to a default value on failure.
 */
package cn.com.dravavex.magicdisplay.util;

public class StringUtil {

    public static int string2int(String string){
        return string2int(string, 0);
    }

    public static int string2int(String string, int defaultValue) {
        try {
            // Null, empty or malformed text such as "12a" returns defaultValue, which is 0 for the
            // one-argument form.
            return Integer.valueOf(string);
        } catch (Exception e){
            return defaultValue;
        }
    }

}
