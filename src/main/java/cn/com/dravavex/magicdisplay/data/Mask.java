/*
 * Keeps per-screen shown flags in two independent forms. One is persisted booleans in the private
 * preferences file called name, keyed by the which_* strings. The other is static in-memory flags
 * that start false in each process and are never written to storage.
 */
package cn.com.dravavex.magicdisplay.data;

import android.content.Context;
import android.content.SharedPreferences;

public class Mask {
    public static final String which_main_activity = "activity_main";
    public static final String which_edit_activity = "activity_edit";
    public static final String which_music_activity = "activity_music";

    public static final String name = "sp_mask";
    private static boolean isShowedMain;
    private static boolean isShowedEdit;
    private static boolean isShowedMusic;

    /**
     * Uses commit, so the write finishes synchronously before the method returns.
     */
    public static void save(Context context,String which, boolean is){
        SharedPreferences shp =  context.getSharedPreferences(name,Context.MODE_PRIVATE);
        shp.edit().putBoolean(which,is).commit();
    }
    /**
     * A key that was never saved reads as false.
     */
    public static boolean getSave(Context context, String which){
        SharedPreferences sp = context.getSharedPreferences(name,Context.MODE_PRIVATE);
        return sp.getBoolean(which,false);
    }

    public static boolean isShowedMain() {
        return isShowedMain;
    }

    public static void setIsShowedMain(boolean isShowedMain) {
        Mask.isShowedMain = isShowedMain;
    }

    public static boolean isShowedEdit() {
        return isShowedEdit;
    }

    public static void setIsShowedEdit(boolean isShowedEdit) {
        Mask.isShowedEdit = isShowedEdit;
    }

    public static boolean isShowedMusic() {
        return isShowedMusic;
    }

    public static void setIsShowedMusic(boolean isShowedMusic) {
        Mask.isShowedMusic = isShowedMusic;
    }
}
