/*
 * Plays short sounds from a single static SoundPool that is created on the first loadSound call.
 * play needs loadSound to have run first, because until then soundPool is null.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPlayer {

	/**
	 * Shared by all callers; loadSound creates it and the play methods read it.
	 */
	public static SoundPool soundPool = null;

	public static int play(int soundID){
		// Full volume on both sides, priority 1, no loop, and normal rate; returns a stream ID, or
		// zero on failure.
		return soundPool.play(soundID, 1, 1, 1, 0, 1);
	}

	public static int play(int soundID, float leftVolume, float rightVolume, int Priority, float rate){
		return soundPool.play(soundID, leftVolume, rightVolume, Priority, 0, rate);
	}


	public static int loadSound(Context ctx, int ResourceID){

		if(soundPool == null){

			// The Builder is used only when the API level is exactly 21; all other levels use the
			// constructor with 10 streams on the music stream.
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP){
				SoundPool.Builder builder = new SoundPool.Builder();
				builder.setMaxStreams(10);
				soundPool = builder.build();
			}else{
				soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			}

		}

		// Loading runs in the background; the returned sound ID is what the play methods take.
		int soundID = soundPool.load(ctx, ResourceID, 1);

		return soundID;

	}

}
