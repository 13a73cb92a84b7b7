/*
 * Sends a DIY LED pattern to a BLE device in a three-step handshake. sendDiy packs the caller's
 * per-point on/off array into a compact byte buffer and stores it, with the caller's listener, per
 * device. It then writes an encrypted 16-byte header carrying the buffer length. The registered
 * BleListenerImpl decodes each notification: a header acknowledgement triggers sendData's 15-byte
 * chunks and a finish command, and a check acknowledgement fires the listener and clears the
 * device's pending entries. Both maps are the only state shared between the sending methods and
 * the listener callback.
 */
package cn.com.dravavex.magicdisplay.data;

import cn.com.dravavex.magicdisplay.activitypresenter.MainPresenter;
import cn.com.dravavex.magicdisplay.bean.Device;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import com.cdbwsoft.library.ble.BleDevice;
import com.cdbwsoft.library.ble.BleListener;
import com.cdbwsoft.library.ble.BleManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton, so only one BleListenerImpl is registered with the manager and all devices share the
 * pending-transfer maps.
 */
public class DiyAgreement {
    public static DiyAgreement instance = null;
    /**
     * Packed buffer awaiting the header acknowledgement, keyed by device; a new sendDiy for the
     * same device replaces the previous entry.
     */
    Map<BleDevice, byte[]> dataMap = new HashMap<>();
    Map<BleDevice, DiyAgreementListener> listenerMap = new HashMap<>();
    BleListenerImpl bleListener;

    BleManager bleManager;

    /**
     * Registration happens once here, so notifications are only routed to this class after the
     * first getInstance call.
     */
    private DiyAgreement() {
        bleManager = MainPresenter.getBleManager();
        bleListener = new BleListenerImpl();
        bleManager.registerBleListener(bleListener);
    }

    public static DiyAgreement getInstance() {
        if (instance == null) {
            instance = new DiyAgreement();
        }
        return instance;
    }

    /**
     * 发送DIY数据总接口
     */
    public void sendDiy(int dataType, Device currentDevice, byte[] ledDatas, DiyAgreementListener listener) {
        // If getBleDevice returns null, the entries below are still stored under a null key, but
        // the header write returns early, so no acknowledgement ever arrives.
        BleDevice device = currentDevice.getBleDevice();
        byte[] diyBytes = null;
        // An unlisted dataType, or null ledDatas, leaves diyBytes null, so nothing is stored or
        // written and the listener is never called.
        switch (dataType) {
            case 536:
            case 5360:
                diyBytes = getDiyBytes536(ledDatas);
                break;
            case 1248:
            case 12480:
                diyBytes = getDiyBytes1248(ledDatas);
                break;
            case 1664:
                diyBytes = getDiyBytes1664(ledDatas);
                break;
        }
        if (diyBytes != null) {
            dataMap.put(device, diyBytes);
            listenerMap.put(device, listener);
            //发送同步信号
            sendSendDataCommand(device,diyBytes.length,false);
        }
    }

    //发送数据
    private void sendSendDataCommand(BleDevice bleDevice, int length, boolean isLink) {
        LogUtil.e("是否相连屏:"+isLink);
        if (bleDevice == null){
            return;
        }
        //发送命令
        byte[] lengthBytes = Agreement.int2Bytes(length);
        // Unset bytes of the 16-byte frame stay zero; for a 72-byte buffer the length goes into
        // bytes 5 and 6 via Agreement.int2Bytes.
        byte[] bytes = new byte[16];
        bytes[0] = 0x08;
        bytes[1] = 0x44;
        bytes[2] = 0x41;
        bytes[3] = 0x54;
        bytes[4] = 0x53;
        bytes[5] = lengthBytes[0];
        bytes[6] = lengthBytes[1];

        //区分连接屏与非连接屏
        byte[] oldBytes = bytes;
        // The linked variant differs only in byte 8 being set to 0x01; sendDiy always passes
        // false.
        if (isLink){
            byte[] newBytes = new byte[16];
            newBytes[0] = 0x08;
            newBytes[1] = 0x44;
            newBytes[2] = 0x41;
            newBytes[3] = 0x54;
            newBytes[4] = 0x53;
            newBytes[5] = lengthBytes[0];
            newBytes[6] = lengthBytes[1];
            newBytes[7] = 0x00;
            newBytes[8] = 0x01;
            oldBytes = newBytes;
        }
        bleDevice.writeCharacteristic(Agreement.getEncryptData(oldBytes));
    }

