/*
 * Registers each .ttf or .otf file in the assets fonts folder with React Native's font manager,
 * under its file name without the extension, so JS styles can name those fonts. The work runs at
 * most once per process, even when listing fails.
 */
package com.calverex.smart.panel.react_native.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.calverex.smart.api.MicroContext;
import com.facebook.react.views.text.ReactFontManager;

import java.io.IOException;

/**
 * Hands the app's fonts (assets/fonts/NAME.ttf or .otf) to React Native under their names, once.
 */
public final class FontManager {
    private static final String FONT_DIR = "fonts";
    private static final FontManager INSTANCE = new FontManager();
    private boolean mInitialized;

    private FontManager() {
    }

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initFonts() {
        if (mInitialized) {
            return;
        }
        // Set before the listing, so an unreadable folder is not tried again on a later call.
        mInitialized = true;
        AssetManager assets = MicroContext.getApplication().getAssets();
        String[] files;
        try {
            files = assets.list(FONT_DIR);
        } catch (IOException e) {
            return;
        }
        if (files == null) {
            return;
        }
        for (String file : files) {
            // dot > 0 skips a bare ".ttf", which would register under an empty name; "Brand.ttf"
            // registers as "Brand" in normal style.
            int dot = file.lastIndexOf('.');
            if (dot > 0 && (file.endsWith(".ttf") || file.endsWith(".otf"))) {
                ReactFontManager.getInstance().setTypeface(file.substring(0, dot), Typeface.NORMAL,
                        Typeface.createFromAsset(assets, FONT_DIR + "/" + file));
            }
        }
    }
}
