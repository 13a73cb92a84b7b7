/*
 * Lets the music-play fragment stop rhythm mode, writing through the manager MainPresenter holds
 * statically, so a MainPresenter must already exist.
 */
package cn.com.dravavex.magicdisplay.activitypresenter;

import android.os.Handler;
import android.os.Message;

import cn.com.dravavex.magicdisplay.data.Agreement;
import cn.com.dravavex.magicdisplay.fragment.MusicPlayFragment;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import com.cdbwsoft.library.ble.BleManager;

public class Music1Presenter {

    private static final String TAG = "MusicPresenter";

    BleManager bleManager;

    private MusicPlayFragment activity;

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {

            }
        }
    };

    public Music1Presenter(MusicPlayFragment activity) {
        this.activity = activity;
        // Read once here: null if MainPresenter.onDestroy already ran, and a later onDestroy
        // leaves this copy in place.
        bleManager = MainPresenter.getBleManager();
    }

    public void onDestroy() {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        activity = null;
        System.gc();
    }

    //停止律动
    public void stopRhythm() {
        LogUtil.d("停止律动");
        byte[] data = Agreement.getStopRhythmCommand();
        data = Agreement.getEncryptData(data);
        bleManager.writeData(data);
    }
}
