// Stand-in for Android-PickerView's OptionsPickerView: a dialog with one wheel of options; the
// confirm button reports the chosen index.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final OptionsPickerBuilder builder;
    private final List<T> items = new ArrayList<>();

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options) {
        items.clear();
        if (options != null) {
            items.addAll(options);
        }
    }

    public void show() {
        if (items.isEmpty()) {
            return;
        }
        NumberPicker picker = new NumberPicker(builder.context);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
        if (builder.backgroundColor != 0) {
            picker.setBackgroundColor(builder.backgroundColor);
        }
        new AlertDialog.Builder(builder.context)
                .setView(picker)
                .setNegativeButton(builder.cancelText, null)
                .setPositiveButton(builder.submitText, (dialog, which) -> {
                    if (builder.listener != null) {
                        // This stub shows one wheel only, so options2 and options3 are always 0,
                        // while the library can link up to three wheels.
                        builder.listener.onOptionsSelect(picker.getValue(), 0, 0, picker);
                    }
                })
                .show();
    }
}
