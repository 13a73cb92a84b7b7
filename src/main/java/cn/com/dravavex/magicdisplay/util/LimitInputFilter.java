/*
 * An InputFilter that drops every typed or pasted character not found in digits and turns each
 * newline into a call to the Enter listener.
 */
package cn.com.dravavex.magicdisplay.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入限制 (keeps only the characters given; Enter is not typed but reported to the listener)
 */
public class LimitInputFilter implements InputFilter {
    private final String digits;
    private OnClickEnterLister onClickEnterLister;

    public interface OnClickEnterLister {
        void click();
    }

    public LimitInputFilter(String digits) {
        this.digits = digits;
    }

    public void setOnClickEnterLister(OnClickEnterLister onClickEnterLister) {
        this.onClickEnterLister = onClickEnterLister;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        // With digits "0123456789", input of 1, a, a newline and 2 yields "12" and calls the
        // listener once.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c == '\n') {
                changed = true;
                if (onClickEnterLister != null) onClickEnterLister.click();
            } else if (digits.indexOf(c) >= 0) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        // Null tells the text field to take the input unchanged, keeping its spans; otherwise only
        // the kept characters go in.
        return changed ? kept.toString() : null;
    }
}
