/*
 * Records mono 16-bit microphone audio at 8000 Hz on a background thread and passes every buffer
 * to the registered listeners until stopped. A client binds to get the service through BinderImpl,
 * registers a listener, then calls start; stop ends the loop and calls onPause on each listener.
 * The recording field is the only switch: a thread keeps reading only while it is the one stored
 * there.
 */
package cn.com.dravavex.magicdisplay.sevice;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 麦克风服务: records the microphone with AudioRecord on its own thread and hands each buffer of
 * 16-bit samples to its MikeListenters, from start until stop.
 * Without the RECORD_AUDIO permission the recorder does not initialise and nothing is recorded.
 */
public class MikeSevice extends Service {
    private static final int SAMPLE_RATE = 8000;
    private final BinderImpl binder = new BinderImpl();
    /**
     * Copy-on-write, so listeners can be added or removed while the recording thread is iterating
     * over them.
     */
    private final List<MikeListenter> listenters = new CopyOnWriteArrayList<>();
    private volatile Thread recording;

    public class BinderImpl extends Binder {
        public MikeSevice getService() {
            return MikeSevice.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerMusicListenter(MikeListenter listenter) {
        if (listenter != null && !listenters.contains(listenter)) listenters.add(listenter);
    }

    public void unregisterMusicListenter(MikeListenter listenter) {
        listenters.remove(listenter);
    }

    public synchronized void start() {
        if (recording != null) return;
        // getMinBufferSize counts bytes, so it is halved to count shorts, with a floor of 256
        // samples; a negative error code also ends up at 256.
        final int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT) / 2, 256);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size * 2);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return;
        }
        record.startRecording();
        recording = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] buffer = new short[size];
                // Ends once stop clears the field or a later start stores another thread; this
                // thread then stops and releases its own recorder.
                while (recording == Thread.currentThread()) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read <= 0) continue;
                    // The read buffer is reused on the next pass, so each listener gets a fresh
                    // array of exactly read samples.
                    short[] samples = new short[read];
                    System.arraycopy(buffer, 0, samples, 0, read);
                    for (MikeListenter listenter : listenters) listenter.onStart(samples);
                }
                record.stop();
                record.release();
            }
        }, "MikeSevice");
        recording.start();
    }

    public synchronized void stop() {
        if (recording == null) return;
        recording = null;
        for (MikeListenter listenter : listenters) listenter.onPause();
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }
}
