/*
 * Turns each Android Visualizer waveform capture into one encrypted frame of up to 28 four-bit
 * band levels and hands it to a background thread that writes it to the connected lights. The
 * capture callback centres the unsigned 8-bit samples, runs the int16FFT window, bit-reverse and
 * transform steps in that order, and measures bins 3 to 36. It scales those bins against a running
 * peak and floor, clamps them to the current screen type's limit, packs two per byte and queues
 * the result. The constructor creates the queue and starts the sending thread, so it must run
 * before any capture arrives.
 */
package cn.com.dravavex.magicdisplay.music;

import android.media.audiofx.Visualizer;

import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.bean.Device;
import cn.com.dravavex.magicdisplay.data.Agreement;
import cn.com.dravavex.magicdisplay.data.Screen;
import cn.com.dravavex.magicdisplay.recever.ConstantUtil;

import csh.tiro.cc.fft.int16FFT;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedTransferQueue;

public class VisualizerView implements Visualizer.OnDataCaptureListener {
    private static final String TAG = "VisualizerView";
    private short _maxLevel = 0;
    private short _minLevel = 32767;

    /**
     * Static, so every instance shares one exit flag and one queue; the constructor resets both.
     */
    static boolean isExit;
    static BlockingQueue<byte[]> queue;
    VisualizerView(){
        isExit=false;
        queue=new LinkedTransferQueue<>();
        //启动线程不断把队列中的数据发送给灯
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isExit){
                    try {
                        byte[] bytes=queue.take();
                        List<Device> list= MainApplication.getAppData().getDeviceList();
                        // Frames are taken from the queue even when they are not sent, so frames
                        // taken while rhythm is off, the state is not 1, no device is listed or a
                        // call is active are dropped. The loop rechecks isExit only after take
                        // returns.
                        if(Music.isOpenedRhythm()){
                            if(Music.getSTATE()==1&&list.size() > 0) {
                                if(ConstantUtil.isCall)continue;
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).getBleDevice().writeCharacteristicBy3(bytes);
                                }
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    public static void setIsExit(boolean isExit){
        VisualizerView.isExit=isExit;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {

        int TOTALLEDS = 34;
        float mDelta=0.6f;
        byte[] buf = new byte[bytes.length];

        System.arraycopy(bytes, 0, buf, 0, bytes.length);
        // Compound subtraction wraps in byte arithmetic, turning unsigned samples into signed
        // ones: 192 becomes 64, which the next loop scales by 256 to 16384.
        for(int i=0;i<buf.length;i++){
            buf[i]-=128;
        }

        short[] system_ar = new short[128];
        short[] system_ai = new short[128];

        for (int i = 0; i < int16FFT.NUM_FFT && i < buf.length; i++)
        {
            system_ar[i] = (short) ((buf[i]) * 256);
        }

        int16FFT.WindowCalc(system_ar, (char)0);
        int16FFT.BitReverse(system_ar);
        int16FFT.IntFFT(system_ar, system_ai);

        short[] system_magnitude = new short[TOTALLEDS];

        // Bins 0 to 2 are skipped. Bin i lands in slot i-3, and slots whose bin is not below
        // NUM_FFT/2 stay 0.
        short i = 3;
        while ( i < int16FFT.NUM_FFT / 2 && i < (3 + TOTALLEDS))
        {
            system_magnitude[i - 3] = (short) Math.sqrt((double) system_ar[i] * system_ar[i] + (double) system_ai[i] * system_ai[i]);
            if (system_magnitude[i - 3] > _maxLevel) _maxLevel = system_magnitude[i - 3];
            if (system_magnitude[i - 3] < _minLevel) {
                _minLevel = system_magnitude[i - 3];
            }
            i++;
        }

        int limit=12;
        if(Screen.getType()==536||Screen.getType()==5360)
            limit=5;
        else if(Screen.getType()==1248||Screen.getType()==12480)
            limit=12;
        else if(Screen.getType()==1664)
            limit=15; // a level is packed in four bits, so 15 is the highest

        // The peak decays by 2% per capture while the floor only ever falls. The span divided by
        // limit is integer division: a peak of 1000 with floor 0 decays to 980, and 980/12 gives a
        // step of 81.
        _maxLevel=(short)(0.98*(_maxLevel));
        mDelta=Math.abs(_maxLevel-_minLevel)/limit;
        if (mDelta < 1) mDelta = 1;

        for (int i1 = 0; i1 < TOTALLEDS; i1++) {
            // With a step of 81, a magnitude of 20 gives 0.25 and is zeroed, 200 gives 2.47 and
            // rounds up to 3, and 1500 gives 18.5 and is capped at limit.
            if (((system_magnitude[i1] / mDelta) < 0.3)) {
                system_magnitude[i1] = 0;
            } else {
                float bb = system_magnitude[i1] / mDelta;
                double newBB = Math.ceil(bb);
                system_magnitude[i1] = (short) (newBB);
            }
            //封顶
            if (system_magnitude[i1] >= limit) system_magnitude[i1] = (short) (limit);

        }

        byte[] b1 = new byte[17];
        for (int i1 = 0; i1 < 17; i1++) {
            // Levels never exceed 15, so they fit in a nibble: levels 5 and 3 pack to 0x53.
            b1[i1] = (byte) ((system_magnitude[2 * i1] << 4) | system_magnitude[2 * i1 + 1]);
        }

        byte[] bs = new byte[16];
        bs[0] = 18;
        // Byte 0 is 18, bytes 1 to 14 are the first 14 packed bytes, which hold magnitudes 0 to
        // 27, and byte 15 stays 0.
        System.arraycopy(b1, 0, bs, 1, b1.length - 3);
        byte[] bs3 = Agreement.getEncryptData(bs);

        //加到队列就行了
        try {
            queue.put(bs3);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {

    }

}
