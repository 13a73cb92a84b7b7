/*
 * Contract for views that fetch their text again from resources whenever the language changes.
 */
package cn.com.dravavex.magicdisplay.view;

public interface LanguageChangableView {
    String ANDROIDXML = "http://schemas.android.com/apk/res/android";

    void setTextById(int textId);

    void setTextWithString(String string);

    void setTextByArrayAndIndex(int arrResId, int arrResIndex);

    void reLoadLanguage();

}
