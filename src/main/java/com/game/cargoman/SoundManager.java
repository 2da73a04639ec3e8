/*
 * Plays short and looped sounds from ten numbered slots through a SoundPool of four streams,
 * scaled to the music volume. initSounds must run first. addSound loads a slot, the play methods
 * store the stream id, and the stop methods use it. Disabling, or playing while disabled, stops
 * every stored stream.
 */
package com.game.cargoman;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager  {
    private SoundPool mSoundPool;
    private AudioManager 	mAudioManager;
	private Context mContext;    
    /**
     * Loaded sample ids by slot; mStreamIds holds the last stream id per slot, 0 meaning none
     * played yet.
     */
    private int[] mSoundIds = new int[10];
    private int[] mStreamIds = new int[10]; 
    private boolean mEnabled = true;   
    
    public void initSounds(Context theContext) { 
         mContext = theContext;
         mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
         mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }
    
    /**
     * Index must be 0 to 9; SoundPool loads asynchronously, so an immediate play may be silent.
     */
    public void addSound(int Index,int SoundID)  {
            mSoundIds[Index] = mSoundPool.load(mContext, SoundID, 1);
    }
    
    public void StopAll()    {
    	for (int j = 0; j < mStreamIds.length; j++) {
    		if (mStreamIds[j] != 0)
    		{
    			StopSound(j);
    		}
    	}   	
    }    
    
    public void SetEnabled(boolean status)    {
    	mEnabled = status;
    	if (!mEnabled) {
    		StopAll();
    	}
    }
    
    public void playSound(int index) {
    	if (mEnabled) {
            // SoundPool takes a volume from 0 to 1: the stream's volume index over its maximum.
            float streamVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Each play overwrites the slot's stream id, so only its latest stream can be stopped
            // later.
            mStreamIds[index] = mSoundPool.play(mSoundIds[index], streamVolume, streamVolume, 1, 0, 1f); 
    	} else {
    		StopAll();
    	}
    }
    
    public void playLoopedSound(int index) {
    	if (mEnabled) {
            float streamVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Loop count -1 repeats until the stream is stopped.
            mStreamIds[index] = mSoundPool.play(mSoundIds[index], streamVolume, streamVolume, 1, -1, 1f);
    	} else {
    		StopAll();
    	}
    }
    
    public void StopSound(int index)   {
    	// The stored id is kept after stopping.
    	if (mStreamIds[index] != 0)  {
    		mSoundPool.stop(mStreamIds[index]);
    	}
 	}       
    
    public void Release()   {
    	// After release the pool can no longer load or play, so initSounds must run again.
    	mSoundPool.release();
    }
}
