package com.albevia.rtkpowergps2;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one sound file at a time with Android's MediaPlayer; an empty name plays nothing.
 */
public class Sound {
    private MediaPlayer mPlayer;

    public Sound(Context context) {
    }

    public boolean IsPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void Play(String fileName) {
        if (fileName.isEmpty())
            return;
        // The old player is released first, so only one player holds a media resource at a time.
        // fileName must not be null.
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(fileName);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            // After any failure mPlayer is null again, so IsPlaying reports false.
            mPlayer.release();
            mPlayer = null;
        }
    }
}
