/*
 * Holds one process-wide flag, reached through getInstance, saying whether microphone sound is
 * enabled.
 */
package cn.com.dravavex.magicdisplay.data;

/**
 * 数据管理 (whether the microphone's sound goes to the displays)
 */
public class DataManager {
    private static final DataManager instance = new DataManager();
    /**
     * volatile, so a change made on one thread is seen by other threads that read the flag.
     */
    private volatile boolean microphoneEnable;

    public static DataManager getInstance() {
        return instance;
    }

    public boolean isMicrophoneEnable() {
        return microphoneEnable;
    }

    public void setMicrophoneEnable(boolean microphoneEnable) {
        this.microphoneEnable = microphoneEnable;
    }
}
