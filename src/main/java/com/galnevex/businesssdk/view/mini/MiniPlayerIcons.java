/*
 * Supplies the play, pause, close and placeholder images for the mini player as Drawables decoded
 * from Base64 strings held in the code. Each getter checks its own static bitmap and, on any call
 * that finds it null, decodes it through decodeBitmap. It then hands the bitmap to wrap, which
 * builds a fresh BitmapDrawable on every call. Callers therefore get separate Drawable objects
 * that share one Bitmap per icon, and any getter can return null when decoding fails.
 */
package com.galnevex.businesssdk.view.mini;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

/**
 * 用 base64 内嵌的图标。
 * 解码结果缓存在静态变量里。
 */
abstract class MiniPlayerIcons {

    /**
     * Volatile makes a bitmap written by one thread visible to others, but there is no lock. Two
     * threads that both see null each decode, and the later assignment replaces the earlier one. A
     * field stays null after a failed decode, so the next getter call tries again.
     */
    private static volatile Bitmap sPlayBitmap;
    private static volatile Bitmap sPauseBitmap;
    private static volatile Bitmap sCloseBitmap;
    private static volatile Bitmap sPlaceholderBitmap;

    /**
     * Returns null rather than throwing, so a bad string never reaches callers as an exception.
     * The getters pass that null on through wrap.
     */
    private static Bitmap decodeBitmap(String base64) {
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which the catch below
            // turns into null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // decodeByteArray returns null instead of throwing when the bytes are not an image the
            // platform can decode, so null can come from either step.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable getPlayIcon() {
        // This null check limits decoding to calls made before the first success. Without it, the
        // string would be decoded again on every call.
        if (sPlayBitmap == null) {
            sPlayBitmap = decodeBitmap("UklGRkIEAABXRUJQVlA4WAoAAAAwAAAAUAAAUAAASUNDUMgBAAAAAAHIAAAAAAQwAABtbnRyUkdCIFhZWiAH4AABAAEAAAAAAABhY3NwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAQAA9tYAAQAAAADTLQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAlkZXNjAAAA8AAAACRyWFlaAAABFAAAABRnWFlaAAABKAAAABRiWFlaAAABPAAAABR3dHB0AAABUAAAABRyVFJDAAABZAAAAChnVFJDAAABZAAAAChiVFJDAAABZAAAAChjcHJ0AAABjAAAADxtbHVjAAAAAAAAAAEAAAAMZW5VUwAAAAgAAAAcAHMAUgBHAEJYWVogAAAAAAAAb6IAADj1AAADkFhZWiAAAAAAAABimQAAt4UAABjaWFlaIAAAAAAAACSgAAAPhAAAts9YWVogAAAAAAAA9tYAAQAAAADTLXBhcmEAAAAAAAQAAAACZmYAAPKnAAANWQAAE9AAAApbAAAAAAAAAABtbHVjAAAAAAAAAAEAAAAMZW5VUwAAACAAAAAcAEcAbwBvAGcAbABlACAASQBuAGMALgAgADIAMAAxADZBTFBI4QEAAA0kAUmKyoiIRg5ta8ce3dh2KielUdnpbNu2bduVOtsc27Zt2/PNep9yioiYAIJAkP0dRllolgAiYgKc2La1LPc3aOS/4oyAzhDcuhOpNEg02s8AfBIk1+qV9Tfcic77EikiJgD/+xSMDtK7t79njQ6tSQDKZjF8aUeJEJvAr62aDma8JMEbfxiVkD9DgeOfQK1NOu4Ue7p/BJi3zpe/Z035LyCQ5ZWww5jU3wC6/aezXzAl/HdATHLuJEMC4FS183PiXWb4uAHcKxoHvzLymY8jSDVoRl9k4xM/V4BV22jDJxa+8nAH4WL72IMM/GO9nr0Fb2gBX1JE6jItgFrv/dTHtACBeeWjxEChRSb2Oi2Ac0NvxxdaIFZlEnWKFsCse770Iy0QyHJJ2U0LoNd5OOMjLUCSb8h5YmDUk7aDgcRIxDGQdq8GtuMonnMv3A3O7RnN7XBgdyWD1g+lu0HrkUjQ+rFmDrTujwOtr/MPgNaFDND6MPUJaB2qAq3XokHr57YB0Ho8BrS+K10BrZtJoPV5xmWw+oWXm7ECsHsXP7FMgvJF+wElD9Jb3VuTMIir8hu3XA3Ux7bXOnHQrzteWaUHYGDVrn9WzICJe6difDBPgZULbzAkY1RogJ3bbEnFPy4AVlA4IGoAAABwBwCdASpRAFEAPjESiEKiISEYfyQAIAMEtIALbKHRHATCHOM2UDJZFG724a8kuJA0covfMBSMJqiWvVY+o15sp7xgAAD+/nzk/f//+1OMMzP//2pxAAnf//5Mqbf//8mYH///kyoAAAAA");
        }
        // Because each call gets a new drawable, bounds, alpha or tint set by one caller do not
        // affect another caller's instance, though all of them share the bitmap.
        return wrap(sPlayBitmap);
    }

