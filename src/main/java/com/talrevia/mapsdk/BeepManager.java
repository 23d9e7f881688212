/*
 * Plays a short beep from a raw resource and may vibrate when beepAndVibrate is called. Each part
 * is gated by its own flag; beep is on and vibrate is off by default. Each beep uses a new
 * MediaPlayer that releases itself when playback finishes or fails, so no player is kept between
 * calls.
 */
package com.talrevia.mapsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

/**
 * Manages beeps and vibrations.
 */
public final class BeepManager {

    private static final String TAG = "mf";

    /**
     * Volume for each channel, as a fraction of the stream's level.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_MILLIS = 200L;

    private boolean beepEnabled = true;
    private boolean vibrateEnabled = false;
    private final Context context;

    public BeepManager(Activity activity) {
        // Makes the hardware volume keys adjust the music stream while this activity is in front;
        // only the application context is kept, so the manager does not hold the activity.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        context = activity.getApplicationContext();
    }

    private static void releasePlayer(MediaPlayer mediaPlayer) {
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
    }

    private static boolean onBeepError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "Failed to beep " + what + ", " + extra);
        // release the player on a media player error
        mp.stop();
        mp.reset();
        mp.release();
        // Returning true marks the error as handled, so the completion listener does not run
        // releasePlayer on the player already released here.
        return true;
    }

    public boolean isBeepEnabled() {
        return beepEnabled;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public MediaPlayer playBeep() {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setOnCompletionListener(BeepManager::releasePlayer);
        mediaPlayer.setOnErrorListener(BeepManager::onBeepError);
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.zxing_beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                // setDataSource is finished with the descriptor by now, so closing it here does
                // not stop playback.
                file.close();
            }
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            mediaPlayer.reset();
            mediaPlayer.release();
            // On a load error the player is freed here and null is returned; on success the caller
            // gets a player that the completion listener will release.
            return null;
        }
        return mediaPlayer;
    }

    @SuppressLint("MissingPermission")
    public synchronized void beepAndVibrate() {
        if (beepEnabled) {
            playBeep();
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_MILLIS);
            }
        }
    }

    public void setBeepEnabled(boolean beepEnabled) {
        this.beepEnabled = beepEnabled;
    }

    public void setVibrateEnabled(boolean newVibrate) {
        vibrateEnabled = newVibrate;
    }
}
