/*
 * Keeps an EditText holding a price: at most two decimals, a lone "." becomes "0.", and a leading
 * zero followed by a digit collapses to "0". After the text changes, any value above maxValue is
 * replaced by maxValue. Each setText here fires the watcher again, so the rules also run on their
 * own output.
 */
package com.base.valvodex.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.orhanobut.logger.Logger;

class PriceUtil$1 implements TextWatcher {
    public double maxValue;
    public EditText editText;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.toString().contains(".")) {
            // Digits after the point = length − 1 − index of the point. For "12.345" that is 6 − 1
            // − 2 = 3, so the text is cut to index + 3 = 5 chars, "12.34".
            if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                charSequence = charSequence.toString().subSequence(0,
                        charSequence.toString().indexOf(".") + 3);
                editText.setText(charSequence);
                editText.setSelection(charSequence.length());
            }
        }
        if (charSequence.toString().trim().substring(0).equals(".")) {
            charSequence = "0" + charSequence;
            editText.setText(charSequence);
            editText.setSelection(2);
        }

        // A leading zero may only be followed by ".". "05" is reset to "0" with the caret at 1,
        // while "0.5" is left alone.
        if (charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1) {
            if (!charSequence.toString().substring(1, 2).equals(".")) {
                editText.setText(charSequence.subSequence(0, 1));
                editText.setSelection(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Logger.d("--Editable-s------>" + editable.toString());
        String inputText = editable.toString();
        if (!TextUtils.isEmpty(inputText)) {
            // 判断是否只输入了"."
            if (inputText.equals(".") && (inputText.indexOf(".") == 0)) {
                editText.setText("");
                return;
            }
            // The value is parsed, rounded by formatPrice to two decimals half-up, then parsed
            // again, so 99.995 compares as 100.0.
            double inputNum = StringUtils.parseNumber(PriceUtil.formatPrice(StringUtils.parseNumber(inputText).doubleValue())).doubleValue();
            if (inputNum > maxValue) {
                editText.setText(String.valueOf(maxValue));
                editText.setSelection(editText.getText().length());
            }
        }
    }
}
