/*
 * A button that can fetch its text and hint again from resources when the app language changes.
 * When the button is built from XML, init reads the raw android:text and android:hint values and
 * turns each into a resource id. The three setText methods record where the current text came
 * from: a string id, an entry of a string array, or plain text. reLoadLanguage then repeats that
 * lookup in the current locale.
 */
package cn.com.dravavex.magicdisplay.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import cn.com.dravavex.magicdisplay.util.StringUtil;

public class AppButton extends AppCompatButton implements LanguageChangableView {

    /**
     * Positive only when the text came from a string id. reLoadLanguage checks it before the array
     * fields, so a positive textId takes precedence.
     */
    private int textId;
    private int hintId;

    private int arrResId;
    private int arrResIndex;

    public AppButton(Context context) {
        super(context);
        init(context, null);
    }

    public AppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {

            String textIdStr = attrs.getAttributeValue(ANDROIDXML, "text");

            if(textIdStr!=null && textIdStr.length()>=2) {
                textId = StringUtil.string2int(textIdStr.substring(1,textIdStr.length()));
            }

            String hintIdStr = attrs.getAttributeValue(ANDROIDXML, "hint");

            if(hintIdStr!=null && hintIdStr.length()>=2) {
                hintId = StringUtil.string2int(hintIdStr.substring(1,hintIdStr.length()));
            }
        }
    }

    public AppButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    public void setTextById(int textId) {
        // arrResId is not cleared here; reLoadLanguage reads it only when textId is not positive.
        this.textId = textId;
        setText(textId);
    }

    @Override
    public void setTextWithString(String string) {
        // Zero marks the text as plain, so reLoadLanguage will not overwrite it from textId or
        // from an array.
        this.textId = 0;
        this.arrResId = 0;
        setText(string);
    }

    @Override
    public void setTextByArrayAndIndex(int arrResId, int arrResIndex) {
        this.textId = 0;
        this.arrResId = arrResId;
        this.arrResIndex = arrResIndex;

        // An index outside the array throws here. textId is cleared, so reLoadLanguage reloads the
        // array entry.
        String[] resArray = this.getContext().getResources().getStringArray(arrResId);
        this.setText(resArray[arrResIndex]);
    }

    @Override
    public void reLoadLanguage() {

        // Text and hint share one try block. An exception while reloading the text, such as an
        // array index out of range, therefore also skips the hint; the exception is printed, not
        // thrown.
        try {

            if (textId > 0) {
                this.setText(textId);
            } else {
                if (arrResId > 0) {
                    String[] resArray = this.getContext().getResources().getStringArray(arrResId);
                    this.setText(resArray[arrResIndex]);
                }
            }

            if (hintId > 0) {
                this.setHint(hintId);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
