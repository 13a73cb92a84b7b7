/*
 * Drives the music screen on top of a shared MusicPlayer taken from MainActivity and a static
 * Music holder that keeps the song list, current song, play mode, visualizer and a play state (0
 * nothing started, 1 playing, 2 paused, as playOrPause shows). Clicks, list picks and seek-bar
 * drags call the player, and a registered MusicListenterImpl redraws the title, duration,
 * play/pause icon and spinning cover when playback starts or pauses. A one-second CountDownTimer
 * copies the player position into the seek bar, and onProgressChanged turns it into mm:ss text.
 * "Rhythm" means rebuilding a VisualizerManager on the player's MediaPlayer and posting light
 * events over EventBus after a short delay. presenter is only created in onLazyLoad, so paths that
 * call presenter.stopRhythm need that to have run first.
 */
package cn.com.dravavex.magicdisplay.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.C;
import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.activity.MainActivity;
import cn.com.dravavex.magicdisplay.activity.MicrophoneActivity;
import cn.com.dravavex.magicdisplay.activitypresenter.Music1Presenter;
import cn.com.dravavex.magicdisplay.adatper.SongAdapter;
import cn.com.dravavex.magicdisplay.music.Music;
import cn.com.dravavex.magicdisplay.music.MusicListenter;
import cn.com.dravavex.magicdisplay.music.MusicPlayer;
import cn.com.dravavex.magicdisplay.music.Song;
import cn.com.dravavex.magicdisplay.music.VisualizerManager;
import cn.com.dravavex.magicdisplay.util.ClickFilter;
import cn.com.dravavex.magicdisplay.util.FontUtil;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

