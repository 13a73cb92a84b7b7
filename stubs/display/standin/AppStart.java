package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app in Robolectric as the launcher does, with one display
 * stand-in advertising and the app server stand-in on this machine, and prints what the main
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        UpdateServer server = new UpdateServer(0);
        phone.useServer(server.baseUrl());
        LedDisplay display = new LedDisplay("C8:FD:19:00:00:01", "LED-1248", "12X48", "TR1806R06-3");
        MainActivity main = phone.launch().get();
        Phone.run(1500);
        display.advertise();
        Phone.run(200);
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        print(main, main.findViewById(android.R.id.content), "");
        System.out.println("(installs counted by the app server on this machine: " + server.installs.size() + ")");
        server.stop();
    }

    /** Each visible view with an id or a text, with the text or the name of the picture it shows. */
    static void print(Activity activity, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String line = null;
        if (view.getId() > 0 || view instanceof TextView) {
            line = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "";
            if (view instanceof TextView) line += ": \"" + ((TextView) view).getText() + "\"";
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                if (res > 0) line += " [" + activity.getResources().getResourceEntryName(res) + "]";
            }
            if (view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() > 0) {
                line += " on " + activity.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
            }
            System.out.println(indent + line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(activity, ((ViewGroup) view).getChildAt(i), line == null ? indent : indent + "  ");
            }
        }
    }
}
