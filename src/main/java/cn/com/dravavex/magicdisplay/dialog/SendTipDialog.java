/*
 * A dialog using the style_dialog theme that shows the dialog_send_tip layout and keeps references
 * to its progress bar and tip text.
 */
package cn.com.dravavex.magicdisplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.R;

public class SendTipDialog extends Dialog {

    TextView txv_tip;
    ProgressBar pb_sending;
    int state;

    public SendTipDialog(Context context) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_send_tip);
        // This must run after setContentView, because findViewById only searches the content that
        // was just set.
        findView();
    }

    private void findView() {
        pb_sending = findViewById(R.id.pb_sending);
        txv_tip = findViewById(R.id.txv_tip);
    }
}