public class MusicPlayFragment extends BaseFragment implements AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "MusicActivity";


    TextView txv_song_name;

    TextView txv_singer;

    TextView txv_play_time;

    SeekBar sb_play_time;

    TextView txv_play_duration;

    ListView lstv_song;

    ImageView imgv_play_mode;

    ImageView imgv_rhythm;

    ImageView imgv_last;

    ImageView imgv_play_pause;

    ImageView imgv_next;

    ImageButton imgv_back;

    /**
     * Fragment-side handle to the visualizer; startRhythm also stores it in Music so other code
     * can stop the same instance.
     */
    VisualizerManager visualizerManager;

    Music1Presenter presenter;

    SongAdapter songAdapter;

    /**
     * Same list object that Music.getSongList returns, so setState calls here change the entries
     * the adapter draws.
     */
    List<Song> songList;

    /**
     * Assigned in initMusicPlayer even when the song list is empty, so startRhythm in initView can
     * always read its MediaPlayer.
     */
    MusicPlayer musicPlayer;

    MusicListenterImpl musicListenter;

    private TextView tv_title;
    private ImageView btn_forward;
    /**
     * Scratch fields written only by onProgressChanged; setSongTime uses its own locals of the
     * same names.
     */
    private String minuteStr;
    private String secondStr;
    /**
     * Created on the first startAnimator, paused and resumed after that, and dropped by
     * clearAnimator.
     */
    private ObjectAnimator rotationAnimator;
    ImageView ivCenterImage;
    //音乐列表
    RelativeLayout rl_music_list;

    //内部类，MusicPlayListenter
    class MusicListenterImpl extends MusicListenter {
        /**
         * Clears every song's highlight before setSongTime marks the current one, then restarts
         * the timer and visualizer for the new track.
         */
        @Override
        public void onStart() {
            super.onStart();
            LogUtil.d("开始播放音乐");
            Music.setIsOpenedRhythm(true);
            startAnimator();
            imgv_play_pause.setImageResource(R.mipmap.imgv_play_pause_01_ms);
            for (int i = 0; i < songList.size(); i++) {
                songList.get(i).setState(0);
            }
            setSongTime();
            startRhythm();
        }
        /**
         * Cancelling the timer freezes the seek bar at the paused position until the next onStart
         * restarts it.
         */
        @Override
        public void onPause() {
            super.onPause();
            LogUtil.d("onPause");
            Music.setIsOpenedRhythm(false);
            stopAnimator();
            LogUtil.d("停止播放音乐");
            imgv_play_pause.setImageResource(R.mipmap.imgv_play_pause_00_ms);
            playPositionTimer.cancel();
        }
    }

    //控制SeekBar 更新播放进度
    CountDownTimer playPositionTimer = new CountDownTimer(86400000, 1000) {
        // Runs for 86400000 ms (24 hours) with a tick each 1000 ms, so in practice it ticks until
        // cancelled; the seek bar max is the duration in ms, so progress is the position in ms.
        @Override
        public void onTick(long millisUntilFinished) {
            sb_play_time.setProgress(musicPlayer.getCurrentPosition());
        }
        @Override
        public void onFinish() {

        }
    };

    /**
     * Handles four action strings; any other value is only logged. Only STOP_RHYTHM touches the
     * player, and it sets state 2 just when the player was still playing.
     */
    public void stopRhythm(String action) {
        LogUtil.d("收到Event:" + action);
        if (action.equals(C.EVENT.STOP_RHYTHM)) {
            if(musicPlayer.isPlaying()){
                musicPlayer.pause();
                imgv_play_pause.setImageResource(R.mipmap.imgv_play_pause_00_ms);
                Music.setSTATE(2);
            }
            LogUtil.d("停止律动>>>");
            if (Music.getVisualizerManager() != null) {
                Music.getVisualizerManager().stop();
            }
            Music.setIsOpenedRhythm(false);
            presenter.stopRhythm();
        }else if(action.equals(C.EVENT.PAUSE_MUSIC)){
            // PAUSE_MUSIC and START_MUSIC only sync the stored state and icon; they do not call
            // the player.
            LogUtil.d("暂停音乐");
            Music.setSTATE(2);
            imgv_play_pause.setImageResource(R.mipmap.imgv_play_pause_00_ms);
        }else if(action.equals(C.EVENT.START_MUSIC)){
            LogUtil.d("开启音乐");
            Music.setSTATE(1);
            imgv_play_pause.setImageResource(R.mipmap.imgv_play_pause_01_ms);
        }else if(action.equals(C.EVENT.START_MUSIC_AND_RHYTHM)) {
            // Replaces the visualizer with a new one bound to the current MediaPlayer, turning
            // rhythm on without posting the light events that startRhythm sends.
            Music.setSTATE(1);
            imgv_play_pause.setImageResource(R.mipmap.imgv_play_pause_01_ms);
            Music.getVisualizerManager().stop();
            LogUtil.d("开启音乐同时开启律动:" + visualizerManager);
            visualizerManager = new VisualizerManager(musicPlayer.getMediaPlayer());
            Music.setVisualizerManager(visualizerManager);
            Music.setIsOpenedRhythm(true);
        }
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_ms;
    }

    //初始化控件
    @Override
    protected void initView() {
        TextView txv_tip_one = (TextView) findViewById(R.id.txv_tip_one);
        FontUtil.setjd_led5(txv_tip_one);

        tv_title = (TextView) findViewById(R.id.text_title);
        tv_title.setText(R.string.music);
        btn_forward = (ImageView)findViewById(R.id.button_forward);
        btn_forward.setImageResource(R.mipmap.mcrophone_icon);
        btn_forward.setVisibility(View.VISIBLE);


        imgv_play_mode = (ImageView) findViewById(R.id.imgv_play_mode);
        imgv_rhythm = (ImageView) findViewById(R.id.imgv_rhythm);
        imgv_last = (ImageView) findViewById(R.id.imgv_last);
        imgv_play_pause = (ImageView) findViewById(R.id.imgv_play_pause);
        imgv_next = (ImageView) findViewById(R.id.imgv_next);
        imgv_back = (ImageButton) findViewById(R.id.button_backward);
        rl_music_list = (RelativeLayout) findViewById(R.id.rl_music_list);
        ivCenterImage = (ImageView) findViewById(R.id.iv_center_image);
        imgv_play_mode.setOnClickListener(this);
        imgv_rhythm.setOnClickListener(this);
        imgv_last.setOnClickListener(this);
        imgv_play_pause.setOnClickListener(this);
        imgv_next.setOnClickListener(this);
        imgv_back.setOnClickListener(this);
        btn_forward.setOnClickListener(this);
        rl_music_list.setOnClickListener(this);

        txv_song_name = (TextView) findViewById(R.id.txv_song_name);
        txv_singer = (TextView) findViewById(R.id.txv_singer);
        txv_play_time = (TextView) findViewById(R.id.txv_play_time);


        sb_play_time = (SeekBar) findViewById(R.id.sb_play_time);
        sb_play_time.setOnSeekBarChangeListener(this);
        txv_play_duration = (TextView) findViewById(R.id.txv_play_duration);
        lstv_song = (ListView) findViewById(R.id.lstv_song);
        // The adapter is built only when a list exists; with a null list the ListView stays empty.
        songList = Music.getSongList();
        if (songList != null) {
            songAdapter = new SongAdapter(getContext(), songList);
            lstv_song.setAdapter(songAdapter);
        }
        lstv_song.setOnItemClickListener(this);


        // Mode 1 shows icon 02 and mode 2 shows icon 01; any other value shows icon 00, matching
        // the cycle in onClick.
        int playMode = Music.getPlayMode();
        if (playMode == 1) {
            imgv_play_mode.setImageResource(R.mipmap.imgv_play_mode_02_ms);
        } else if(playMode == 2){
            imgv_play_mode.setImageResource(R.mipmap.imgv_play_mode_01_ms);
        }else{
            imgv_play_mode.setImageResource(R.mipmap.imgv_play_mode_00_ms);
        }

        if (Music.getSTATE() == 1) {
            imgv_play_pause.setImageResource(R.mipmap.imgv_play_pause_01_ms);
        } else {
            imgv_play_pause.setImageResource(R.mipmap.imgv_play_pause_00_ms);
        }
        // initMusicPlayer must come first because startRhythm reads musicPlayer.getMediaPlayer().
        initMusicPlayer();

        startRhythm();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * With zero devices in the app data the rhythm flag is forced off, so the light events are
     * skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MainApplication.getAppData().getDeviceList().size() == 0) {
            Music.setIsOpenedRhythm(false);
        }
        if(Music.isOpenedRhythm()){
            checkStatus();
        }
    }

    //    懒加载
    @Override
    protected void onLazyLoad() {
        presenter = new Music1Presenter(this);
    }

    /**
     * Posts OPEN_LIGHT then CLOSE_FLASH_LIGHT 50 ms later on the looper of the calling thread, so
     * the two always go out in that order.
     */
    private void checkStatus() {
        LogUtil.e("开灯");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                EventBus.getDefault().post(C.EVENT.OPEN_LIGHT);
                EventBus.getDefault().post(C.EVENT.CLOSE_FLASH_LIGHT);
            }
        }, 50);

    }

    //实现OnClickListener接口重写的方法
    @Override
    public void onClick(View v) {
        // When ClickFilter.filter() returns true the click is dropped, which keeps rapid taps from
        // starting playback twice.
        if (ClickFilter.filter()){
            return;
        }
        switch (v.getId()) {
            case R.id.button_backward:
                mActivity.finish();
                break;
            case R.id.button_forward:
                // Playback is paused and rhythm stopped before the microphone screen opens, so the
                // music does not keep running behind it.
                if(musicPlayer.isPlaying()){
                    musicPlayer.pause();
                    stopRhythm(C.EVENT.STOP_RHYTHM);
                }
                startActivity(new Intent(getActivity(), MicrophoneActivity.class));
                break;
            case R.id.imgv_play_mode:
                // Cycles 0 to 1 to 2 and back to 0; a value outside 0 to 2 is stored again
                // unchanged.
                int playMode = Music.getPlayMode();
                int newPlayMode = 0;
                if (playMode == 0) {
                    newPlayMode = 1;
                } else if (playMode == 1) {
                    newPlayMode = 2;
                } else if (playMode != 2) {
                    newPlayMode = playMode;
                }
                Music.setPlayMode(newPlayMode);
                if (newPlayMode == 1) {
                    imgv_play_mode.setImageResource(R.mipmap.imgv_play_mode_02_ms);
                } else if(newPlayMode == 2){
                    imgv_play_mode.setImageResource(R.mipmap.imgv_play_mode_01_ms);
                }else{
                    imgv_play_mode.setImageResource(R.mipmap.imgv_play_mode_00_ms);
                }
                break;
            // The rhythm button only reveals the song list overlay; tapping the overlay itself
            // hides it again.
            case R.id.imgv_rhythm:
                rl_music_list.setVisibility(View.VISIBLE);
                break;
            case R.id.imgv_play_pause:
                playOrPause();
                break;
            // A null next or last song makes changeSong a no-op, and the icon is refreshed only if
            // the state is 1.
            case R.id.imgv_next:
                changeSong(Music.getNextSong());
                if(Music.getSTATE() == 1){
                    imgv_play_pause.setImageResource(R.mipmap.imgv_play_pause_01_ms);
                }
                break;
            case R.id.imgv_last:
                changeSong(Music.getLastSong());
                if(Music.getSTATE() == 1){
                    imgv_play_pause.setImageResource(R.mipmap.imgv_play_pause_01_ms);
                }
                break;
            case R.id.rl_music_list:
                rl_music_list.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Acts on the stored state: 0 plays the current song from its file URL, 1 pauses and stops
     * rhythm if it was on, 2 resumes and rebuilds rhythm. State 0 with no current song does
     * nothing.
     */
    private void playOrPause() {
        try {
            if (Music.getSTATE() == 0) {
                Song song = Music.getCurrentSong();
                if (song != null) {
                    musicPlayer.play(song.getFileUrl());
                }
            } else if (Music.getSTATE() == 1) {
                musicPlayer.pause();
                if (Music.isOpenedRhythm()) {
                    stopRhythm();
                }
            } else if (Music.getSTATE() == 2) {
                musicPlayer.start();
                startRhythm();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even after an IOException, so the icon follows whatever state Music holds; state 0
        // leaves the icon unchanged.
        if (Music.getSTATE() == 1) {
            imgv_play_pause.setImageResource(R.mipmap.imgv_play_pause_01_ms);
        } else if (Music.getSTATE() == 2) {
            imgv_play_pause.setImageResource(R.mipmap.imgv_play_pause_00_ms);
        }
    }

    //实现切歌
    private void changeSong(Song song) {
        // Every known state plays the new file and sets state 1, but only a paused player (state
        // 2) also restarts rhythm here; any other state value does nothing.
        if (song == null) {
            return;
        }
        String fileUrl = song.getFileUrl();
        try {
            //原来是不播放的改为播放
            if (Music.getSTATE() == 0) {
                //不进行律动
                musicPlayer.play(fileUrl);
                Music.setSTATE(1);
                //原来是播放的,不改变播放状态
            } else if (Music.getSTATE() == 1) {
                musicPlayer.play(fileUrl);
                Music.setSTATE(1);
                //原来是暂停
            } else if (Music.getSTATE() == 2) {
                musicPlayer.play(fileUrl);
                Music.setSTATE(1);
                startRhythm();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-sends the light events when the fragment is shown again while rhythm is on.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (Music.isOpenedRhythm()) {
                checkStatus();
            }
        }
    }

    /**
     * Unregisters the listener and cancels the timer so neither touches the views after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("onDestroy");
        musicPlayer.unregisterMusicListenter(musicListenter);
        if (playPositionTimer != null) {
            playPositionTimer.cancel();
        }
        clearAnimator();
    }

    //初始化音乐播放器MusicPlayer
    private void initMusicPlayer() {
        // With no songs this returns before a listener is registered or the timer starts, leaving
        // the screen inert.
        musicPlayer = MainActivity.getMusicPlayer();
        if (Music.getSongList() == null || Music.getSongList().size() == 0) {
            return;
        }
        musicListenter = new MusicListenterImpl();
        musicPlayer.registerMusicListenter(musicListenter);

        // setSongTime marks the current song, then the loops below clear all marks and set only
        // the first file URL match back to 1.
        setSongTime();
        for (int i = 0 ; i < songList.size() ; i++){
            Song song = songList.get(i);
            song.setState(0);
        }
        Song song = Music.getCurrentSong();
        if(song != null) {
            txv_song_name.setText(song.getTitle());
            if ("unknown".equals(song.getSinger()) || "未知歌手".equals(song.getSinger())) {
                if (isAdded()) {
                    txv_singer.setText(getString(R.string.unkown_artist));
                }
            } else {
                txv_singer.setText(song.getSinger());
            }
            for (int i = 0 ; i < songList.size() ; i++){
                Song vicuna = songList.get(i);
                vicuna.setState(0);
                if(vicuna != null && vicuna.getFileUrl().equals(song.getFileUrl())){
                    vicuna.setState(1);
                    break;
                }
            }
        }
        // When already playing, the max is set from the player's own duration and the timer
        // restarted, so the bar tracks a song started before this screen opened.
        if (Music.getSTATE() == 1) {
            sb_play_time.setMax(musicPlayer.getDuration());
            playPositionTimer.start();
        }

    }

    //监听ListView播放指定的歌曲
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sets the current song before calling play, so later reads of Music.getCurrentSong return
        // the picked song; a paused player also gets rhythm rebuilt.
        if (ClickFilter.filter()){
            return;
        }
        Song song = Music.getSong(position);
        if (song != null) {
            try {
                if (Music.getSTATE() == 2) {
                    Music.setCurrentSong(song);
                    musicPlayer.play(song.getFileUrl());
                    startRhythm();
                } else {
                    Music.setCurrentSong(song);
                    musicPlayer.play(song.getFileUrl());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    //获得当前的时长
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Drops whole hours and pads to two digits: 3725000 ms gives 3725 s, minus 3600 leaves
        // 125, so minute 2, second 5, shown as 02:05.
        long second1 = progress / 1000;
        long second2 = second1 - second1 / 3600 * 3600;
        long minute = second2 / 60;
        long second3 = second2 - (minute * 60);

        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = "" + minute;
        }
        if (second3 < 10) {
            secondStr = "0" + second3;
        } else {
            secondStr = "" + second3;
        }
        txv_play_time.setText(minuteStr + ":" + secondStr);
    }

    //设置当前播放的时长
    private void setSongTime() {
        // Every song whose file URL equals the current one gets state 1 (no break), then the
        // adapter is told to redraw.
        Song song = Music.getCurrentSong();
        if(song != null){
            for (int i = 0 ; i < songList.size() ; i++){
                Song vicuna = songList.get(i);
                if(vicuna != null && song.getFileUrl().equals(vicuna.getFileUrl())){
                    vicuna.setState(1);
                }
            }
        }
        songAdapter.notifyDataSetChanged();

        if(song != null) {
            txv_song_name.setText(song.getTitle());
        }
        if (song == null) {
            return;
        }
        if (isAdded()) {
            if ("unknown".equals(song.getSinger()) || "未知歌手".equals(song.getSinger())) {
                txv_singer.setText(getString(R.string.unkown_artist));
            } else {
                txv_singer.setText(song.getSinger());
            }
        }

        // Same mm:ss formatting as onProgressChanged: 245000 ms gives 245 s, so minute 4, second
        // 5, shown as 04:05.
        int millisecond = song.getDuration();
        long second1 = millisecond / 1000;
        long second2 = second1 - second1 / 3600 * 3600;
        long minute = second2 / 60;
        long second3 = second2 - (minute * 60);

        String minuteStr;
        String secondStr;
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = "" + minute;
        }
        if (second3 < 10) {
            secondStr = "0" + second3;
        } else {
            secondStr = "" + second3;
        }

        if(isAdded()) {
            LogUtil.d("minuteStr:" + minuteStr + "secondStr:" + secondStr);
            txv_play_duration.setText(minuteStr + ":" + secondStr);
            sb_play_time.setMax(millisecond);
        }
        // Starts the timer even when isAdded() is false and the max was not set.
        playPositionTimer.start();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only when the finger lifts, so dragging changes the time text but not the playback
        // position.
        musicPlayer.seekTo(seekBar.getProgress());
    }

    /**
     * The old visualizer is stopped before a new one is bound, so only one stays attached to the
     * MediaPlayer at a time.
     */
    private void startRhythm() {
        if (Music.getVisualizerManager() != null) {
            Music.getVisualizerManager().stop();
        }
        visualizerManager = new VisualizerManager(musicPlayer.getMediaPlayer());
        Music.setVisualizerManager(visualizerManager);
        checkStatus();
    }
    /**
     * Unlike stopRhythm(String), this leaves the rhythm flag as it is and does not check the
     * visualizer for null.
     */
    private void stopRhythm() {
        Music.getVisualizerManager().stop();
        presenter.stopRhythm();
    }

    //添加动画
    private void startAnimator() {
        LogUtil.e("开始动画");
        if (rotationAnimator == null) {
            // One linear turn every 15000 ms, repeated without end.
            rotationAnimator = ObjectAnimator.ofFloat(ivCenterImage, "rotation", 0f, 360.0f);
            rotationAnimator.setDuration(15000);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setRepeatMode(ValueAnimator.INFINITE);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setInterpolator(new LinearInterpolator());//匀速
            rotationAnimator.start();
        }else{
            // A paused animator continues from its current angle instead of starting again at 0.
            rotationAnimator.resume();
        }

    }

    //暂停动画
    public void stopAnimator() {
        // Pauses only a running animator, so startAnimator can resume it at the same angle.
        if (rotationAnimator != null) {
            if (rotationAnimator.isRunning()) {
                rotationAnimator.pause();
            }
        }
    }

    //清除动画
    private void clearAnimator() {
        // Nulling the field makes the next startAnimator build a fresh animator.
        if (rotationAnimator != null) {
            if (rotationAnimator.isRunning()) {
                rotationAnimator.end();
                rotationAnimator = null;
            }
        }
    }

}
