package cn.com.dravavex.magicdisplay.music;

/**
 * 歌曲 (one audio file of the phone; state 1 marks the one playing in the list)
 */
public class Song {
    private final String fileUrl;
    private final String title;
    private final String singer;
    private final int duration;
    private int state;

    public Song(String fileUrl, String title, String singer, int duration) {
        this.fileUrl = fileUrl;
        this.title = title;
        this.singer = singer;
        this.duration = duration;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    /** In milliseconds. */
    public int getDuration() {
        return duration;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