    /**
     * Same lazy pattern as the play icon, with its own field, so each icon is cached
     * independently.
     */
    public static Drawable getPauseIcon() {
        if (sPauseBitmap == null) {
            sPauseBitmap = decodeBitmap("UklGRsICAABXRUJQVlA4WAoAAAAwAAAAUAAAUAAASUNDUMgBAAAAAAHIAAAAAAQwAABtbnRyUkdCIFhZWiAH4AABAAEAAAAAAABhY3NwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAQAA9tYAAQAAAADTLQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAlkZXNjAAAA8AAAACRyWFlaAAABFAAAABRnWFlaAAABKAAAABRiWFlaAAABPAAAABR3dHB0AAABUAAAABRyVFJDAAABZAAAAChnVFJDAAABZAAAAChiVFJDAAABZAAAAChjcHJ0AAABjAAAADxtbHVjAAAAAAAAAAEAAAAMZW5VUwAAAAgAAAAcAHMAUgBHAEJYWVogAAAAAAAAb6IAADj1AAADkFhZWiAAAAAAAABimQAAt4UAABjaWFlaIAAAAAAAACSgAAAPhAAAts9YWVogAAAAAAAA9tYAAQAAAADTLXBhcmEAAAAAAAQAAAACZmYAAPKnAAANWQAAE9AAAApbAAAAAAAAAABtbHVjAAAAAAAAAAEAAAAMZW5VUwAAACAAAAAcAEcAbwBvAGcAbABlACAASQBuAGMALgAgADIAMAAxADZBTFBIdwAAAAFXYCZg0iwjASc3RaxkRIRweK4MTmvbdiJSI3SAow00OpeBpQpQ4bRJuBcZZtaK6L+AoOBAO4KnfrX2iWSYZQvkkmFWAKVkmA3AKBlmM4BkmE17l4z/vua9S8aNBmCUDLMCKCXDLFsg1wzzausSzXBPQ814jw4AAFZQOCBUAAAAsAYAnQEqUQBRAD4xEodCoiEMqgAQAYJaQAW30SGAx7wVwTJdOuUWSJHGMrU3ICe7/jLjJuqwJ2QMYILutAAA/v585P3///tTw7z///tTiAAAAAAA");
        }
        return wrap(sPauseBitmap);
    }

