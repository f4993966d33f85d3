/*
 * Fluent builder that collects a Context, optional custom pixel width and height (0 when never
 * set) and a lazily created list of deploy creator builders. build only stores the context and
 * returns the same instance, so getContext stays null until build is called. The getters read back
 * whatever was set.
 */
package com.zenlanex.smart.gzlminiapp.widget.open;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import java.util.ArrayList;
import java.util.List;

public class WidgetCreatorBuilder {
    @Px
    private int customWidth = 0;
    @Px
    private int customHeight = 0;
    /**
     * Null until the first addDeployCreatorBuilder call; entries keep insertion order, and
     * duplicates are kept.
     */
    @Nullable
    private List<WidgetDeployCreatorBuilder> mDeployCreatorBuilders;

    private @NonNull
    Context mContext;

    private WidgetCreatorBuilder() {
    }

    public static WidgetCreatorBuilder newInstance() {
        return new WidgetCreatorBuilder();
    }

    public WidgetCreatorBuilder addDeployCreatorBuilder(@NonNull WidgetDeployCreatorBuilder deployCreatorBuilder) {
        if (mDeployCreatorBuilders == null) {
            mDeployCreatorBuilders = new ArrayList<>();
        }
        mDeployCreatorBuilders.add(deployCreatorBuilder);
        return this;
    }

    /**
     * Creates nothing; it records the context and returns this for further chaining.
     */
    public WidgetCreatorBuilder build(@NonNull Context context) {
        this.mContext = context;
        return this;
    }

    public @NonNull
    Context getContext() {
        return mContext;
    }

    public int getCustomHeight() {
        return customHeight;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    public @Nullable
    List<WidgetDeployCreatorBuilder> getDeployCreatorBuilders() {
        return mDeployCreatorBuilders;
    }

    public WidgetCreatorBuilder setCustomHeight(@Px int customHeight) {
        this.customHeight = customHeight;
        return this;
    }

    public WidgetCreatorBuilder setCustomWidth(@Px int customWidth) {
        this.customWidth = customWidth;
        return this;
    }
}
