package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.provider.MediaStore;

import java.time.Duration;

import cn.com.dravavex.magicdisplay.C;
import cn.com.dravavex.magicdisplay.activity.MainActivity;
import cn.com.dravavex.magicdisplay.activity.SplashActivity;
import cn.com.dravavex.magicdisplay.music.MusicPlayer;
import cn.com.dravavex.magicdisplay.sevice.MikeSevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of a run under Robolectric, as a phone does it: Bluetooth LE on, location on,
 * the app's permissions granted, its two services bound when asked, the launch from the launcher,
 * songs in its storage, a sound at its microphone and in its audio output (Robolectric's media,
 * audio-record and visualizer shadows stand in for the player and the audio hardware). It does
 * nothing of the app's own work.
 */
public class Phone {
    public final Application app = RuntimeEnvironment.getApplication();

    public Phone() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        bindable(MusicPlayer.class);
        bindable(MikeSevice.class);
    }

    /** Points the app's calls at a server on this machine (the app's base URL setting). */
    public void useServer(String baseUrl) {
        app.getSharedPreferences("magicdisplay", Context.MODE_PRIVATE).edit()
                .putString(C.SP.API_BASE_URL, baseUrl).commit();
    }

    /** Puts audio files on the phone: in its media store, and playable by its media player. */
    public void storeSongs(String... titles) {
        Robolectric.setupContentProvider(PhoneStorage.class, "media");
        for (String title : titles) {
            String path = "/sdcard/Music/" + title + ".mp3";
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media.DATA, path);
            song.put(MediaStore.Audio.Media.TITLE, title);
            song.put(MediaStore.Audio.Media.ARTIST, "unknown");
            song.put(MediaStore.Audio.Media.DURATION, 180000);
            song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
    }

    /** The microphone hears a steady tone. */
    public static void hearTone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int t;

            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, t++) {
                    audioData[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * t / 16.0));
                }
                return size;
            }
        });
    }

    /** The player's sound reaches the visualizer of the given audio effect: one captured frame. */
    public static void captureSound(Visualizer visualizer) {
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    waveform[i] = (byte) (128 + 100 * Math.sin(2 * Math.PI * i / 8.0));
                }
                return 0;
            }
        });
        shadowOf(visualizer).triggerDataCapture();
    }

    private void bindable(Class<? extends Service> serviceClass) {
        Service service = Robolectric.buildService(serviceClass).create().get();
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, serviceClass), service.onBind(intent));
    }

    /** Starts the app from the launcher; MainActivity, once the splash screen has handed over. */
    public ActivityController<MainActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent next = nextStarted(splash.get(), 5000);
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Waits up to timeout ms, running the main looper, for the activity to start another one. */
    public static Intent nextStarted(Activity activity, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            run(50);
        }
        return next;
    }

    /**
     * Lets ms of time pass on both clocks: the real one (java.util.Timer, background threads) and
     * the main looper's (Handler delays), running what falls due.
     */
    public static void run(long ms) {
        long start = System.currentTimeMillis(), ran = 0;
        while (ran < ms) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            long now = Math.min(ms, System.currentTimeMillis() - start);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - ran));
            ran = now;
        }
    }
}
