/*
 * Turns blocks of 16-bit microphone samples into encrypted light frames and sends them to every
 * connected device from a background thread. The constructor creates the shared queue and starts
 * that thread. Each of the three capture methods then computes 34 band magnitudes from int16FFT
 * bins 3 to 36. It scales them against a running peak and floor kept in this instance, clamps them
 * to the screen type's limit and packs two per byte. Finally it queues a 16-byte frame. The peak
 * and floor carry over between calls and between the three methods, so mixing methods on one
 * instance shares that scaling state.
 */
package cn.com.dravavex.magicdisplay.music;

import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.bean.Device;
import cn.com.dravavex.magicdisplay.data.Agreement;
import cn.com.dravavex.magicdisplay.data.Screen;
import cn.com.dravavex.magicdisplay.recever.ConstantUtil;
import cn.com.dravavex.magicdisplay.util.ByteUtils;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import csh.tiro.cc.fft.int16FFT;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedTransferQueue;

public class VisualizerView1 {
    private static final String TAG = "VisualizerView1";
    /**
     * Largest sample seen by any capture method on this instance; it starts at Short.MIN_VALUE so
     * the first sample replaces it.
     */
    short maxvalue = Short.MIN_VALUE;
    private short _maxLevel = 0;
    private short _minLevel = 32767;
    /**
     * Static and reset by the constructor, so the flag and the queue are shared by all instances.
     */
    static boolean isExit;
    static BlockingQueue<byte[]> queue;
    public VisualizerView1(){
        isExit=false;
        queue=new LinkedTransferQueue<>();
        //启动线程不断发送麦克风数据给灯
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isExit){
                    try {

                        byte[] bytes=queue.take();
                        List<Device> list= MainApplication.getAppData().getDeviceList();
                           // Unlike the music path, frames are sent regardless of rhythm or player
                           // state. A frame taken during a call is discarded, and a null device
                           // list skips sending.
                           if(ConstantUtil.isCall)continue;
                            if(list!=null) {
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).getBleDevice().writeCharacteristicBy3(bytes);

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
        VisualizerView1.isExit=isExit;
    }
 /**
  * Reduces each sample to its high byte, rescales it, transforms it and queues one frame. Buffers
  * of any length are accepted, since only the first NUM_FFT samples are used.
  */
 public void setWaveFormDataCapture(short[] mPCMData) {

        for (int i = 0; i < mPCMData.length; i++) {
            if (mPCMData[i]>maxvalue) {
                maxvalue=mPCMData[i];
            }
        }

        final int TOTALLEDS = 34;
        float mDelta=0.5f;

        short[] system_ar = new short[128];
        short[] system_ai = new short[128];

        // When more than 128 samples arrive, the first 128 are windowed with type 1 and
        // transformed here. The loop below then rewrites the real part from the reduced samples
        // before the second transform.
        if(mPCMData.length>128){
            System.arraycopy(mPCMData, 0, system_ar, 0, 128);
            int16FFT.WindowCalc(system_ar, (char)1);//加窗
            //移位一下才能进行FFT
            int16FFT.BitReverse(system_ar);
            int16FFT.IntFFT(system_ar,system_ai);
        }
        int length=mPCMData.length;
        byte[] buf = new byte[length];

        // Each 16-bit sample becomes an unsigned 8-bit one (its high byte, offset by 128).
        for (int i = 0; i < length; i++) buf[i] = (byte) ((mPCMData[i] >> 8) + 128);
        // Byte arithmetic wraps, so the two steps leave the signed high byte. Sample 0x1234 shifts
        // to 18, adds to 146, casts to -110, and subtracting 128 wraps it back to 18. The next
        // loop scales 18 by 256 to 4608, clearing the low byte.
        for(int i=0;i<buf.length;i++){
            buf[i]-=128;
        }

        for (int i = 0; i < int16FFT.NUM_FFT && i < buf.length; i++)
        {
            system_ar[i] = (short) ((buf[i]) * 256);
        }

        // Window type 0 is used here, while the block above uses type 1.
        int16FFT.WindowCalc(system_ar, (char)0);
        int16FFT.BitReverse(system_ar);
        int16FFT.IntFFT(system_ar, system_ai);

        short[] system_magnitude = new short[TOTALLEDS];

        // Slot i-3 holds bin i. The peak only rises here and the floor only falls, across all
        // calls.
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

        //重点  和数据平均相关
        _maxLevel=(short)(0.98*(_maxLevel));
        // Integer division. A peak of 500 after decay and a floor of 20 give 480/12 = 40, and the
        // minimum of 1 avoids dividing by zero when peak and floor meet.
        mDelta=Math.abs(_maxLevel-_minLevel)/limit;
        if (mDelta < 1) mDelta = 1;


        for (int i1 = 0; i1 < TOTALLEDS; i1++) {
            // With a step of 40, magnitudes under 12 become 0, a magnitude of 50 becomes
            // ceil(1.25) = 2, and any value that reaches limit is capped there.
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

        byte[] b1=new byte[17];

        // The first magnitude of each pair goes in the high nibble; limit is at most 15, so
        // neither nibble spills.
        for (int i1 = 0; i1 <17; i1++) {
            //repeat 高四位   运算赋值
            b1[i1]=(byte)((system_magnitude[2*i1]<<4)|system_magnitude[2*i1+1]);
        }

        byte[] bs=new byte[16];//1+14+1


        // Byte 0 is 18 and bytes 1 to 14 take the first 14 packed bytes. That is magnitudes 0 to
        // 27, so slots 28 to 33 are never sent, and byte 15 stays 0.
        bs[0]=18;
        System.arraycopy(b1, 0, bs, 1, b1.length-3);

        byte[] bs3=Agreement.getEncryptData(bs);
        //向队列中发送数据
        try {
            // put blocks only when the queue is bounded; a LinkedTransferQueue is not, so frames
            // pile up if the sender falls behind.
            queue.put(bs3);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }

    /**
     * Same reduction, transform and scaling as setWaveFormDataCapture, except that it also logs
     * each frame as hex before encryption.
     */
    public void setWaveFormDataCapture2(short[] mPCMData) {

        for (int i = 0; i < mPCMData.length; i++) {
            if (mPCMData[i] > maxvalue) {
                maxvalue = mPCMData[i];
            }
        }

        final int TOTALLEDS = 34;
        float mDelta = 0.5f;

        short[] system_ar = new short[128];
        short[] system_ai = new short[128];

        if (mPCMData.length > 128) {
            System.arraycopy(mPCMData, 0, system_ar, 0, 128);
            int16FFT.WindowCalc(system_ar, (char) 1);//加窗
            //移位一下才能进行FFT
            int16FFT.BitReverse(system_ar);
            int16FFT.IntFFT(system_ar, system_ai);
        }
        int length = mPCMData.length;
        byte[] buf = new byte[length];

        // Each 16-bit sample becomes an unsigned 8-bit one (its high byte, offset by 128).
        for (int i = 0; i < length; i++) buf[i] = (byte) ((mPCMData[i] >> 8) + 128);
        for (int i = 0; i < buf.length; i++) {
            buf[i] -= 128;
        }

        for (int i = 0; i < int16FFT.NUM_FFT && i < buf.length; i++) {
            system_ar[i] = (short) ((buf[i]) * 256);
        }

        int16FFT.WindowCalc(system_ar, (char) 0);
        int16FFT.BitReverse(system_ar);
        int16FFT.IntFFT(system_ar, system_ai);

        short[] system_magnitude = new short[TOTALLEDS];

        short i = 3;
        while (i < int16FFT.NUM_FFT / 2 && i < (3 + TOTALLEDS)) {
            system_magnitude[i - 3] = (short) Math.sqrt((double) system_ar[i] * system_ar[i] + (double) system_ai[i] * system_ai[i]);
            if (system_magnitude[i - 3] > _maxLevel) _maxLevel = system_magnitude[i - 3];
            if (system_magnitude[i - 3] < _minLevel) {
                _minLevel = system_magnitude[i - 3];
            }
            i++;
        }

        int limit = 12;
        if (Screen.getType() == 536 || Screen.getType() == 5360)
            limit = 5;
        else if (Screen.getType() == 1248 || Screen.getType() == 12480)
            limit = 12;
        else if (Screen.getType() == 1664)
            limit = 15; // a level is packed in four bits, so 15 is the highest

        //重点  和数据平均相关
        _maxLevel = (short) (0.98 * (_maxLevel));
        mDelta = Math.abs(_maxLevel - _minLevel) / limit;
        if (mDelta < 1) mDelta = 1;


        for (int i1 = 0; i1 < TOTALLEDS; i1++) {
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
            //repeat 高四位   运算赋值
            b1[i1] = (byte) ((system_magnitude[2 * i1] << 4) | system_magnitude[2 * i1 + 1]);
        }

        byte[] bs = new byte[16];//1+14+1


        bs[0] = 18;
        System.arraycopy(b1, 0, bs, 1, b1.length - 3);
        // Logs the plain frame, header 18 first, so the levels can be read before encryption
        // scrambles them.
        LogUtil.d("麦克风数据："+ByteUtils.BinaryToHexString(bs));
        byte[] bs3 = Agreement.getEncryptData(bs);
        //向队列中发送数据
        try {
            queue.put(bs3);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }

    /**
     * Transforms the raw 16-bit samples directly, with no high-byte reduction and window type 0.
     * Buffers of 128 samples or fewer therefore leave the real and imaginary arrays at zero and
     * produce an all-zero frame.
     */
    public void setWaveFormDataCapture3(short[] mPCMData) {

        for (int i = 0; i < mPCMData.length; i++) {
            if (mPCMData[i]>maxvalue) {
                maxvalue=mPCMData[i];
            }
        }

        final int TOTALLEDS = 34;
        float mDelta=0.5f;

        short[] system_ar = new short[128];
        short[] system_ai = new short[128];

        if(mPCMData.length>128){
            System.arraycopy(mPCMData, 0, system_ar, 0, 128);
            int16FFT.WindowCalc(system_ar, (char)0);//加窗
            //移位一下才能进行FFT
            int16FFT.BitReverse(system_ar);
            int16FFT.IntFFT(system_ar,system_ai);
        }

        short[] system_magnitude = new short[TOTALLEDS];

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

       //重点  和数据平均相关
        _maxLevel=(short)(0.98*(_maxLevel));
        mDelta=Math.abs(_maxLevel-_minLevel)/limit;
       if (mDelta < 1) mDelta = 1;


        for (int i1 = 0; i1 < TOTALLEDS; i1++) {
            // Only bin 0 is thresholded, at 0.5; every other bin rounds up. With a step of 40, a
            // magnitude of 5 gives ceil(0.125) = 1 in slot 1 but 0 in slot 0.
            if ((i1==0)&&((system_magnitude[i1] / mDelta) < 0.5)) {
                system_magnitude[i1] = 0;
            } else {
                float bb = system_magnitude[i1] / mDelta;
                double newBB = Math.ceil(bb);
                system_magnitude[i1] = (short) (newBB);
            }
            //封顶
            if (system_magnitude[i1] >= limit) system_magnitude[i1] = (short) (limit);

        }

        byte[] b1=new byte[17];

        // The packing matches the other methods: two clamped levels per byte, the even slot in the
        // high nibble.
        for (int i1 = 0; i1 <17; i1++) {
            //repeat 高四位   运算赋值
            b1[i1]=(byte)((system_magnitude[2*i1]<<4)|system_magnitude[2*i1+1]);
        }

        byte[] bs=new byte[16];//1+14+1


        bs[0]=18;
        // The frame layout matches the other methods: header 18, 14 packed bytes, then a zero
        // byte.
        System.arraycopy(b1, 0, bs, 1, b1.length-3);

        byte[] bs3=Agreement.getEncryptData(bs);
        //向队列中发送数据
        try {
            // The frame is only queued here; the worker thread started by the constructor writes
            // it to the devices.
            queue.put(bs3);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }
}
