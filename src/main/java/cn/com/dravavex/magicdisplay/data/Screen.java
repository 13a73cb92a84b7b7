/*
 * Holds process-wide display settings for two screens as public static fields. Each field can also
 * be reached through a static getter and setter that read or replace that same field. Nothing here
 * is persisted or validated, so values return to their initializers when the process restarts.
 * Writing a field directly and calling its setter have the same effect.
 */
package cn.com.dravavex.magicdisplay.data;

import cn.com.dravavex.magicdisplay.bean.ImageAnimation;
import cn.com.dravavex.magicdisplay.bean.SwitchLight;

public class Screen {
    /**
     * Shared instance created when the class loads. setSwitchLight replaces the reference, so code
     * still holding the old object no longer sees the current one.
     */
    public static SwitchLight switchLight = new SwitchLight();
    /**
     * These flags and both led_*_is_checked flags start false until a setter or direct write
     * changes them.
     */
    public static boolean isRes;
    public static boolean isLedLink;
    public static boolean isBlod;
    public static boolean led_one_is_checked;
    public static boolean led_two_is_checked;
    /**
     * Starts at 0, unlike the two per-screen type fields, which start at 1.
     */
    public static int type;
    /**
     * which starts at 1, and speed and light start at 50. No setter checks ranges, so any int is
     * stored as given.
     */
    public static int which = 1;
    public static int speed = 50;
    public static int screan_one_type = 1;
    public static int screan_two_type = 1;
    public static int light = 50;

    /**
     * Text fields start empty rather than null, while the image, animation and diy fields stay
     * null until set.
     */
    public static String screan_one_text = "";
    public static ImageAnimation screan_one_image;
    public static ImageAnimation screan_one_animation;
    /**
     * The getter and setter pass the array reference through, so changes any holder makes to the
     * array show up here.
     */
    public static byte[] screan_one_diy;
    public static String screan_two_text = "";
    /**
     * Screen two mirrors screen one field for field; the two sets share no storage.
     */
    public static ImageAnimation screan_two_image;
    public static ImageAnimation screan_two_animation;
    public static byte[] screan_two_diy;

    public static SwitchLight getSwitchLight() {
        return switchLight;
    }

    public static void setSwitchLight(SwitchLight switchLight) {
        Screen.switchLight = switchLight;
    }

    public static int getLight() {
        return light;
    }

    /**
     * Stores the value as given; getLight returns exactly what was last set, or 50 before any
     * call.
     */
    public static void setLight(int light) {
        Screen.light = light;
    }

    public static boolean isLedLink() {
        return isLedLink;
    }

    public static void setIsLedLink(boolean isLedLink) {
        Screen.isLedLink = isLedLink;
    }

    public static boolean isBlod() {
        return isBlod;
    }

    public static void setIsBlod(boolean isBlod) {
        Screen.isBlod = isBlod;
    }

    public static boolean isLed_one_is_checked() {
        return led_one_is_checked;
    }

    public static void setLed_one_is_checked(boolean led_one_is_checked) {
        Screen.led_one_is_checked = led_one_is_checked;
    }

    public static boolean isLed_two_is_checked() {
        return led_two_is_checked;
    }

    public static void setLed_two_is_checked(boolean led_two_is_checked) {
        Screen.led_two_is_checked = led_two_is_checked;
    }

    public static int getType() {
        return type;
    }

    public static void setType(int type) {
        Screen.type = type;
    }

    public static int getWhich() {
        return which;
    }

    public static void setWhich(int which) {
        Screen.which = which;
    }

    public static int getSpeed() {
        return speed;
    }

    public static void setSpeed(int speed) {
        Screen.speed = speed;
    }

    public static int getScrean_one_type() {
        return screan_one_type;
    }

    public static void setScrean_one_type(int screan_one_type) {
        Screen.screan_one_type = screan_one_type;
    }

    public static int getScrean_two_type() {
        return screan_two_type;
    }

    public static void setScrean_two_type(int screan_two_type) {
        Screen.screan_two_type = screan_two_type;
    }

    public static String getScrean_one_text() {
        return screan_one_text;
    }

    public static void setScrean_one_text(String screan_one_text) {
        Screen.screan_one_text = screan_one_text;
    }

    public static ImageAnimation getScrean_one_image() {
        return screan_one_image;
    }

    public static void setScrean_one_image(ImageAnimation screan_one_image) {
        Screen.screan_one_image = screan_one_image;
    }

    public static ImageAnimation getScrean_one_animation() {
        return screan_one_animation;
    }

    public static void setScrean_one_animation(ImageAnimation screan_one_animation) {
        Screen.screan_one_animation = screan_one_animation;
    }

    public static byte[] getScrean_one_diy() {
        return screan_one_diy;
    }

    public static void setScrean_one_diy(byte[] screan_one_diy) {
        Screen.screan_one_diy = screan_one_diy;
    }

    public static String getScrean_two_text() {
        return screan_two_text;
    }

    public static void setScrean_two_text(String screan_two_text) {
        Screen.screan_two_text = screan_two_text;
    }

    public static ImageAnimation getScrean_two_image() {
        return screan_two_image;
    }

    public static void setScrean_two_image(ImageAnimation screan_two_image) {
        Screen.screan_two_image = screan_two_image;
    }

    public static ImageAnimation getScrean_two_animation() {
        return screan_two_animation;
    }

    public static void setScrean_two_animation(ImageAnimation screan_two_animation) {
        Screen.screan_two_animation = screan_two_animation;
    }

    public static byte[] getScrean_two_diy() {
        return screan_two_diy;
    }

    public static void setScrean_two_diy(byte[] screan_two_diy) {
        Screen.screan_two_diy = screan_two_diy;
    }
}
