// Stand-in for Android-PickerView's OptionsPickerBuilder: collects the texts and colours of a
// one-column option picker.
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
    public OptionsPickerBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    /** Confirm button text. */
    public OptionsPickerBuilder setSubmitText(String text) {
        submitText = text;
        return this;
    }

    /** Title bar background colour. */
    public OptionsPickerBuilder setTitleBgColor(int color) {
        titleBackgroundColor = color;
        return this;
    }

    /** Text colour of the selected row. */
    public OptionsPickerBuilder setTextColorCenter(int color) {
        centerTextColor = color;
        return this;
    }

    /** Text colour of the other rows. */
    public OptionsPickerBuilder setTextColorOut(int color) {
        outerTextColor = color;
        return this;
    }

    /** Picker background colour. */
    public OptionsPickerBuilder setBgColor(int color) {
        backgroundColor = color;
        return this;
    }

    /** Row text size in sp. */
    public OptionsPickerBuilder setContentTextSize(int sizeSp) {
        contentTextSize = sizeSp;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
