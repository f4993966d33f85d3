/*
 * Chooses a menu layout from the type of the Message in the "message" extra and reports the chosen
 * action only as a result code, with no data attached.
 */
package com.hyphenate.helpdesk.easeui.cec.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.R;

/**
 * 按消息类型显示上下文菜单，并返回所选的操作。
 */
public class ContextMenuActivity extends BaseActivity {
    
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;

    @Override
    public int getLayoutId() {
        // The "message" extra must be present; types other than text, image, location and voice
        // fall through to 0.
        Message message = getIntent().getParcelableExtra("message");
        switch (message.getType()) {
            case TXT:
                return R.layout.em_context_menu_for_text;
            case IMAGE:
                return R.layout.em_context_menu_for_image;
            case LOCATION:
                return R.layout.em_context_menu_for_location;
            case VOICE:
                return R.layout.em_context_menu_for_voice;
            default:
                break;
        }
        return 0;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {

    }

    @Override
    public void onEvent() {

    }

    public void copy(View view) {

        // The caller gets only the code and must remember which message it opened the menu for.
        setResult(RESULT_CODE_COPY);
        finish();
    }

    public void delete(View view) {

        setResult(RESULT_CODE_DELETE);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no menu view consumes closes the menu without setting a result.
        finish();
        return true;
    }


}
