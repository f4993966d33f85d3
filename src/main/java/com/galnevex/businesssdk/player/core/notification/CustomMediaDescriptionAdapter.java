/*
 * Supplies the notification's title, artist text, large icon and tap intent from the playable
 * currently held by FxPlayerManager. Title and text fall back to fixed placeholder strings when
 * there is no playable or the field is empty. The large icon is returned from a cached bitmap at
 * once while ImageUpdater loads the current image URL in the background. When loading finishes,
 * the cache is replaced and the notification manager is handed the new bitmap through its
 * callback.
 */
package com.galnevex.businesssdk.player.core.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.galnevex.businesssdk.player.core.local.FxPlayerManager;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.util.LaunchIntent;
import com.galnevex.businesssdk.utils.Logger;

public class CustomMediaDescriptionAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {

    private final Context context;
    private final ImageUpdater imageUpdater;
    /**
     * Last bitmap delivered by ImageUpdater; null until the first load finishes, and written on
     * the main thread by the update callback.
     */
    private Bitmap currentLargeIcon;

    public CustomMediaDescriptionAdapter(Context context) {
        this.context = context;
        this.imageUpdater = new ImageUpdater(context);
    }

    @Override
    public PendingIntent createCurrentContentIntent(Player player) {
        Logger.d("CustomMediaDescriptionAdapter", "createCurrentContentIntent");

        Intent intent = LaunchIntent.get(context);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time; FLAG_IMMUTABLE stops receivers from altering it.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public CharSequence getCurrentContentText(Player player) {
        Logger.d("CustomMediaDescriptionAdapter", "getCurrentContentText ");
        FxPlayerManager manager = FxPlayerManager.getInstance(context);
        Playable playable = manager.getCurrentPlayable();
        if (playable != null && !TextUtils.isEmpty(playable.getArtist())) {
            return playable.getArtist();
        }
        // Placeholder for a missing playable or an empty artist.
        return "未知艺术家";
    }

    @Override
    public CharSequence getCurrentContentTitle(Player player) {
        Logger.d("CustomMediaDescriptionAdapter", "getCurrentContentTitle");
        FxPlayerManager manager = FxPlayerManager.getInstance(context);
        Playable playable = manager.getCurrentPlayable();
        if (playable != null && !TextUtils.isEmpty(playable.getTitle())) {
            return playable.getTitle();
        }
        return "未知标题";
    }

    @Override
    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
        Logger.d("CustomMediaDescriptionAdapter", "getCurrentLargeIcon ");

        FxPlayerManager manager = FxPlayerManager.getInstance(context);
        Playable playable = manager.getCurrentPlayable();

        // With no URL the cached icon, possibly from an earlier track or null, is shown and no
        // load starts.
        if (playable == null || TextUtils.isEmpty(playable.getImgUrl())) {
            return currentLargeIcon;
        }

        String imgUrl = playable.getImgUrl();

        // Each call starts a new download, even for an unchanged URL; failures arrive here as
        // ImageUpdater's default bitmap, which then becomes the cached icon.
        imageUpdater.updateImage(imgUrl, new ImageUpdater.OnImageCallback() {

            @Override
            public void onUpdate(@NonNull Bitmap bitmap) {
                Logger.d("CustomMediaDescriptionAdapter", "getCurrentLargeIcon onUpdate");
                currentLargeIcon = bitmap;
                callback.onBitmap(bitmap);
            }
        });

        // Returned before the download finishes, so the first request for a new track shows the
        // previous icon until callback.onBitmap delivers the new one.
        return currentLargeIcon;
    }
}
