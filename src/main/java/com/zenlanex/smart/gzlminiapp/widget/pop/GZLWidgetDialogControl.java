package com.zenlanex.smart.gzlminiapp.widget.pop;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the widget dialogs that are showing, by the dialog id their hosting activity was opened
 * with, so the widget service and the activity can find the dialog again.
 */
public final class GZLWidgetDialogControl {

    private static final Map<Integer, GodzillaWidgetDialog> DIALOGS = new ConcurrentHashMap<>();

    private GZLWidgetDialogControl() {
    }

    /** Keeps the dialog under the id, replacing one kept before under it. */
    public static void saveWidgetDialog(int dialogId, @Nullable GodzillaWidgetDialog dialog) {
        if (dialog == null) {
            DIALOGS.remove(dialogId);
        } else {
            DIALOGS.put(dialogId, dialog);
        }
    }

    /** The dialog kept under the id, or null. */
    @Nullable
    public static GodzillaWidgetDialog getDialog(int dialogId) {
        return DIALOGS.get(dialogId);
    }

    /** Forgets the dialog kept under the id. */
    public static void removeWidgetDialog(int dialogId) {
        DIALOGS.remove(dialogId);
    }
}
