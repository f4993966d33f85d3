/*
 * Turns player command strings into explicit Intents aimed at PlayerService and starts that
 * service in the foreground with them. One shared instance holds the context. Both sendCommand
 * variants pass through the same gate check first, so play, toggle, next and previous can be
 * refused while other commands go straight out. Extras are copied onto the Intent before
 * startService, which logs any launch failure instead of throwing it.
 */
package com.galnevex.businesssdk.player.command;

import android.content.Context;
import android.content.Intent;

import com.galnevex.businesssdk.player.core.local.PlayerService;
import com.galnevex.businesssdk.player.util.NativePlaybackGate;
import com.galnevex.businesssdk.utils.Logger;

import java.util.Map;
import java.util.Set;

public final class CommandFactory {
    private final Context mContext;
    /**
     * Created on first use; the context from the first getInstance call is kept for every later
     * call, whatever context those calls pass.
     */
    private static CommandFactory factory;
    private final Class<? extends PlayerService> target = PlayerService.class;

    public void sendCommand(String command) {
        if (shouldBlockCommand(command)) {
            return;
        }
        Intent intent = getIntent(mContext, command);
        startService(mContext, intent);

    }

    public void sendCommand(String command, Map<String, Object> extras) {
        if (shouldBlockCommand(command)) {
            return;
        }
        Intent intent = getIntent(mContext, command);
        // Only Integer, String and Boolean values are copied; values of other types and null
        // values are skipped without notice, and a null extras map sends the bare command.
        if (intent != null && extras != null) {
            Set<Map.Entry<String, Object>> entries = extras.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                }
            }
        }
        startService(mContext, intent);
    }

    private CommandFactory(Context context) {
        mContext = context;
    }

    public static CommandFactory getInstance(Context context) {
        if (factory == null) {
            factory = new CommandFactory(context);
        }
        return factory;
    }

    /**
     * @return an explicit Intent for the command targeting the player service, or null if no service class is set
     */
    private Intent getIntent(Context context, String command) {
        Intent intent = new Intent(command);
        if (target == null) {
            return null;
        }
        intent.setClass(context, target);
        return intent;
    }

    /**
     * Only the four playback commands are checked against NativePlaybackGate; any other string
     * returns false and is sent unconditionally. The label passed to the gate is the class name
     * joined to the command string.
     */
    private boolean shouldBlockCommand(String command) {
        if (!Command.PLAY.equals(command)
                && !Command.TOGGLE_PLAYBACK.equals(command)
                && !Command.NEXT.equals(command)
                && !Command.PREV.equals(command)) {
            return false;
        }
        return NativePlaybackGate.rejectPlaybackOperation("CommandFactory." + command);
    }

    public interface Command {
        String PLAY = "com.fmxos.player.play";
        String TOGGLE_PLAYBACK = "com.fmxos.player.toggle";
        String NEXT = "com.fmxos.player.next";
        String PREV = "com.fmxos.player.pre";
    }

    public interface Extra {
    }

    /**
     * Returns false without trying when context or intent is null, and also when the start throws;
     * the exception is logged, not rethrown.
     */
    public static boolean startService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            context.startForegroundService(intent);
            return true;
        } catch (Exception e) {
            Logger.w("CommandFactory", "startService()", e);
            return false;
        }
    }
}
