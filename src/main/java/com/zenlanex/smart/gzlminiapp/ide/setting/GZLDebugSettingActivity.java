/*
 * Debug settings screen for toggling debug JS injection, showing the saved JS engine choice and
 * opening a typed or scanned route URL. onCreate reads the saved values from GZLDebugUtil and
 * reflects them in the radio buttons and the URL field. Radio clicks and the route action write
 * back through GZLDebugUtil, and openRouter normalizes the URL, routes it via GZLWrapper and then
 * saves it so it pre-fills on the next visit. A main-looper Handler is created in onCreate, and
 * its pending callbacks are removed in onDestroy.
 */
package com.zenlanex.smart.gzlminiapp.ide.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSEngineType;
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;

@SuppressLint("all")
public class GZLDebugSettingActivity extends AppCompatActivity {
    private EditText etJSCode;
    private EditText input_scan_url_id;
    private String lastScanUrlId;

    private Handler handler;
    /**
     * Posts System.exit(0) one second later on a new Handler rather than the field, so the
     * removeCallbacksAndMessages call in onDestroy does not cancel it.
     */
    private void exit(){
        Handler restartHandler = new Handler(Looper.getMainLooper());
        restartHandler.postDelayed(
                () -> System.exit(0),
                1000L/* delay */
        );
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.hide();//hide title bar
        }


        handler = new Handler(Looper.getMainLooper());
        setContentView(R.layout.activity_debug_setting);

        etJSCode = findViewById(R.id.et_js_code);

        input_scan_url_id = findViewById(R.id.input_scan_url_id);
        input_scan_url_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME Done action or a hardware Enter key-down; event is null
                // for IME actions, hence the check. Returning true consumes the action, while
                // Enter key-up falls through to false.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    openRouter(v);
                    return true;
                }
                return false;
            }
        });
        // Pre-fills the field with the URL saved by the last successful openRouter call.
        lastScanUrlId = GZLDebugUtil.getScanUrl();
        if(!TextUtils.isEmpty(lastScanUrlId)){
            input_scan_url_id.setText(lastScanUrlId);
        }

        RadioButton radioInjectsebugjs_yes = findViewById(R.id.radiobutton_injectsebugjs);
        RadioButton radioInjectsebugjs_no = findViewById(R.id.radiobutton_injectsebugjs_no);
        boolean isInjectDebugJS = GZLDebugUtil.isInjectDebugJS();
        // Both buttons are set explicitly so the pair always shows the stored injection flag.
        if (isInjectDebugJS) {
            radioInjectsebugjs_yes.setChecked(true);
            radioInjectsebugjs_no.setChecked(false);

        } else {
            radioInjectsebugjs_yes.setChecked(false);
            radioInjectsebugjs_no.setChecked(true);
        }

        RadioButton radioDefault = findViewById(R.id.gzl_debug_jsengine_default);
        RadioButton radioV8 = findViewById(R.id.gzl_debug_jsengine_v8);
        RadioButton radioWrapperV8 = findViewById(R.id.gzl_debug_jsengine_wrapper_v8);

        // An engine value outside these three leaves all three buttons in their layout default
        // state.
        JSEngineType jsEngine = GZLDebugUtil.getJSEngine();
        if ( jsEngine == JSEngineType.NONE) {
            radioDefault.setChecked(true);
            radioV8.setChecked(false);
            radioWrapperV8.setChecked(false);
        } else if (jsEngine == JSEngineType.J2V8) {
            radioDefault.setChecked(false);
            radioV8.setChecked(true);
            radioWrapperV8.setChecked(false);

        } else if (jsEngine == JSEngineType.WrapperV8) {

            radioDefault.setChecked(false);
            radioV8.setChecked(false);
            radioWrapperV8.setChecked(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Public with a single View parameter, the signature android:onClick requires. Only the two
     * injection buttons are handled; any other id, including the engine buttons, changes nothing.
     */
    public void onRadioButtonClicked(View view) {
        int id = view.getId();
        if(id == R.id.radiobutton_injectsebugjs_no){
            GZLDebugUtil.setDebugInjectJS(false);
        }else if(id == R.id.radiobutton_injectsebugjs){
            GZLDebugUtil.setDebugInjectJS(true);
        }
    }

    public void openRouter(View view) {
        String scanUrl = input_scan_url_id.getText().toString();
        if(!TextUtils.isEmpty(scanUrl)){
            scanUrl = scanUrl.replace("Smart--","Smart://");
            GZLWrapper.INSTANCE.route(this,scanUrl);

            // Saved only after routing is called, and only for non-empty input, so an empty field
            // never clears the stored URL.
            GZLDebugUtil.setScanUrl(scanUrl);
        }

    }

    public void openWidgetRouter(View view){
        // Routes by the name "miniWidget" with null extras.
        GZLWrapper.INSTANCE.route(this,"miniWidget",null);

    }
}
