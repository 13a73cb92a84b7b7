/*
 * Lets the user pick the app language from a list of ten, marking the choice with a check image
 * next to its row. On opening, the check goes on the language already in effect. Each tap hides
 * the other marks, shows the tapped one, records its code in language and saves it right away
 * through LanguageManager. Leaving through the title bar back button or the hardware back key both
 * go through close. If the final choice differs from the language at opening, close clears the
 * reconnect flag on every stored device and sets result code 1 before finishing.
 */
package cn.com.dravavex.magicdisplay.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.LanguageConfig;
import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.dao.DeviceDao;
import cn.com.dravavex.magicdisplay.dao.bean.Device;
import cn.com.dravavex.magicdisplay.util.ClickFilter;
import cn.com.dravavex.magicdisplay.util.LanguageManager;
import cn.com.dravavex.magicdisplay.util.PreferenceUtil;

import java.util.List;
import java.util.Locale;

public class LanguageActivity extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Title bar text; findView sets it to the language string.
     */
    private TextView tv_title;
    /**
     * Outer container of the list; it gets this activity as click listener.
     */
    LinearLayout rltlao_language_s;
    /**
     * Check marks, one per language. After init or any tap exactly one is made visible by this
     * code.
     */
    ImageView imgv_china, imgv_english, imgv_zh_tw, imgv_ja, imgv_de, imgv_es, imgv_fr, imgv_ko, imgv_ru, imgv_pt;
    /**
     * Rows for Simplified Chinese and English; the other eight rows are the private fields below.
     */
    RelativeLayout layout_china, layout_english;
    private RelativeLayout rltlao_ja, rltlao_de, rltlao_zh_tw, rltlao_pt, rltlao_es, rltlao_fr, rltlao_ko, rltlao_ru;
    /**
     * currentLanguage is the code in effect when the screen opened. language stays null until a
     * row is tapped and then holds the last code picked.
     */
    String language, currentLanguage;
    /**
     * Title bar back button; a tap runs close just like the hardware back key.
     */
    private ImageButton button_backward;
    /**
     * Forward control of the shared title bar, hidden on this screen.
     */
    private ImageView button_forward;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_s;
    }

    @Override
    protected void onInitView() {
        // Initialised before the views are looked up and the current language is read.
        PreferenceUtil.init(this);
        findView();
        init();
    }

    @Override
    protected void initLinsenter() {

    }


    private void findView() {
        rltlao_language_s = (LinearLayout) findViewById(R.id.rltlao_language_s);
        // imgv_pt is looked up here and again below; both calls assign the same field.
        imgv_pt = (ImageView) findViewById(R.id.imgv_pt);
        imgv_china = (ImageView) findViewById(R.id.imgv_china);
        imgv_english = (ImageView) findViewById(R.id.imgv_english);
        imgv_zh_tw = (ImageView) findViewById(R.id.imgv_zh_tw);
        imgv_ja = (ImageView) findViewById(R.id.imgv_ja);
        imgv_de = (ImageView) findViewById(R.id.imgv_de);
        imgv_pt = (ImageView) findViewById(R.id.imgv_pt);
        imgv_es = (ImageView) findViewById(R.id.imgv_es);
        imgv_fr = (ImageView) findViewById(R.id.imgv_fr);
        imgv_ko = (ImageView) findViewById(R.id.imgv_ko);
        imgv_ru = (ImageView) findViewById(R.id.imgv_ru);

        layout_china = (RelativeLayout) findViewById(R.id.rltlao_china);

        layout_english = (RelativeLayout) findViewById(R.id.rltlao_english);

        rltlao_zh_tw = (RelativeLayout) findViewById(R.id.rltlao_zh_tw);

        rltlao_ja = (RelativeLayout) findViewById(R.id.rltlao_ja);

        rltlao_de = (RelativeLayout) findViewById(R.id.rltlao_de);

        rltlao_pt = (RelativeLayout) findViewById(R.id.rltlao_pt);

        rltlao_es = (RelativeLayout) findViewById(R.id.rltlao_es);

        rltlao_fr = (RelativeLayout) findViewById(R.id.rltlao_fr);

        rltlao_ko = (RelativeLayout) findViewById(R.id.rltlao_ko);

        rltlao_ru = (RelativeLayout) findViewById(R.id.rltlao_ru);

        // The Portuguese check image takes clicks itself, handled by its own case in onClick,
        // besides its row rltlao_pt.
        imgv_pt.setOnClickListener(this);

        layout_china.setOnClickListener(this);

        layout_english.setOnClickListener(this);

        rltlao_language_s.setOnClickListener(this);

        rltlao_zh_tw.setOnClickListener(this);

        rltlao_ja.setOnClickListener(this);
        rltlao_de.setOnClickListener(this);
        rltlao_pt.setOnClickListener(this);
        rltlao_es.setOnClickListener(this);
        rltlao_fr.setOnClickListener(this);
        rltlao_ko.setOnClickListener(this);
        rltlao_ru.setOnClickListener(this);

        button_backward = findViewById(R.id.button_backward);
        button_backward.setOnClickListener(this);

        tv_title = findViewById(R.id.text_title);
        tv_title.setText(R.string.language);

        button_forward =findViewById(R.id.button_forward);
        // GONE also frees the forward button's space in the layout, unlike INVISIBLE.
        button_forward.setVisibility(View.GONE);
    }

    private void init() {
        // Falls back to the system locale's language code when LanguageConfig holds none.
        // Locale.getLanguage returns only the language part, for example "zh" for a Taiwan locale.
        // So "zh_TW" can be matched here only when it comes from LanguageConfig.
        currentLanguage = LanguageConfig.currentLanguage;
        if (currentLanguage == null) {
            // On this path the system locale decides which mark shows; LanguageConfig is not
            // written here.
            currentLanguage = Locale.getDefault().getLanguage();
        }
        // Codes are compared exactly and case-sensitively. Any code not listed, such as "it" or
        // "en", leaves the English mark showing.
        if (currentLanguage.equals("zh")) {
            imgv_china.setVisibility(View.VISIBLE);
        } else if (currentLanguage.equals("zh_TW")) {
            imgv_zh_tw.setVisibility(View.VISIBLE);
        } else if (currentLanguage.equals("ja")) {
            imgv_ja.setVisibility(View.VISIBLE);
        } else if (currentLanguage.equals("de")) {
            imgv_de.setVisibility(View.VISIBLE);
        } else if (currentLanguage.equals("pt")) {
            imgv_pt.setVisibility(View.VISIBLE);
        } else if (currentLanguage.equals("es")) {
            imgv_es.setVisibility(View.VISIBLE);
        } else if (currentLanguage.equals("fr")) {
            imgv_fr.setVisibility(View.VISIBLE);
        } else if (currentLanguage.equals("ko")) {
            imgv_ko.setVisibility(View.VISIBLE);
        } else if (currentLanguage.equals("ru")) {
            imgv_ru.setVisibility(View.VISIBLE);
        } else
            imgv_english.setVisibility(View.VISIBLE);

    }

    private void close() {
        // The database update and result run only when a row was tapped and the last pick differs
        // from the opening language. Example: opened in "en", tap Japanese then English. language
        // ends as "en", which equals currentLanguage, so nothing is updated, although saveLanguage
        // already ran for both taps. Tapping only Japanese gives "ja" != "en", so the devices are
        // updated and result 1 is set.
        if (language != null && !language.equals(currentLanguage)) {
            updateDeviceListToDb();
            // Set before finish() so the caller receives result 1; without a change the default
            // result is returned.
            setResult(1);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickFilter reports as filtered change neither the marks nor the saved
        // language.
        if (ClickFilter.filter()) return;
        switch (v.getId()) {
            case R.id.button_backward:
                close();
                break;
            // The Portuguese check image and its row (case R.id.rltlao_pt below) have the same
            // effect.
            case R.id.imgv_pt:
                // Each language case hides the other nine marks before showing its own, so only
                // one check stays visible whatever was shown before.
                imgv_china.setVisibility(View.GONE);
                imgv_english.setVisibility(View.GONE);
                imgv_zh_tw.setVisibility(View.GONE);
                imgv_ja.setVisibility(View.GONE);
                imgv_de.setVisibility(View.GONE);
                imgv_es.setVisibility(View.GONE);
                imgv_fr.setVisibility(View.GONE);
                imgv_ko.setVisibility(View.GONE);
                imgv_ru.setVisibility(View.GONE);
                imgv_pt.setVisibility(View.VISIBLE);
                language = "pt";
                // Saved on every tap, not only on close. Leaving still compares just the last pick
                // with currentLanguage.
                LanguageManager.saveLanguage(this, "pt");
                break;
            case R.id.rltlao_china:
                imgv_pt.setVisibility(View.GONE);
                imgv_english.setVisibility(View.GONE);
                imgv_zh_tw.setVisibility(View.GONE);
                imgv_ja.setVisibility(View.GONE);
                imgv_de.setVisibility(View.GONE);
                imgv_es.setVisibility(View.GONE);
                imgv_fr.setVisibility(View.GONE);
                imgv_ko.setVisibility(View.GONE);
                imgv_ru.setVisibility(View.GONE);
                imgv_china.setVisibility(View.VISIBLE);
                language = "zh";
                LanguageManager.saveLanguage(this, "zh");
                break;
            // English is stored as "en", the same mark init shows for any code it does not
            // recognise.
            case R.id.rltlao_english:
                imgv_pt.setVisibility(View.GONE);
                imgv_china.setVisibility(View.GONE);
                imgv_zh_tw.setVisibility(View.GONE);
                imgv_ja.setVisibility(View.GONE);
                imgv_de.setVisibility(View.GONE);
                imgv_es.setVisibility(View.GONE);
                imgv_fr.setVisibility(View.GONE);
                imgv_ko.setVisibility(View.GONE);
                imgv_ru.setVisibility(View.GONE);
                imgv_english.setVisibility(View.VISIBLE);
                language = "en";
                LanguageManager.saveLanguage(this, "en");
                break;
            case R.id.rltlao_ja:
                imgv_china.setVisibility(View.GONE);
                imgv_english.setVisibility(View.GONE);
                imgv_de.setVisibility(View.GONE);
                imgv_es.setVisibility(View.GONE);
                imgv_fr.setVisibility(View.GONE);
                imgv_ko.setVisibility(View.GONE);
                imgv_ru.setVisibility(View.GONE);
                imgv_pt.setVisibility(View.GONE);
                imgv_zh_tw.setVisibility(View.GONE);
                imgv_ja.setVisibility(View.VISIBLE);
                language = "ja";
                LanguageManager.saveLanguage(this, "ja");
                break;
            case R.id.rltlao_de:
                imgv_china.setVisibility(View.GONE);
                imgv_english.setVisibility(View.GONE);
                imgv_es.setVisibility(View.GONE);
                imgv_fr.setVisibility(View.GONE);
                imgv_ko.setVisibility(View.GONE);
                imgv_ru.setVisibility(View.GONE);
                imgv_pt.setVisibility(View.GONE);
                imgv_zh_tw.setVisibility(View.GONE);
                imgv_ja.setVisibility(View.GONE);
                imgv_de.setVisibility(View.VISIBLE);
                language = "de";
                LanguageManager.saveLanguage(this, "de");
                break;
            case R.id.rltlao_pt:
                imgv_china.setVisibility(View.GONE);
                imgv_english.setVisibility(View.GONE);
                imgv_es.setVisibility(View.GONE);
                imgv_fr.setVisibility(View.GONE);
                imgv_ko.setVisibility(View.GONE);
                imgv_ru.setVisibility(View.GONE);
                imgv_zh_tw.setVisibility(View.GONE);
                imgv_ja.setVisibility(View.GONE);
                imgv_de.setVisibility(View.GONE);
                imgv_pt.setVisibility(View.VISIBLE);
                language = "pt";
                LanguageManager.saveLanguage(this, "pt");
                break;
            case R.id.rltlao_es:
                imgv_china.setVisibility(View.GONE);
                imgv_english.setVisibility(View.GONE);
                imgv_fr.setVisibility(View.GONE);
                imgv_ko.setVisibility(View.GONE);
                imgv_ru.setVisibility(View.GONE);
                imgv_zh_tw.setVisibility(View.GONE);
                imgv_ja.setVisibility(View.GONE);
                imgv_de.setVisibility(View.GONE);
                imgv_pt.setVisibility(View.GONE);
                imgv_es.setVisibility(View.VISIBLE);
                language = "es";
                LanguageManager.saveLanguage(this, "es");
                break;
            case R.id.rltlao_fr:
                imgv_china.setVisibility(View.GONE);
                imgv_english.setVisibility(View.GONE);
                imgv_ko.setVisibility(View.GONE);
                imgv_ru.setVisibility(View.GONE);
                imgv_zh_tw.setVisibility(View.GONE);
                imgv_ja.setVisibility(View.GONE);
                imgv_de.setVisibility(View.GONE);
                imgv_pt.setVisibility(View.GONE);
                imgv_es.setVisibility(View.GONE);
                imgv_fr.setVisibility(View.VISIBLE);
                language = "fr";
                LanguageManager.saveLanguage(this, "fr");
                break;
            case R.id.rltlao_ko:
                imgv_china.setVisibility(View.GONE);
                imgv_english.setVisibility(View.GONE);
                imgv_ru.setVisibility(View.GONE);
                imgv_zh_tw.setVisibility(View.GONE);
                imgv_ja.setVisibility(View.GONE);
                imgv_de.setVisibility(View.GONE);
                imgv_pt.setVisibility(View.GONE);
                imgv_es.setVisibility(View.GONE);
                imgv_fr.setVisibility(View.GONE);
                imgv_ko.setVisibility(View.VISIBLE);
                language = "ko";
                LanguageManager.saveLanguage(this, "ko");
                break;
            case R.id.rltlao_ru:
                imgv_china.setVisibility(View.GONE);
                imgv_english.setVisibility(View.GONE);
                imgv_zh_tw.setVisibility(View.GONE);
                imgv_ja.setVisibility(View.GONE);
                imgv_de.setVisibility(View.GONE);
                imgv_pt.setVisibility(View.GONE);
                imgv_es.setVisibility(View.GONE);
                imgv_fr.setVisibility(View.GONE);
                imgv_ko.setVisibility(View.GONE);
                imgv_ru.setVisibility(View.VISIBLE);
                language = "ru";
                LanguageManager.saveLanguage(this, "ru");
                break;
            // The only region-qualified code; it is saved as "zh_TW", with an underscore, matching
            // the check in init.
            case R.id.rltlao_zh_tw:
                imgv_china.setVisibility(View.GONE);
                imgv_english.setVisibility(View.GONE);
                imgv_ja.setVisibility(View.GONE);
                imgv_de.setVisibility(View.GONE);
                imgv_es.setVisibility(View.GONE);
                imgv_fr.setVisibility(View.GONE);
                imgv_ko.setVisibility(View.GONE);
                imgv_ru.setVisibility(View.GONE);
                imgv_pt.setVisibility(View.GONE);
                imgv_zh_tw.setVisibility(View.VISIBLE);
                language = "zh_TW";
                LanguageManager.saveLanguage(this, "zh_TW");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press (ACTION_DOWN) of the back key is handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            close();
            // Returning true consumes the key, so the default back handling does not finish the
            // activity without close's device update and result.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updateDeviceListToDb() {
        // Uses the DAO from the application-wide session held by MainApplication.
        DeviceDao dao = MainApplication.getDaoSession().getDeviceDao();
        List<Device> allItems = dao.loadAll();
        // A null or empty list skips the update, so no transaction is opened when no devices are
        // stored.
        if (allItems != null && allItems.size() > 0) {

            for (int i = 0; i < allItems.size(); i++) {
                Device model = allItems.get(i);
                // Only the in-memory objects change here; nothing is written until updateInTx.
                model.setIsReConnect(false);
            }
            // Writes every loaded device back in one transaction. Example: three stored devices
            // each get isReConnect set to false and are updated together.
            dao.updateInTx(allItems);
        }
    }

}
