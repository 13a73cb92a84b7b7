package cn.com.dravavex.magicdisplay.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.com.dravavex.magicdisplay.activitypresenter.MainPresenter;
import cn.com.dravavex.magicdisplay.bean.Device;
import cn.com.dravavex.magicdisplay.util.FontUtil;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import com.cdbwsoft.library.ble.BleDevice;
import com.cdbwsoft.library.ble.BleListener;
import com.cdbwsoft.library.ble.BleManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文字协议: renders the text for the display's type and sends it with the same transfer as
 * ImageAgreement and DiyAgreement: DATS with the length, the 15-byte packets after DATSOK, DATCP,
 * and onFinishSend on DATCPOK. One pending transfer a device.
 * <ul>
 * <li>5x36: the text drawn in the 5-row LED font (jd_led5), one byte a column;</li>
 * <li>12x48: Text1248's 12-row columns;</li>
 * <li>16x64: Text1456's columns of two bytes; bold ORs each column with the one before it.</li>
 * </ul>
 */
public class TextAgreement {
    public static TextAgreement instance = null;
    private final Map<BleDevice, byte[]> dataMap = new HashMap<>();
    private final Map<BleDevice, TextAgreementListener> listenerMap = new HashMap<>();
    private final BleManager bleManager;

    public interface TextAgreementListener {
        void onFinishSend(BleDevice bleDevice);
    }

    private TextAgreement() {
        bleManager = MainPresenter.getBleManager();
        bleManager.registerBleListener(new BleListenerImpl());
    }

    public static TextAgreement getInstance() {
        if (instance == null) {
            instance = new TextAgreement();
        }
        return instance;
    }

    public void sendTextTo536(Device device, String text, TextAgreementListener listener) {
        send(device, getStringBytes536(text), false, listener);
    }

    /** One byte a column, the top row in bit 0x10 and the fifth in bit 0x01, as ImageAgreement's. */
    static byte[] getStringBytes536(String text) {
        Paint paint = new Paint();
        paint.setTypeface(FontUtil.getTypefaceLed5());
        paint.setTextSize(7);
        int width = (int) Math.ceil(paint.measureText(text));
        if (width == 0) return new byte[0];
        Bitmap bitmap = Bitmap.createBitmap(width, 5, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, 5, paint);
        byte[] columns = new byte[width];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < 5; y++) {
                // A dot is lit where the glyph covers half the pixel or more.
                if (Color.alpha(bitmap.getPixel(x, y)) >= 128) columns[x] |= 0x10 >> y;
            }
        }
        return columns;
    }

    public void sendTextTo1248(Device device, String text, TextAgreementListener listener) {
        try {
            send(device, Text1248.getStringBytes(text), false, listener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void sendTextTo1664(Device device, String text, boolean isLink, TextAgreementListener listener) {
        try {
            send(device, Text1456.getStringBytes(text), isLink, listener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void sendTextTo1664Bold(Device device, String text, boolean isLink, TextAgreementListener listener) {
        try {
            byte[] columns = Text1456.getStringBytes(text);
            byte[] bold = columns.clone();
            // Two bytes a column: a lit dot also lights the dot to its right.
            for (int i = 2; i < columns.length; i++) {
                bold[i] |= columns[i - 2];
            }
            send(device, bold, isLink, listener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void send(Device device, byte[] data, boolean isLink, TextAgreementListener listener) {
        BleDevice bleDevice = device.getBleDevice();
        if (bleDevice == null || data.length == 0) return;
        dataMap.put(bleDevice, data);
        listenerMap.put(bleDevice, listener);
        byte[] length = Agreement.int2Bytes(data.length);
        byte[] command = {8, 'D', 'A', 'T', 'S', length[0], length[1], 0, (byte) (isLink ? 1 : 0), 0, 0, 0, 0, 0, 0, 0};
        LogUtil.d("发送文字数据命令:" + data.length);
        bleDevice.writeCharacteristic(Agreement.getEncryptData(command));
    }

    private void sendData(BleDevice bleDevice, byte[] data) {
        for (int start = 0; start < data.length; start += 15) {
            int length = Math.min(15, data.length - start);
            byte[] packet = new byte[16];
            packet[0] = (byte) length;
            System.arraycopy(data, start, packet, 1, length);
            bleDevice.writeCharacteristicBy2(Agreement.getEncryptData(packet));
        }
        byte[] finish = {5, 'D', 'A', 'T', 'C', 'P', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        bleDevice.writeCharacteristic(Agreement.getEncryptData(finish));
    }

    private static boolean isReply(byte[] data, String reply) {
        if (data.length < reply.length() + 1) return false;
        for (int i = 0; i < reply.length(); i++) {
            if (data[i + 1] != reply.charAt(i)) return false;
        }
        return true;
    }

    class BleListenerImpl extends BleListener {
        @Override
        public void onChanged(BleDevice device, byte[] data) {
            super.onChanged(device, data);
            if (!dataMap.containsKey(device)) return;
            byte[] decoded = Agreement.getDecodeData(data);
            if (isReply(decoded, "DATSOK")) {
                sendData(device, dataMap.get(device));
            } else if (isReply(decoded, "DATCPOK")) {
                TextAgreementListener listener = listenerMap.remove(device);
                dataMap.remove(device);
                if (listener != null) listener.onFinishSend(device);
            }
        }
    }
}
