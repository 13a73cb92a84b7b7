package com.cdbwsoft.library.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Stand-in for the maker's BLE library (not served by any registry): sends a firmware file to a
 * connected display over the OTA characteristic, and reports on the UI thread. The exchange:
 * "OTAS" + the file's size (4 bytes, big-endian), answered "OTASOK"; the file in 16-byte chunks;
 * "OTAE" + the file's CRC-32 (4 bytes), answered "OTAEOK". Any other answer, or none within
 * TIMEOUT, fails the update.
 */
public class OtaManager {
    public static final long TIMEOUT = 10000;
    private static final int CHUNK = 16;

    public interface UpdateListener {
        void onPreUpdate(BleDevice device);

        void onUpdating(BleDevice device, int progress);

        void onUpdateComplete(BleDevice device);

        void onUpdateFailed(BleDevice device);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<BleDevice, byte[]> files = new HashMap<>();
    private UpdateListener updateListener;

    public OtaManager(Context context) {
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Starts the update; false if one is already running on the device, and false with
     * onUpdateFailed if the file or the device can't be used.
     */
    public boolean startOtaUpdate(File binFile, final BleDevice device) {
        byte[] file = read(binFile);
        if (device == null || device.otaManager != null) return false;
        if (file == null || !device.isConnected() || !device.writeOta(command("OTAS", file.length))) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (updateListener != null) updateListener.onUpdateFailed(device);
                }
            });
            return false;
        }
        files.put(device, file);
        device.otaManager = this;
        if (updateListener != null) updateListener.onPreUpdate(device);
        waitForReply(device);
        return true;
    }

    /** An answer from the device's OTA characteristic, on the main thread. */
    void onReply(BleDevice device, byte[] reply) {
        byte[] file = files.get(device);
        if (file == null) return;
        handler.removeCallbacksAndMessages(device);
        String text = new String(reply).trim();
        if (text.equals("OTASOK")) {
            for (int start = 0; start < file.length; start += CHUNK) {
                device.writeOta(Arrays.copyOfRange(file, start, Math.min(file.length, start + CHUNK)));
                if (updateListener != null) {
                    updateListener.onUpdating(device, Math.min(file.length, start + CHUNK) * 100 / file.length);
                }
            }
            CRC32 crc = new CRC32();
            crc.update(file);
            device.writeOta(command("OTAE", (int) crc.getValue()));
            waitForReply(device);
        } else {
            finish(device, text.equals("OTAEOK"));
        }
    }

    private void waitForReply(final BleDevice device) {
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                finish(device, false);
            }
        }, device, android.os.SystemClock.uptimeMillis() + TIMEOUT);
    }

    private void finish(BleDevice device, boolean ok) {
        handler.removeCallbacksAndMessages(device);
        files.remove(device);
        if (device.otaManager == this) device.otaManager = null;
        if (updateListener == null) return;
        if (ok) {
            updateListener.onUpdateComplete(device);
        } else {
            updateListener.onUpdateFailed(device);
        }
    }

    private static byte[] command(String name, int value) {
        return ByteBuffer.allocate(8).put(name.getBytes()).putInt(value).array();
    }

    private static byte[] read(File file) {
        if (file == null || !file.isFile() || file.length() == 0) return null;
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            for (int r; n < data.length && (r = in.read(data, n, data.length - n)) > 0; ) n += r;
            return n == data.length ? data : null;
        } catch (IOException e) {
            return null;
        }
    }
}
