/*
 * A bound service that plays one audio file at a time through a single MediaPlayer and forwards
 * start, pause, completion, seek and error events to each registered MusicListenter. Clients reach
 * the service through BinderImpl.getService. play resets the player, loads and prepares the file
 * synchronously, then starts it. searchAndSortOrder queries the device's music from the media
 * store and builds Song objects. release drops the player, and isPlaying then returns false.
 */
package cn.com.dravavex.magicdisplay.music;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音乐播放服务: plays audio files with one MediaPlayer, tells its MusicListenters, and lists the
 * phone's songs from the media store.
 */
public class MusicPlayer extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {
    private final BinderImpl binder = new BinderImpl();
    /**
     * Copy-on-write lets a listener register or unregister during a callback without disturbing
     * the loop over the list.
     */
    private final List<MusicListenter> listenters = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;

    public class BinderImpl extends Binder {
        public MusicPlayer getService() {
            return MusicPlayer.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any client can bind, so the player and its callbacks are ready for the
        // first call.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void registerMusicListenter(MusicListenter listenter) {
        // Null and repeated listeners are ignored, so each listener hears each event once.
        if (listenter != null && !listenters.contains(listenter)) listenters.add(listenter);
    }

    public void unregisterMusicListenter(MusicListenter listenter) {
        listenters.remove(listenter);
    }

    /** Plays the file from its start. */
    public void play(String fileUrl) throws IOException {
        // reset returns the player to idle, so setDataSource is accepted whatever state the player
        // was in.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(fileUrl);
        // Blocks until the file is ready; a bad path throws IOException before anything starts.
        mediaPlayer.prepare();
        start();
    }

    /** Plays the file again from its start. */
    public void rePlay(String fileUrl) throws IOException {
        play(fileUrl);
    }

    public void start() {
        mediaPlayer.start();
        // Listeners are told only after playback has started.
        for (MusicListenter listenter : listenters) listenter.onStart();
    }

    public void pause() {
        // Pausing when nothing plays does nothing and tells no listener.
        if (!mediaPlayer.isPlaying()) return;
        mediaPlayer.pause();
        for (MusicListenter listenter : listenters) listenter.onPause();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void seekTo(int millisecond) {
        // Completion is reported later through onSeekComplete.
        mediaPlayer.seekTo(millisecond);
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Set to null so a second release does nothing.
            mediaPlayer = null;
        }
    }

    /**
     * The music in the media store whose title contains keyword (all of it for null), sorted by
     * title.
     */
    public List<Song> searchAndSortOrder(String keyword) {
        // Only media store entries flagged as music are listed.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] args = null;
        if (keyword != null) {
            selection += " AND " + MediaStore.Audio.Media.TITLE + " LIKE ?";
            // The keyword matches anywhere in the title, e.g. "love" becomes "%love%". It is
            // passed as an argument, so its text is not read as SQL.
            args = new String[]{"%" + keyword + "%"};
        }
        List<Song> songs = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION},
                selection, args, MediaStore.Audio.Media.TITLE + " ASC");
        // The query may return null; the result is then an empty list.
        if (cursor == null) return songs;
        try {
            while (cursor.moveToNext()) {
                // Indexes follow the projection: file path, title, artist and duration in
                // milliseconds.
                songs.add(new Song(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        return songs;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        for (MusicListenter listenter : listenters) listenter.onCompletion(mp);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        for (MusicListenter listenter : listenters) listenter.onSeekComplete(mp);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        for (MusicListenter listenter : listenters) listenter.onError(mp, what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
