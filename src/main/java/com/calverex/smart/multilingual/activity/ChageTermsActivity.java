/*
 * Shows a vertical list of MenuBean rows and sends each tapped row to ChageTermsPresenter. The
 * presenter gets the activity as its IChageTermsView, and rows come back through updaResourceItems
 * into the adapter. onCreate builds the layout, toolbar, title, list and then the presenter, so
 * the adapter exists before any items are delivered.
 */
package com.calverex.smart.multilingual.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.multilingual.adapter.ChageTermsAdapter;
import com.calverex.smart.multilingual.model.IChageTermsView;
import com.calverex.smart.multilingual.presenter.ChageTermsPresenter;
import com.calverex.smart.personal.setting.plug.R;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.stencil.bean.MenuBean;
import com.calverex.stencil.utils.RecyclerViewUtils;

import java.util.ArrayList;

public class ChageTermsActivity extends BaseActivity implements IChageTermsView {

    private static final String TAG = "ChageTermsActivity";
    private RecyclerView mChageRv;
    private ChageTermsAdapter chageTermsAdapter;
    private ChageTermsPresenter chageTermsPresenter;

    private void initMenu() {
        setDisplayHomeAsUpEnabled();
        setTitle(getString(R.string.thing_debug_language_view_localize));
    }

    private void initPresenter() {
        // The activity is passed for both constructor parameters; as IChageTermsView it receives
        // item lists through updaResourceItems.
        chageTermsPresenter = new ChageTermsPresenter(this, this);
    }

    private void initView() {
        mChageRv = findViewById(R.id.rv_chage_terms);
        chageTermsAdapter = new ChageTermsAdapter(this);
        LinearLayoutManager chageTermsLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mChageRv.setLayoutManager(chageTermsLayoutManager);
        RecyclerViewUtils.initRecycler(mChageRv);
        mChageRv.setAdapter(chageTermsAdapter);
        //条目点击事件
        chageTermsAdapter.setOnItemClickListener(new ChageTermsAdapter.OnItem2ClickListener() {
            @Override
            public void onItemClick(MenuBean langBean) {
                // The presenter field is read when a row is tapped, not when the listener is set,
                // so it is fine that initPresenter runs after initView.
                chageTermsPresenter.onMenuItemClick(langBean);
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
        setContentView(R.layout.multilingual_activity_chage_terms);
        initToolbar();
        initMenu();
        initView();
        // Runs last so chageTermsAdapter is already set if the presenter calls updaResourceItems.
        initPresenter();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers onDestroy running when onCreate never reached initPresenter.
        if (chageTermsPresenter!=null){
            chageTermsPresenter.onDestroy();
        }
    }

    @Override
    public void updaResourceItems(ArrayList<MenuBean> items) {
        // The adapter copies the items into its own list; a null list shows an empty screen.
        chageTermsAdapter.setData(items);
    }
}
