package cn.com.dravavex.magicdisplay.music;

import android.media.MediaPlayer;

/**
 * 音乐回调接口
 */
public abstract class MusicListenter {

    /**
     * 播放
     */
    public void onStart() {

    }

    /**
     * 暂停
     */
    public void onPause() {

    }

    /**
     * 播放完成
     */
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * 跳转完成
     */
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * 播放错误
     */
    public void onError(MediaPlayer mp, int what, int extra) {

    }
}