    /**
     * Same decode-once pattern. A null result leaves the field null, so the close icon is decoded
     * again on the next call.
     */
    public static Drawable getCloseIcon() {
        if (sCloseBitmap == null) {
            sCloseBitmap =
                    decodeBitmap(
                            "UklGRj4EAABXRUJQVlA4WAoAAAAwAAAAUAAAUAAASUNDUMgBAAAAAAHIAAAAAAQwAABtbnRyUkdCIFhZWiAH4AABAAEAAAAAAABhY3NwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAQAA9tYAAQAAAADTLQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAlkZXNjAAAA8AAAACRyWFlaAAABFAAAABRnWFlaAAABKAAAABRiWFlaAAABPAAAABR3dHB0AAABUAAAABRyVFJDAAABZAAAAChnVFJDAAABZAAAAChiVFJDAAABZAAAAChjcHJ0AAABjAAAADxtbHVjAAAAAAAAAAEAAAAMZW5VUwAAAAgAAAAcAHMAUgBHAEJYWVogAAAAAAAAb6IAADj1AAADkFhZWiAAAAAAAABimQAAt4UAABjaWFlaIAAAAAAAACSgAAAPhAAAts9YWVogAAAAAAAA9tYAAQAAAADTLXBhcmEAAAAAAAQAAAACZmYAAPKnAAANWQAAE9AAAApbAAAAAAAAAABtbHVjAAAAAAAAAAEAAAAMZW5VUwAAACAAAAAcAEcAbwBvAGcAbABlACAASQBuAGMALgAgADIAMAAxADZBTFBI5wEAAAmQKwCQIVl1iGzfs23bZqT8bH6D7ezZkW0bkW3bmplqVXV4QUQwcBvJyVwiUZcrwCOgvXjrP8TXrvhvu37pTBxFhrVWJBJl+VKAEYcJyLqQXHA6hCadvet6H4k3tg4AOsynyfY/3n29Dsebiip9pcmVDEAcSTBJNvbBbqITrSn/vEo9D8UbbNeiSs9m/qC6uS31n3BSfxs7+aZTmIwMzNFETWtFKb+BZkyPw4kGPpnkyoO+U2453ykTHVTJlWoH+dUy2ejmILUSVXo0yZWVzmqn3HH+d0zkYI51U8v3B6138f49hxGFUu2guBx15b6nFfQoLkUduTPRlZlczFnBqY+AvdXhzXDslIeAmg0nBd1tK8gTcmuSoyXNR3yAjy1mVQvpfjjJEt3/Gi86/100we9ELNjGPh5ZgjmYYMFZ5JTbZZiehxPYtwUByopE7NCrVFEgEMfu06m3cT+qJHA7+ZbTEwW9uUiTqgOLjTKl5GEOxnKq6k9NDqrU91Asn+oe1Ung0wQuTTgQzaMm2ahS/0NkpDdhp9zS71l9DmaPP02GNQL2Ju6b0cmhC2gyH/B37mpEFqoUQJNn2BumvWvweL6dJqv2ATzxNGbSpqbxH2nyY9aYlYNuUPTv2LKMO2SFzqx/A+1GGwAAVlA4IGAAAADwBgCdASpRAFEAPjEUiEKiISEXHnwAIAMEtIALbWF4Bg5ipUQnC+o0GDxS2t8yYwLzWlHmKEikQYSiBthnmgRwAP7+fJT9/7JU7/9jEY///8mVXf/2M3///5MqAAAAAAA");
        }
        return wrap(sCloseBitmap);
    }

    /**
     * Built the same way as the other icons. Its string is far longer than the others, so its
     * first decode handles the most data.
     */
    public static Drawable getPlaceholderIcon() {
        if (sPlaceholderBitmap == null) {
            sPlaceholderBitmap =
                    decodeBitmap(
                            "UklGRj4FAABXRUJQVlA4WAoAAAAgAAAAbwIAigIASUNDUBgCAAAAAAIYAAAAAAQwAABtbnRyUkdCIFhZWiAAAAAAAAAAAAAAAABhY3NwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAQAA9tYAAQAAAADTLQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAlkZXNjAAAA8AAAAHRyWFlaAAABZAAAABRnWFlaAAABeAAAABRiWFlaAAABjAAAABRyVFJDAAABoAAAAChnVFJDAAABoAAAAChiVFJDAAABoAAAACh3dHB0AAAByAAAABRjcHJ0AAAB3AAAADxtbHVjAAAAAAAAAAEAAAAMZW5VUwAAAFgAAAAcAHMAUgBHAEIAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAFhZWiAAAAAAAABvogAAOPUAAAOQWFlaIAAAAAAAAGKZAAC3hQAAGNpYWVogAAAAAAAAJKAAAA+EAAC2z3BhcmEAAAAAAAQAAAACZmYAAPKnAAANWQAAE9AAAApbAAAAAAAAAABYWVogAAAAAAAA9tYAAQAAAADTLW1sdWMAAAAAAAAAAQAAAAxlblVTAAAAIAAAABwARwBvAG8AZwBsAGUAIABJAG4AYwAuACAAMgAwADEANlZQOCAAAwAAEFkAnQEqcAKLAj4xGIxEoiGhEAQAIAMEtLdwu7CNoAT2Ae+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5D32ych77ZOQ99snIe+2TkPfbJyHvtk5DeAD+/+7HAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
        }
        return wrap(sPlaceholderBitmap);
    }

    /**
     * Turns a cached bitmap into a drawable. Null in gives null out, which is how decode failures
     * reach the callers of the getters.
     */
    private static Drawable wrap(Bitmap bitmap) {
        if (bitmap == null) return null;
        // Resources.getSystem() needs no Context, but it carries only the system configuration.
        // The drawable's density scaling therefore follows the system display metrics rather than
        // any app-specific Resources.
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
