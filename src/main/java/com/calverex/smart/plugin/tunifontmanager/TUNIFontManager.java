/*
 * Plugin that answers the font calls with no state kept between them. getIconfontInfo finds the
 * icon font service through the micro-context service manager and wraps its name map in an
 * IconfontInfoBean. checkCurrentSystemSupportEmoji builds a throwaway TextPaint and asks
 * PaintCompat whether the current font has a glyph for the requested text. The class annotation
 * names AbsIconFontService, the same type getIconfontInfo looks up.
 */
package com.calverex.smart.plugin.tunifontmanager;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.core.graphics.PaintCompat;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.iconfont.AbsIconFontService;
import com.calverex.smart.modular.annotation.ThingRequireApi;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tunifontmanager.bean.CheckEmojiRequest;
import com.calverex.smart.plugin.tunifontmanager.bean.IconfontInfoBean;

import java.util.Map;

@ThingRequireApi(types = AbsIconFontService.class)
public class TUNIFontManager extends ThingBaseUniPlugin implements ITUNIFontManagerSpec {

    public TUNIFontManager(TUNIContext uniContext) {
        super(uniContext);
    }

    /**
     * Returns PaintCompat.hasGlyph for the text, which is true when the paint's typeface can
     * render it. A new paint is built on each call, so nothing is cached between checks.
     */
    private boolean isEmojiSupported(@NonNull String text) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Context ctx = this.getContext();
        // Without a context the paint keeps its default density, and the check still runs.
        if (ctx != null) {
            paint.density = ctx.getResources().getDisplayMetrics().density;
        }
        paint.setTextSize(48);
        return PaintCompat.hasGlyph(paint, text);
    }

    @Override
    public void checkCurrentSystemSupportEmoji(@NonNull CheckEmojiRequest checkEmojiRequest,ITUNIChannelCallback<ThingPluginResult<Boolean>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback){
        String emojiStr = checkEmojiRequest.emoji;
        // A null or empty emoji is answered with success(false) rather than an error, so
        // errorCallback is never used by this method.
        if(emojiStr != null && !emojiStr.isEmpty()){
            TUNIResultUtil.success(successCallback,isEmojiSupported(emojiStr));
        } else {
            TUNIResultUtil.success(successCallback,false);
        }
    }

    @Override
    public void getIconfontInfo(ITUNIChannelCallback<ThingPluginResult<IconfontInfoBean>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        IconfontInfoBean iconfontInfo = new IconfontInfoBean();
        AbsIconFontService service =  (AbsIconFontService) MicroContext.getServiceManager().findServiceByInterface(AbsIconFontService.class.getName());
        Map<String,String> data = null;
        // When no service is registered, the caller gets DEVICEKIT_SERVICE_NULL on the error
        // callback and the success callback is not called.
        if(service == null){
            TUNIResultUtil.error(errorCallback, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        } else {
            data = service.getIconFontMap();
        }
        // The map returned by the service is placed into the bean unchanged.
        iconfontInfo.nameMap = data;
        TUNIResultUtil.success(successCallback,iconfontInfo);
    }

}
