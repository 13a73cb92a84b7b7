/*
 * Holds the app's shared constants and a few mutable process-wide flags. SP holds preference key
 * names, API holds request paths, and SET and LANGUAGE hold integer IDs. EVENT holds the strings
 * posted on the event bus, which subscribers such as ConnectActivity match with equals. The static
 * booleans and the timer hour and minute are plain mutable statics with no synchronization, and
 * they return to their defaults whenever the process restarts.
 */
package cn.com.dravavex.magicdisplay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 该类用于项目的常量的管理
 * 定义一些常量
 *
 * @项目魔显
 */
public class C {
    public static final String IS_COPY = "is_copy";
    public static final String IS_COPY1 = "is_copy1";
    /**
     * 监听状态值
     */
    public static boolean isSdVisible;
    public static boolean isSdPlaying;
    public static boolean isLocalVisible;
    public static boolean isLocalPlaying;
    public static boolean isTimerStatus;

    /**
     * 定时器所选择的时间
     */
    public static int selectHour = 0;
    public static int selectMin = 0;
    /**
     * 存储SP的名称
     */
    public interface SP {
        String AD_BEAN = "ad_bean";
        String FIRST_INSTALL = "first_install";
        String DEVICE_INFO = "device_info";
        /** The server's base URL for C.API's paths; C.API.BASE_URL when not set. */
        String API_BASE_URL = "api_base_url";
    }

    /**
     * With SOURCE retention the annotation itself is dropped at compile time. Its fields are
     * compile-time constants, so they are copied into every class that uses them, and changing a
     * value needs those classes rebuilt.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface API {
        String BASE_URL = "http://api.service.example/api/";
        String APP_LAST_UPDATE = "app/lastUpdate";
        String APP_UPLOAD_INSTALL = "app/count";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SET {
        int ID_ABOUT = 0x01;
        int ID_LANGUAGE = 0x00;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LANGUAGE {
        int ID_ZN = 0x00;
        int ID_EN = 0x01;
        int ID_PT = 0x02;
        int ID_FR = 0x03;
        int ID_DE = 0x04;
    }

    /**
     * The event bus routes by parameter type, so every String subscriber receives every posted
     * string. Each value here must stay distinct, and subscribers must compare the value, not the
     * constant name.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EVENT {

        /**
         * 动画
         */
        String SEND_IMAGE = "send_image";

        /**
         * 音乐
         */
        String START_MUSIC = "start_music";
        String PAUSE_MUSIC = "pause_music";
        String START_MUSIC_AND_RHYTHM = "start_music_rhythm";
        /**
         * 灯光
         */
        String OPEN_LIGHT = "open_light";
        String CLOSE_LIGHT = "close_light";

        /**
         * 手电筒
         */
        String OPEN_FLASH = "open_flash";
        String CLOSE_FLASH = "close_flash";
        String CLOSE_FLASH_LIGHT = "close_flash_light";

        /**
         * DIY
         */
        String DIY_IMAGE_SEND_FINISH = "diy_image_send_finish";
        /**
         * Subscribers compare this string value, so renaming the constant is harmless, but editing
         * the string breaks matching on both sides.
         */
        String DIY_SYSNCHRONIZE_COMMAND = "diy_sysn_command";

        /**
         * 绑定服务
         */
        String BIND_SERVER = "bind_server";

        /**
         * 刷指定的蓝牙设备列表项 -- 显示
         */
        String REFRESH_DEVICE_LIST = "refresh_device_list";

        /**
         * 蓝牙连接
         */
        String CONNECTED = "connected";

        /**
         * 蓝牙断开 -- 全部断开，未连接
         */
        String DISCONNECT = "disconnect";

        /**
         * 更新定时器时间
         */
        String UPDATE_TIMER = "update_timer";

        /**
         * 断开节奏
         */
        String STOP_RHYTHM = "stopRhythm";
    }

}
