package com.zenlanex.smart.gzlminiapp.widget.check;

import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck;
import com.zenlanex.smart.gzlminiapp.core.check.CheckAction;
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult;
import com.zenlanex.smart.gzlminiapp.core.check.MiniAppFrameworkCheck;
import com.zenlanex.smart.gzlminiapp.core.check.ParallelI18nAndPackageCheck;
import com.zenlanex.smart.gzlminiapp.core.check.PreviewDevelopCheck;

/**
 * The entrance check of opening a mini widget: takes preview and developer versions into account,
 * makes sure the framework is there, then fetches the widget's texts and package (with the IDE's
 * debug info, when a widget is debugged); the callback hears the result.
 */
public class MiniWidgetMainEntranceCheck extends BaseEntranceCheck {
    @Nullable
    private final MiniAppInfo debugInfo;

    public MiniWidgetMainEntranceCheck(@Nullable MiniAppInfo debugInfo) {
        this.debugInfo = debugInfo;
    }

    @Override
    public CheckAction onCheck(CheckBuilder builder, @Nullable IGZLResultCallback<GZLCheckResult> callback) {
        BaseEntranceCheck first = new PreviewDevelopCheck();
        first.setNextCheck(new MiniAppFrameworkCheck())
                .setNextCheck(new ParallelI18nAndPackageCheck(debugInfo));
        return first.checkEntrance(builder, callback);
    }
}
