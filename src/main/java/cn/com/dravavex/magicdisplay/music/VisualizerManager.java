package cn.com.dravavex.magicdisplay.music;

import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;

/**
 * 律动: captures the waveform of the player's audio session with a Visualizer and hands each
 * frame to a VisualizerView, which turns it into rhythm packets for the displays.
 */
public class VisualizerManager {
    private Visualizer visualizer;

    public VisualizerManager(MediaPlayer mediaPlayer) {
        visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        // 256 samples, within every phone's capture range (128 to 1024); the FFT takes 128.
        visualizer.setCaptureSize(256);
        visualizer.setDataCaptureListener(new VisualizerView(), Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    public void stop() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
        VisualizerView.setIsExit(true);
    }
}
