/*
 * A plain holder: every field may be null, and nothing here checks them. Setting both url and
 * entryCode is allowed, and this class does not choose between them. Each setter returns the
 * builder so calls can be chained.
 */
package com.zenlanex.smart.gzlminiapp.widget.open;

import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetErrorCallback;
import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetLifecycleCallback;

/**
 * Parameters of one widget deployment that a WidgetCreatorBuilder collects: the widget's url or
 * the entry code that gives it, and the callbacks its deploy gets.
 */
public class WidgetDeployCreatorBuilder {
    @Nullable
    private String url;
    @Nullable
    private String entryCode;
    @Nullable
    private IGodzillaMiniWidgetLifecycleCallback lifecycleCB;
    @Nullable
    private IGodzillaMiniWidgetErrorCallback errorCB;

    @Nullable
    public String getUrl() {
        return url;
    }

    /**
     * Returns this for chaining. Passing null clears a value set earlier.
     */
    public WidgetDeployCreatorBuilder setUrl(@Nullable String url) {
        this.url = url;
        return this;
    }

    @Nullable
    public String getEntryCode() {
        return entryCode;
    }

    public WidgetDeployCreatorBuilder setEntryCode(@Nullable String entryCode) {
        this.entryCode = entryCode;
        return this;
    }

    @Nullable
    public IGodzillaMiniWidgetLifecycleCallback getLifecycleCB() {
        return lifecycleCB;
    }

    /**
     * The callback is only stored here; the deploy built from these parameters receives it.
     */
    public WidgetDeployCreatorBuilder setLifecycleCB(@Nullable IGodzillaMiniWidgetLifecycleCallback lifecycleCB) {
        this.lifecycleCB = lifecycleCB;
        return this;
    }

    @Nullable
    public IGodzillaMiniWidgetErrorCallback getErrorCB() {
        return errorCB;
    }

    public WidgetDeployCreatorBuilder setErrorCB(@Nullable IGodzillaMiniWidgetErrorCallback errorCB) {
        this.errorCB = errorCB;
        return this;
    }
}
