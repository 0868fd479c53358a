/*
 * Shows a single button that toggles the notification sound. The player field decides the state:
 * null means stopped, non-null means playing.
 */
package com.dalvanix.common.activity.test;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.widget.Button;

/**
 * Debug screen: plays and stops the device's notification sound.
 */
public class TestMediaPlayActivity extends Activity {
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Button playButton = new Button(this);
        playButton.setText("Play");
        playButton.setOnClickListener(v -> {
            // Each Play creates a fresh player, because Stop releases the old one.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                // MediaPlayer.create returns null when the sound cannot be prepared; the button
                // then stays at "Play".
                if (mediaPlayer == null) return;
                mediaPlayer.start();
                playButton.setText("Stop");
            } else {
                mediaPlayer.release();
                // Clearing the field after release marks the state as stopped, so the next click
                // goes down the create branch.
                mediaPlayer = null;
                playButton.setText("Play");
            }
        });
        setContentView(playButton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a player still held when the screen closes.
        if (mediaPlayer != null) mediaPlayer.release();
    }
}
