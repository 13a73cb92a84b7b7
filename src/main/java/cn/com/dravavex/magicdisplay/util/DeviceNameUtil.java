/*
 * Stores device names in a private preferences file named by sp_key, with one entry per device id.
 */
package cn.com.dravavex.magicdisplay.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceNameUtil {

    private static final String sp_key = "device_name";

    /**
     * 保存设备名称
     */
    public static boolean saveName(Context context,String id, String name) {
        if (context == null || id == null || name == null){
            return false;
        }
        // commit writes synchronously and returns whether the write succeeded; any null argument
        // returns false and nothing is written.
        return context.getSharedPreferences(sp_key, Context.MODE_PRIVATE).edit().putString(id, name).commit();
    }

    /**
     * 获取保存过的设备名称
     */
    public static String getSaveName(Context context, String id) {
        if (context == null || id == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(sp_key, Context.MODE_PRIVATE);
        // Returns null for an id that has no saved name, and also when either argument is null.
        return sp.getString(id, null);
    }

}
