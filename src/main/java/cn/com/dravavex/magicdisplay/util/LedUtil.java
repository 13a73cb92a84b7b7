/*
 * Holds instance methods that are meant to build LED data from text, an image path or animator
 * JSON; each returns null.
 */
package cn.com.dravavex.magicdisplay.util;

/**
 * 生成LED数据帮助类
 */

public class LedUtil {

    public byte[] getLedDataByText(String data) {
        return null;
    }

    public byte[] getLedDataByImage(String imagePath) {
        return null;
    }

    public byte[] getLedDataByAnimator(String jsonAnimator) {
        return null;
    }
}