    //解析发送
    private boolean parseSendDataCommand(byte[] bytes) {
        // Byte 0 is not checked, only the fixed pattern in bytes 1 to 6 of the decoded frame.
        if (bytes != null && 7 <= bytes.length) {
            if (bytes[1] == 0x44 && bytes[2] == 0x41 && bytes[3] == 0x54 && bytes[4] == 0x53 && bytes[5] == 0x4F && bytes[6] == 0x4B) {
                return true;
            }
        }
        return false;
    }  

    private void sendData(BleDevice bleDevice, byte[] bytes) {
        if (bleDevice == null){
            return;
        }
        int result = 0;
        // Packet count is a ceiling division by 15, e.g. 72 bytes gives 72 % 15 = 12, so 4 + 1 = 5
        // packets.
        if (bytes.length%15 == 0 ){
            result = bytes.length/15;
        }else {
            result = bytes.length/15 + 1;
        }
        int startIndex = 0;
        for (int i = 0; i< result; i++) {
            // Each packet is 16 bytes: byte 0 holds the payload count and bytes 1 onward hold the
            // payload. The last packet carries the remainder (12 in the example) and is
            // zero-padded.
            if (i==result-1){
                //如果是最后一包，剩余数据长度
                int length= bytes.length-startIndex;
                byte[] newBytes = new byte[16];
                newBytes[0] = (byte) length;
                System.arraycopy(bytes, startIndex, newBytes, 1, length);
                startIndex = 0;
                bleDevice.writeCharacteristicBy2(Agreement.getEncryptData(newBytes));
            }else {
                byte[] newBytes = new byte[16];
                newBytes[0] = (byte) 15;
                System.arraycopy(bytes, startIndex, newBytes, 1, 15);
                startIndex+=15;
                bleDevice.writeCharacteristicBy2(Agreement.getEncryptData(newBytes));
            }
            // The sleep runs on whatever thread delivered onChanged, holding it for about packets
            // × 60 ms (300 ms for 5 packets). An interrupt is only printed and the loop carries
            // on.
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sent immediately after the last data packet; the device's reply is matched by
     * parseDataCheck.
     */
    private void sendSendDataFinishCommand(BleDevice bleDevice) {
        if (bleDevice == null){
            return;
        }
        byte[] bleBytes = new byte[16];
        bleBytes[0] = 0x05;
        bleBytes[1] = 0x44;
        bleBytes[2] = 0x41;
        bleBytes[3] = 0x54;
        bleBytes[4] = 0x43;
        bleBytes[5] = 0x50;
        bleDevice.writeCharacteristic(Agreement.getEncryptData(bleBytes));
    }

    /**
     * Requires at least 8 bytes and matches bytes 1 to 7, again ignoring byte 0.
     */
    private boolean parseDataCheck(byte[] bytes) {
        if (bytes != null && 8 <= bytes.length) {
            if (bytes[1] == 0x44 && bytes[2] == 0x41 && bytes[3] == 0x54 && bytes[4] == 0x43 && bytes[5] == 0x50 && bytes[6] == 0x4F && bytes[7] == 0x4B) {
                return true;
            }
        }
        return false;
    }

    class BleListenerImpl extends BleListener {
        @Override
        public void onChanged(BleDevice device, byte[] data) {
            // Notifications from devices with no pending transfer are ignored entirely, including
            // the super call.
            if (dataMap.containsKey(device) && listenerMap.containsKey(device)) {
                byte[] rawData = new byte[data.length];
                System.arraycopy(data, 0,rawData, 0,  data.length);
                byte[] decodeData = Agreement.getDecodeData(data);
                // A header acknowledgement sends the stored buffer; the entries stay in both maps
                // until the check acknowledgement arrives.
                if (parseSendDataCommand(decodeData)) {
                    byte[] bytes = dataMap.get(device);
                    sendData(device, bytes);
                    sendSendDataFinishCommand(device);
                } else if (parseDataCheck(decodeData)) {
                    // The listener is called before the entries are removed, so a sendDiy issued
                    // from inside onFinishSend would have its new entries removed here.
                    DiyAgreementListener l = listenerMap.get(device);
                    if (l != null) {
                        l.onFinishSend(device);
                    }
                    dataMap.remove(device);
                    listenerMap.remove(device);
                }
                super.onChanged(device, data);
            }
        }
    }

    /**
     * 每5个点压缩到一个字节的低5位
     */
    private byte[] getDiyBytes536(byte[] ledDatas) {
        if (ledDatas == null){
            return null;
        }
        // Five input points fill one byte, so 180 points fill the default 36 bytes and a 360-point
        // input gets 72 bytes.
        byte[] diyByte=new byte[36];
        if (ledDatas.length == 360) {
            diyByte=new byte[72];
        }
        int index = 0;
        for (int i = 0; i < ledDatas.length; i++) {
            // Point 0 of each group sets bit 0x10 and point 4 sets 0x01, so the top three bits are
            // always zero. For example, points 1,0,1,0,1 give 0x15.
            int ys = i % 5;
            byte data = ledDatas[i];
            switch (ys) {
                case 0:
                    if (data == 1) { //如果第0位是亮的，那么diyByte[index]的4位的值则为1
                        diyByte[index] |= 0x01 << 4;
                    }
                    break;
                case 1:
                    if (data == 1) {
                        diyByte[index] |= 0x01 << 3;
                    }
                    break;
                case 2:
                    if (data == 1) {
                        diyByte[index] |= 0x01 << 2;
                    }
                    break;
                case 3:
                    if (data == 1) {
                        diyByte[index] |= 0x01 << 1;
                    }
                    break;
                case 4:
                    if (data == 1) {
                        diyByte[index] |= 0x01 << 0;
                    }
                    // The index only advances after the fifth point, so a trailing partial group
                    // still lands in the next byte with its low bits clear.
                    index++;
                    break;
            }
        }
        return diyByte;
    }

    /**
     * 每两行(各12个点)压缩成3个字节
     */
    private byte[] getDiyBytes1248(byte[] ledDatas) {
        if (ledDatas == null){
            return null;
        }
        // Every two 12-point rows become three bytes, so the default 72 bytes hold 576 points and
        // a 1152-point input gets 144 bytes.
        byte[] diyByte=new byte[72];
        if (ledDatas.length == 1152) {
            diyByte=new byte[144];
        }
        int startIndex = 0;
        byte oneRowRed = 0x00;
        byte oneRowGreen = 0x00;
        byte oneRowBlue = 0x00;

        for (int i = 0; i < ledDatas.length; i++) {
            int needRow = i / (3*4);
            int remainder = i % (3*4);
            byte data = ledDatas[i];
            // Rows are numbered from 0, so rows 0, 2, … are even and rows 1, 3, … are odd; the odd
            // row completes each pair.
            boolean isNeedDetailDiv = needRow % 2 != 0; // 奇数行
            if (data == 1) {
                // 前8个点：偶数行写入第一个字节，奇数行写入第三个字节；后4个点共用第二个字节
                if (remainder >= 8) {
                    oneRowGreen = getHexValue(oneRowGreen,isNeedDetailDiv,remainder);
                } else if (!isNeedDetailDiv) {
                    oneRowRed = getHexValue(oneRowRed,isNeedDetailDiv,remainder);
                } else {
                    oneRowBlue = getHexValue(oneRowBlue,isNeedDetailDiv,remainder);
                }
            }
            // The triple is written only at the end of an odd row, so an input ending after an
            // even row drops that row's bits.
            if (isNeedDetailDiv && remainder == 11) {
                diyByte[startIndex] = oneRowRed;
                diyByte[startIndex+1] = oneRowGreen;
                diyByte[startIndex+2] = oneRowBlue;
                startIndex+=3;
                oneRowRed = 0x00;
                oneRowGreen = 0x00;
                oneRowBlue = 0x00;
            }
        }
        return diyByte;
    }

    /**
     * 根据不同位置算出对应16进制数据
     */
    private byte getHexValue(byte oldValue,boolean isNeedDetailDiv ,int remainder){
        // Points 0–7 map to bits 0x80..0x01 in both rows. Points 8–11 use the high nibble
        // (0x80..0x10) in even rows and the low nibble (0x08..0x01) in odd rows, so the two rows
        // share the middle byte without overlap.
        byte result = oldValue;
        if (!isNeedDetailDiv) {
            switch (remainder) {
                case 0:
                    result |= 0x80;
                    break;
                case 1:
                    result |= 0x40;
                    break;
                case 2:
                    result |= 0x20;
                    break;
                case 3:
                    result |= 0x10;
                    break;
                case 4:
                    result |= 0x08;
                    break;
                case 5:
                    result |= 0x04;
                    break;
                case 6:
                    result |= 0x02;
                    break;
                case 7:
                    result |= 0x01;
                    break;
                case 8:
                    result |= 0x80;
                    break;
                case 9:
                    result |= 0x40;
                    break;
                case 10:
                    result |= 0x20;
                    break;
                case 11:
                    result |= 0x10;
                    break;
            }
        } else {
            switch (remainder) {
                case 0:
                    result |= 0x80;
                    break;
                case 1:
                    result |= 0x40;
                    break;
                case 2:
                    result |= 0x20;
                    break;
                case 3:
                    result |= 0x10;
                    break;
                case 4:
                    result |= 0x08;
                    break;
                case 5:
                    result |= 0x04;
                    break;
                case 6:
                    result |= 0x02;
                    break;
                case 7:
                    result |= 0x01;
                    break;
                case 8:
                    result |= 0x08;
                    break;
                case 9:
                    result |= 0x04;
                    break;
                case 10:
                    result |= 0x02;
                    break;
                case 11:
                    result |= 0x01;
                    break;
            }
        }
        return result;
    }

    /**
     * 每行16个点压缩成2个字节
     */
    private byte[] getDiyBytes1664(byte[] ledDatas) {
        if (ledDatas == null){
            return null;
        }
        // Each 16-point row becomes two bytes, so the default 128 bytes hold 1024 points and a
        // 2048-point input gets 256 bytes.
        byte[] diyByte=new byte[128];
        if (ledDatas.length==2048) {
            diyByte = new byte[256];
        }

        byte first = 0x00;
        byte last = 0x00;
        for (int i = 0; i < ledDatas.length; i++) {
            int needRow = i / 16;
            int remainder = i % 16;
            byte data = ledDatas[i];
            if (data == 1) {
                // The leftmost point is the most significant bit of the first byte. For example,
                // in row 3 with points 0 and 15 lit, diyByte[6] = 0x80 and diyByte[7] = 0x01.
                switch (remainder){
                    case 0: first |= 0x80; break;
                    case 1: first |= 0x40; break;
                    case 2: first |= 0x20; break;
                    case 3: first |= 0x10; break;
                    case 4: first |= 0x08; break;
                    case 5: first |= 0x04; break;
                    case 6: first |= 0x02; break;
                    case 7: first |= 0x01; break;

                    case 8: last |= 0x80; break;
                    case 9: last |= 0x40; break;
                    case 10: last |= 0x20; break;
                    case 11: last |= 0x10; break;
                    case 12: last |= 0x08; break;
                    case 13: last |= 0x04; break;
                    case 14: last |= 0x02; break;
                    case 15: last |= 0x01; break;
                }
            }
            // The bytes are stored only on a row's last point, so a trailing partial row is not
            // written.
            if (remainder == 15){
                diyByte[needRow*2] = first;
                diyByte[needRow*2+1] = last;
                first = 0x00;
                last = 0x00;
            }
        }
        return diyByte;
    }

    /**
     * Called once per completed transfer, on the thread that delivered the check acknowledgement.
     */
    public interface DiyAgreementListener {
        void onFinishSend(BleDevice bleDevice);
    }
}
