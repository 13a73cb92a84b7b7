/*
 * Keeps the current language in one mutable static string, which is null until setCurrentLanguage
 * runs.
 */
package cn.com.dravavex.magicdisplay;

public class LanguageConfig {
    /**
     * 当前语言设置
     */
    public static String currentLanguage;

    public static String getCurrentLanguage() {
        return currentLanguage;
    }

    public static void setCurrentLanguage(String language) {
        currentLanguage = language;
    }
}
