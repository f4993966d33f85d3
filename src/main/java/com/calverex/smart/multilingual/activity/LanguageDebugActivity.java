/*
 * Runs a debug screen that lists LanguageBean entries and turns adapter callbacks into
 * LanguageDebugPresenter actions: toggling the debug tool, opening the user guide, uploading and
 * then switching the app language, and switching to release. The activity handles edge-to-edge
 * insets itself. The toolbar gets the top system-bar inset as padding and the root view gets the
 * bottom inset, while isSystemBarsPadding returns false. The presenter shows and hides a full-page
 * loading view and pushes list data through updateItems.
 */
package com.calverex.smart.multilingual.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.multilingual.adapter.MultiLangSelectAdapter;
import com.calverex.smart.multilingual.bean.LanguageBean;
import com.calverex.smart.multilingual.bean.UploadAppLanguageCallback;
import com.calverex.smart.multilingual.model.ILanguageDebugView;
import com.calverex.smart.multilingual.presenter.LanguageDebugPresenter;
import com.calverex.smart.personal.setting.plug.R;
import com.calverex.smart.uispecs.component.ProgressUtils;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.stencil.utils.RecyclerViewUtils;

import java.util.List;

public class LanguageDebugActivity extends BaseActivity implements ILanguageDebugView, View.OnClickListener {

    private static final String TAG = "LanguageDebugActivity";
    private RecyclerView mMultiLangView;
    private MultiLangSelectAdapter mDebugAdapter;
    private LanguageDebugPresenter debugPresenter;
    /**
     * Kept as a field because the insets listener reads it after initView returns.
     */
    private View toolbarView;

    private void initMenu() {
        setDisplayHomeAsUpEnabled();
        setTitle(getString(R.string.thing_debug_language_mode));
    }

    private void initPresenter() {
        debugPresenter = new LanguageDebugPresenter(this, this);
    }

    private void initView() {
        mMultiLangView = findViewById(R.id.rv_multi_lang);
        //title
        toolbarView = findViewById(R.id.action_bar_layout);
        View rootView = findViewById(R.id.multilingual_activity);
        //处理边到边的问题
        ViewCompat.setOnApplyWindowInsetsListener(toolbarView, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                // systemBars covers both the status bar and the navigation bar, so top and bottom
                // come from one Insets value.
                Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                // Only the top padding is replaced, so insets dispatched again never pile up; a
                // top inset of 72 px gives the toolbar exactly 72 px of top padding.
                toolbarView.setPadding(toolbarView.getPaddingLeft(),
                        statusBars.top,
                        toolbarView.getPaddingRight(),
                        toolbarView.getPaddingBottom());

                // The bottom inset goes on the root view so the list ends above the navigation
                // bar, while its other three paddings stay as they were.
                rootView.setPadding(rootView.getPaddingLeft(),
                        rootView.getPaddingTop(),
                        rootView.getPaddingRight(),
                        statusBars.bottom);
                // Returning CONSUMED stops the toolbar's children from applying the same insets a
                // second time.
                return WindowInsetsCompat.CONSUMED;
            }
        });

        mDebugAdapter = new MultiLangSelectAdapter(this);
        LinearLayoutManager multiLangLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mMultiLangView.setLayoutManager(multiLangLayoutManager);
        RecyclerViewUtils.initRecycler(mMultiLangView);
        mMultiLangView.setAdapter(mDebugAdapter);
        //条目点击事件
        mDebugAdapter.setOnItemClickListener(new MultiLangSelectAdapter.OnItemClickListener() {
            @Override
            public void debugToolOpen(boolean result) {
                // Passes on the on/off state reported by the adapter.
                debugPresenter.switchDebugTool(result);
            }

            @Override
            public void onUpdateResourceBtnClick() {
            }

            @Override
            public void onViewUserGuideMiniApp() {
                debugPresenter.launchUserGuideMiniApp();
            }

            @Override
            public void onItemClick() {
                // switchAppLanguage runs only from onFinish, so the language switch waits until
                // the presenter ends the upload and invokes the callback.
                debugPresenter.uploadAppLanguage(new UploadAppLanguageCallback() {
                    @Override
                    public void onFinish() {
                        debugPresenter.switchAppLanguage();
                    }
                });
            }

            @Override
            public void onSwitchToReleaseBtnClick() {
                debugPresenter.switchToRelease();
            }
        });

    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multilingual_activity_debug);
        initToolbar();
        initMenu();
        initView();
        // Created last; each adapter callback reads debugPresenter at tap time, so the list can be
        // wired in initView before the presenter exists.
        initPresenter();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running before initPresenter.
        if (debugPresenter != null) {
            debugPresenter.onDestroy();
        }
    }

    @Override
    public void showLoading() {
        // Paired with hideLoading; both go through ProgressUtils' full-page loading view.
        ProgressUtils.showLoadingViewFullPage(this);
    }

    @Override
    public void hideLoading() {
        ProgressUtils.hideLoadingViewFullPage();
    }

    @Override
    public void updateItems(List<LanguageBean> langBean) {
        // Replaces the adapter's whole list with the presenter's entries.
        mDebugAdapter.setData(langBean);
    }

    @Override
    public void onClick(View v) {
        // Reacts only to the rl_words_look view and opens the same user guide as the adapter
        // callback.
        if (v.getId() == R.id.rl_words_look) {
            debugPresenter.launchUserGuideMiniApp();

        }
    }

    @Override
    public boolean isSystemBarsPadding() {
        // Returns false, because initView's insets listener applies the system-bar padding itself.
        return false;
    }
}
