package cn.com.dravavex.magicdisplay.music;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 音乐状态: the songs, the current one, the play state (0 stopped, 1 playing, 2 paused), the play
 * mode (1 random, 2 repeat one, any other the next in the list), and the rhythm.
 */
public class Music {
    private static final Random RANDOM = new Random();
    private static List<Song> songList = new ArrayList<>();
    private static Song currentSong;
    private static int STATE;
    private static int playMode;
    private static boolean isOpenedRhythm;
    private static VisualizerManager visualizerManager;

    public static List<Song> getSongList() {
        return songList;
    }

    public static void setSongList(List<Song> songList) {
        Music.songList = songList == null ? new ArrayList<Song>() : songList;
    }

    public static Song getCurrentSong() {
        return currentSong;
    }

    public static void setCurrentSong(Song currentSong) {
        Music.currentSong = currentSong;
    }

    /** The song at that place in the list, or null. */
    public static Song getSong(int position) {
        return position >= 0 && position < songList.size() ? songList.get(position) : null;
    }

    /** Moves to the song after the current one, the first after the last; null with no songs. */
    public static Song getNextSong() {
        return moveBy(1);
    }

    /** Moves to the song before the current one, the last before the first; null with no songs. */
    public static Song getLastSong() {
        return moveBy(-1);
    }

    /** Moves to a song picked at random; null with no songs. */
    public static Song getRandomSong() {
        if (songList.isEmpty()) return null;
        currentSong = songList.get(RANDOM.nextInt(songList.size()));
        return currentSong;
    }

    private static Song moveBy(int step) {
        int size = songList.size();
        if (size == 0) return null;
        int index = songList.indexOf(currentSong);
        index = index < 0 ? (step > 0 ? 0 : size - 1) : ((index + step) % size + size) % size;
        currentSong = songList.get(index);
        return currentSong;
    }

    public static int getSTATE() {
        return STATE;
    }

    public static void setSTATE(int state) {
        STATE = state;
    }

    public static int getPlayMode() {
        return playMode;
    }

    public static void setPlayMode(int playMode) {
        Music.playMode = playMode;
    }

    public static boolean isOpenedRhythm() {
        return isOpenedRhythm;
    }

    public static void setIsOpenedRhythm(boolean isOpenedRhythm) {
        Music.isOpenedRhythm = isOpenedRhythm;
    }

    public static VisualizerManager getVisualizerManager() {
        return visualizerManager;
    }

    public static void setVisualizerManager(VisualizerManager visualizerManager) {
        Music.visualizerManager = visualizerManager;
    }
}
