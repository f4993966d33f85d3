/*
 * Rewrites an EditText so that a lone "." or "0" becomes "0." with the cursor after the dot, and
 * deleting the dot from "0." clears the field; editText must be set before the watcher is
 * attached.
 */
package com.base.valvodex.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * @ Describe第二个字符串为小数点时自动补0
 */
public class CustomTextWatcher implements TextWatcher {

    public EditText editText;
    public String lastText;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Backspace on "0." leaves s = "0" with lastText "0." and hits the last branch; each
        // setText re-enters this watcher with "0." or "", which match no branch, so the rewrite
        // stops after one pass.
        if (s.toString().equals(".")&&!lastText.equals("0.")) {
            editText.setText("0" + s);
            editText.setSelection(2);
        }else if("0".equals(s.toString())&&!lastText.equals("0.")){
            editText.setText("0.");
            editText.setSelection(2);
        }else if("0".equals(s.toString())&&lastText.equals("0.")){
            editText.setText("");
            editText.setSelection(0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
