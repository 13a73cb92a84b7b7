/*
 * Playback callback base whose every method is empty, so subclasses override just the
 * MediaPlayer-style events they need.
 */
package cn.com.dravavex.magicdisplay.sevice.music;

import android.media.MediaPlayer;

public abstract class MusicListenter {

	/**
	 * call when play the music
	 */
	public void onStart(){
		
	};
	
	public void onCompletion(MediaPlayer mp){
		
	};
	
	public void onError(MediaPlayer mp, int what, int extra){
		
	};
	
	public void onSeekComplete(MediaPlayer mp) {
		
	};
	public void onPause(){};
}
