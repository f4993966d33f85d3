// Stand-in for Android-PickerView's OptionsPickerBuilder: collects the texts and colours of a
// one-column option picker. The one-letter setters are the names the app's code calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    public final Context context;
    public final OnOptionsSelectListener listener;
    public String cancelText = "Cancel";
    public String submitText = "OK";
    public int titleBackgroundColor;
    public int centerTextColor;
    public int outerTextColor;
    public int backgroundColor;
    public int contentTextSize = 18;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Cancel button text. */
    public OptionsPickerBuilder c(String text) {
        cancelText = text;
        return this;
    }

    /** Confirm button text. */
    public OptionsPickerBuilder g(String text) {
        submitText = text;
        return this;
    }

    /** Title bar background colour. */
    public OptionsPickerBuilder d(int color) {
        titleBackgroundColor = color;
        return this;
    }

    /** Text colour of the selected row. */
    public OptionsPickerBuilder f(int color) {
        centerTextColor = color;
        return this;
    }

    /** Text colour of the other rows. */
    public OptionsPickerBuilder b(int color) {
        outerTextColor = color;
        return this;
    }

    /** Picker background colour. */
    public OptionsPickerBuilder h(int color) {
        backgroundColor = color;
        return this;
    }

    /** Row text size in sp. */
    public OptionsPickerBuilder e(int sizeSp) {
        contentTextSize = sizeSp;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
