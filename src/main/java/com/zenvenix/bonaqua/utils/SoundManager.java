/*
 * Plays one notification sound chosen by an id, creating a new MediaPlayer on each call. The
 * standard id plays the system default notification ringtone and any other id plays a bundled
 * sound resource. clean stops and releases the most recently created player.
 */
package com.zenvenix.bonaqua.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.zenvenix.bonaqua.R;

public class SoundManager implements Constants {

    String TAG = SoundManager.class.getName();

    private Context context;
    private MediaPlayer mp;
    private AssetFileDescriptor descriptor;

    public SoundManager(Context context) {
        this.context = context;
    }

    public void playSound(int index) {
        if (index == SOUND_STANDARD_ID) {
            mp = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        } else {
            // Any id other than SOUND_STANDARD_ID and SOUND_DRINK_ID falls back to SOUND_WATER.
            int sound = SOUND_WATER;
            if (index == SOUND_DRINK_ID) {
                sound = SOUND_DRINK;
            }
            mp = MediaPlayer.create(context, sound);
        }
        // MediaPlayer.create returns null if the source cannot be prepared; then nothing plays.
        if (mp != null) mp.start();
    }

    public void clean() {
        mp.stop();
        mp.release();
    }
}
