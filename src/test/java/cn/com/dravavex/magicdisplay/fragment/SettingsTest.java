/*
 * Drives the settings tab (home tab 3) and the about and language screens it opens. Call flash is
 * checked by simulating a ringing call and looking for a CALL command. The language tests pick a
 * row, close the Run and start a new one, then read the main screen's light-switch label, because
 * a chosen language shows from the next start. Screens opened from the tab are built by the test
 * from the intent Robolectric records.
 */
package cn.com.dravavex.magicdisplay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.Run;
import cn.com.dravavex.magicdisplay.activity.AboutActivity;
import cn.com.dravavex.magicdisplay.activity.HomeActivity;
import cn.com.dravavex.magicdisplay.activity.LanguageActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.LedDisplay;
import standin.Phone;

/** The settings tab: call flash, languages and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Run run;

    @After
    public void tearDown() {
        run.close();
    }

    @Test
    public void theCallFlashSwitchIsKeptAndFollowed() throws Exception {
        LedDisplay display = new LedDisplay("C8:FD:19:00:00:01", "LED-1248", "12X48", "TR1806R06-3");
        run = new Run(display);
        HomeActivity home = run.open(3);
        // The switch starts checked. The first click turns call flash off, so a ring sends no
        // CALL. The second click turns it back on, and the ring sends CALL with byte 5 set to 1.
        ToggleButton callFlash = home.findViewById(R.id.switch_call);
        assertTrue(callFlash.isChecked());
        callFlash.performClick();
        Run.ring(home, TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(display.last("CALL"));
        callFlash.performClick();
        Run.ring(home, TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(1, display.last("CALL")[5]);
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        run = new Run();
        HomeActivity home = run.open(3);
        home.findViewById(R.id.layout_about).performClick();
        // The about screen is built from the intent recorded by the tap, since Robolectric does
        // not start it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Version: V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    /**
     * The language screen is started for a result, so its intent comes from
     * getNextStartedActivityForResult. The 600 wait keeps the tap clear of any tap just before.
     */
    private static LanguageActivity openLanguages(Run run) {
        HomeActivity home = run.open(3);
        Phone.run(600);
        home.findViewById(R.id.layout_language).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
    }

    @Test
    public void aChosenLanguageIsUsedFromTheNextStart() throws Exception {
        LedDisplay display = new LedDisplay("C8:FD:19:00:00:01", "LED-1248", "12X48", "TR1806R06-3");
        run = new Run(display);
        LanguageActivity languages = openLanguages(run);
        // Ten rows, one for each of the ten ids the next test walks through.
        assertEquals(10, ((LinearLayout) languages.findViewById(R.id.rltlao_language_s)).getChildCount());
        Phone.run(600);
        languages.findViewById(R.id.rltlao_de).performClick();
        Phone.run(600);
        languages.findViewById(R.id.button_backward).performClick();
        // Going back returns result code 1, and the stored device is then marked not to reconnect.
        assertEquals(1, shadowOf(languages).getResultCode());
        assertFalse(MainApplication.getDaoSession().getDeviceDao().loadAll().get(0).getIsReConnect());
        run.close();

        // A new Run stands for the next start; "Licht an" is German for "light on".
        run = new Run();
        assertEquals("Licht an", ((TextView) run.main.get().findViewById(R.id.txv_switch)).getText().toString());
    }

    @Test
    public void eachOfTheTenLanguagesHasItsOwnWords() throws Exception {
        int[] rows = {R.id.rltlao_china, R.id.rltlao_english, R.id.rltlao_zh_tw, R.id.rltlao_ja, R.id.rltlao_de,
                R.id.rltlao_pt, R.id.rltlao_es, R.id.rltlao_fr, R.id.rltlao_ko, R.id.rltlao_ru};
        // HashSet.add returns false for a label already seen, which fails the assertion and names
        // that label.
        Set<String> words = new HashSet<>();
        run = new Run();
        for (int row : rows) {
            LanguageActivity languages = openLanguages(run);
            Phone.run(600);
            languages.findViewById(row).performClick();
            // The language is chosen in one Run and read in the next, so after the loop run holds
            // the last Run for tearDown to close.
            run.close();
            run = new Run();
            String lightOn = ((TextView) run.main.get().findViewById(R.id.txv_switch)).getText().toString();
            assertTrue(lightOn + " is said in another language already", words.add(lightOn));
        }
        assertEquals(10, words.size());
    }
}
