/*
 * Sends each recognised event to the player as a command string through the CommandFactory
 * instance built on the application context. An unplugged-headphones broadcast is checked first
 * and pauses only while FxPlayerManager reports playback. Any other intent is read for a key
 * event. Only key-up events lead to a command, and keys not listed are ignored.
 */
package com.galnevex.businesssdk.player.core.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.galnevex.businesssdk.player.command.CommandFactory;
import com.galnevex.businesssdk.utils.Logger;

/**
 * Turns headset and media-session buttons, and audio becoming noisy (headphones unplugged), into
 * player service commands. The "com.galnevex.businesssdk.player" broadcast is read for a media
 * button key event in the same way.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {
    private static final String TAG = "MediaButtonIntentReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger.d(TAG, "onReceive " + action);
        // The method returns after this branch, so a noisy broadcast never reaches the key-event
        // path below, whether or not a pause was sent.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            // Audio would otherwise switch to the loudspeaker.
            if (FxPlayerManager.sIsPlaying()) {
                send(context, "com.fmxos.player.pause");
            }
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Each press arrives as a down and an up event, so acting only on the up event gives one
        // command per press.
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        switch (event.getKeyCode()) {
            // The headset button shares the play/pause key's toggle, so a single-button headset
            // can both start and stop playback.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                send(context, CommandFactory.Command.TOGGLE_PLAYBACK);
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                send(context, CommandFactory.Command.PLAY);
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                send(context, "com.fmxos.player.pause");
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                send(context, "com.fmxos.player.stop");
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                send(context, CommandFactory.Command.NEXT);
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                send(context, CommandFactory.Command.PREV);
                break;
            default:
                break;
        }
    }

    /**
     * The receiver's own context is valid only during onReceive, so the factory gets the
     * application context.
     */
    private static void send(Context context, String command) {
        CommandFactory.getInstance(context.getApplicationContext()).sendCommand(command);
    }
}
