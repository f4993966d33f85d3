/*
 * Exposes one native command entry point and loads five native libraries when the class is first
 * initialized. If any library fails to load, class initialization fails.
 */
package com.ralbenia.intelligent.otatwo.besota.d3dsdk;

public class ImageMagic {

    public static native void MagickImageCommande(String paramString1, String paramString2);

    static {
        System.loadLibrary("ImageMagic");
        System.loadLibrary("imagequant");
        System.loadLibrary("png");
        System.loadLibrary("quantcmd");
        System.loadLibrary("lcms2");
    }


}
