/*
 * Plays a sound chosen by key. The self-record key plays from the recorded file, and any other key
 * plays from a bundled raw resource. Each call makes its own MediaPlayer and releases it when
 * playback completes, so rapid presses play over each other.
 */
package com.fenremex.pewpew;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class SoundPlayer {

    public static void playSound(Context context, String sound) {
        // The self-record key is diverted here, before getRawSoundId, because that method throws
        // for it.
        if (sound.equals(SoundConstants.SELF_RECORD)) {
            playRecordedPew();
            return;
        }
        // MediaPlayer.create also prepares the player synchronously, so start can follow right
        // away.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, getRawSoundId(sound));
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing in the completion callback frees the player's native resources once
                // the clip ends.
                mp.stop();
                mp.release();
            }
        });

        mediaPlayer.start();
    }

    private static void playRecordedPew() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // Reads the same path that RecordingHelper writes to.
            mediaPlayer.setDataSource(SoundConstants.SELF_RECORD_FILE_NAME);
            // Synchronous prepare. If the file cannot be read, the IOException is logged, the
            // player is released and nothing plays.
            mediaPlayer.prepare();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                }
            });

            mediaPlayer.start();
        } catch (IOException e) {
            Log.e("mahalo", "playRecordedPew prepare() failed: ", e);
            mediaPlayer.release();
        }
    }

    private static int getRawSoundId(String sound) {
        // Any key not listed here, including LASER_PEW, falls through to the laser sound. For
        // example, "laser_pew" returns R.raw.laser_pew.
        switch (sound) {
            case SoundConstants.BOY_PEW:
                return R.raw.boy_pew;
            case SoundConstants.GIRL_PEW_1:
                return R.raw.girl_pew_1;
            case SoundConstants.GIRL_PEW_2:
                return R.raw.girl_pew_2;
            case SoundConstants.GIRL_PEW_3:
                return R.raw.girl_pew_pew;
            case SoundConstants.SELF_RECORD:
                // SELF_RECORD has no raw resource. playSound handles it before calling this
                // method.
                throw new IllegalArgumentException("SELF_RECORD should not be passed into getRawSoundId!");
        }
        // Default value will be the laser pew.
        return R.raw.laser_pew;
    }
}
