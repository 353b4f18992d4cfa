/*
 * Wraps a SoundPool. initSounds must run first, because it creates the pool, the key map and the
 * audio manager. addSound loads a raw resource under a caller-chosen integer key, and the play
 * methods look that key up and play at the current music volume. The play methods return stream
 * IDs; release frees the pool and nulls the references, after which any other call fails.
 */
package com.jalrilor.scratchkings;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class smaSoundManager {
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private AudioManager mAudioManager;
	private Context mContext;
	private boolean audioLoading = false;
	private boolean audioPlay = true;

	public void initSounds(Context theContext) {
		mContext = theContext;
		// At most 4 streams play at once, on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSound(int Index, int SoundID) {
		// Maps the caller's key to the sample ID that load returns; reusing a key replaces the
		// earlier sample.
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}

	public int playSound(int index) {
		int streamId = -1;
		if (audioPlay && !audioLoading) {
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Scales the volume to 0..1: a level of 7 out of 15 gives about 0.47 for both
			// channels.
			streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Loop 0 plays the sample once at normal rate; the method returns -1 when playback is
			// suppressed.
			streamId = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
		}
		return streamId;
	}

	public void stopSound(int index) {
		// The argument goes to SoundPool.stop as a stream ID, so pass the value a play call
		// returned, not the addSound key.
		mSoundPool.stop(index);
	}

	public int playLoopedSound(int index) {
		// Returns 0 when suppressed, unlike playSound's -1; loop -1 repeats until the stream is
		// stopped.
		int streamId = 0;
		if (audioPlay && !audioLoading) {
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			streamId = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
		}
		return streamId;
	}

	public void stopLoopedSound(int index) {
		mSoundPool.stop(index);
	}

	public void release() {
		mSoundPool.release();
		mSoundPool = null;
		mAudioManager = null;
		mSoundPoolMap = null;
	}

	public void setAudioLoadingState(boolean loading) {
		audioLoading = loading;
	}

	public void setAudioPlayState(boolean play) {
		audioPlay = play;
	}
}
