/*
 * Serves as the entry point of the audio codec SDK. init loads the native library and may keep an
 * application Context, and the factory methods create and destroy decoder and encoder objects. The
 * load state is a volatile flag, so a failed load can be tried again by a later init call.
 */
package com.calverex.smart.audiocodec;

import android.content.Context;

import androidx.annotation.Keep;

import com.calverex.smart.audiocodec.api.ThingAudioDecoderInterface;
import com.calverex.smart.audiocodec.api.ThingAudioDecoderListener;
import com.calverex.smart.audiocodec.api.ThingAudioEncoderInterface;
import com.calverex.smart.audiocodec.api.ThingAudioEncoderListener;
import com.calverex.smart.audiocodec.impl.ThingAudioDecoderImpl;
import com.calverex.smart.audiocodec.impl.ThingAudioEncoderImpl;
import com.calverex.smart.avlogger.toolkit.ToolKit;

@Keep
public class AudioCodecManager {
    private static final String TAG = "AudioCodecManager";
    private volatile static boolean mIsLibLoaded = false; // 标识 So 库 是否被加载成功过
    /**
     * Set only by init(Context); it stays null if only init() is called.
     */
    public static Context appContext;

    /**
     * SDK 的全局初始化
     */
    public static void init() {
        loadLibraries();
    }

    public static void init(Context ctx) {
        appContext = ctx;
        loadLibraries();
    }

    /**
     * 创建音频解码器
     * @param listener 解码回调
     * @return 解码器接口
     */
    public static ThingAudioDecoderInterface createAudioDecoder(ThingAudioDecoderListener listener) {
        return new ThingAudioDecoderImpl(listener);
    }

    /**
     * 创建音频编码器
     * @param listener 编码回调
     * @return 编码器接口
     */
    public static ThingAudioEncoderInterface createAudioEncoder(ThingAudioEncoderListener listener) {
        return new ThingAudioEncoderImpl(listener);
    }

    /**
     * 释放音频解码器
     * @param api 解码器接口
     * @return 释放结果，api 为 null 时返回 -1
     */
    public static int destroyAudioDecoder(ThingAudioDecoderInterface api) {
        // A null decoder gives -1 without any call; otherwise the result of the decoder's own
        // destroy is returned.
        if(null != api) {
            return api.destroy();
        } else {
            return -1;
        }
    }

    /**
     * 释放音频编码器
     * @param api 编码器接口
     * @return 释放结果，api 为 null 时返回 -1
     */
    public static int destroyAudioEncoder(ThingAudioEncoderInterface api) {
        if(null != api) {
            return api.destroy();
        } else {
            return -1;
        }
    }

    /**
     * Logs on every call but loads only while the flag is false. A caught exception leaves the
     * flag false, so the next init tries again. Only Exception is caught, so other Throwables from
     * the loader pass to the caller.
     */
    private static void loadLibraries() {
        ToolKit.L().i(TAG, "loadLibrary audioCodecSDK libs");
        if (!mIsLibLoaded) {
            try {
                ToolKit.ILibLoader().loadLibrary("ThingAudioCodecSDK");
                mIsLibLoaded = true;
            } catch (Exception e) {
                ToolKit.L().e(TAG, "loadLibrary failed :" + e.getMessage());
                mIsLibLoaded = false;
            }
        }
    }
}
