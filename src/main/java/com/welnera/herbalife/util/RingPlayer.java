/*
 * Wraps one shared MediaPlayer, set to the music stream, behind a lazily created singleton.
 * getInstance must be called before any other method, since the setters, play and pause use
 * mediaPlayer without a null check. It must be called again after stop, which releases the player
 * and sets it to null so that getInstance builds a new one. Listeners passed to the setters attach
 * only to the current player and do not carry over to a replacement.
 */
package com.welnera.herbalife.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;

public class RingPlayer implements
					OnBufferingUpdateListener,
					OnPreparedListener, 
					MediaPlayer.OnCompletionListener{
    
	private static MediaPlayer mediaPlayer; 
	public static  RingPlayer ringPlayer;
	
	
	//单例
	public static RingPlayer getInstance(){
	    if(ringPlayer ==null){
	        ringPlayer = new RingPlayer();
	    }
	    if(mediaPlayer==null){
	        mediaPlayer = new MediaPlayer();
	        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    }
	    return ringPlayer;
	}
	
	/**
	 * 设置完成事件
	 * **/
	public void setOnCompletionListener(OnCompletionListener onCompletionListener){
	    mediaPlayer.setOnCompletionListener(onCompletionListener);
	}
	
	/**
	 * 设置播放更新事件
	 * **/
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener bufferingUpdateListener){
	    mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
	}
	
	/**
	 * 设置准备事件
	 * **/
	public void setOnPreparedListener(OnPreparedListener onPreparedListener){
	    mediaPlayer.setOnPreparedListener(onPreparedListener);
	}
	
	
	
	//播放
	public void play(){
        mediaPlayer.start();
    }
	//播放URL
	public void playUrl(String ringUrl) throws Exception{
	    // reset returns a reused player to the idle state, which setDataSource requires. prepare
	    // then blocks until the source is ready, and any failure is thrown to the caller.
	    mediaPlayer.reset();
        mediaPlayer.setDataSource(ringUrl);
        mediaPlayer.prepare();
        mediaPlayer.start();
	}
	
	//暂停
	public void pause(){
		mediaPlayer.pause();
	}
	
	//停止
	public void stop(){
	    if(mediaPlayer!=null){
    		try {
    			mediaPlayer.stop();
    		} catch (IllegalStateException e) {
    			// Never started, or prepare failed: there is nothing to stop, only to release.
    		}
    		mediaPlayer.release();
    		mediaPlayer = null;
	    }
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
		
	}

	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}
	
	@Override
    public void onCompletion(MediaPlayer mp) {
		
    }

}
