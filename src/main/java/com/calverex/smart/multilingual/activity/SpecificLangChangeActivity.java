/*
 * Lists the resource entries for one language, chosen by the "language_type", "language_num" and
 * "language_code" intent extras. The title is the type and number joined by "-". The presenter is
 * built with the language code and loads at once, and its results reach the adapter through
 * updateResourceItems. onCreate keeps the order toolbar, intent data, list, presenter, because the
 * presenter needs the code and the adapter.
 */
package com.calverex.smart.multilingual.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.multilingual.adapter.SpecificLangAdapter;
import com.calverex.smart.multilingual.model.ISpecificResourceView;
import com.calverex.smart.multilingual.presenter.SpecificLangResourcePresenter;
import com.calverex.smart.personal.setting.plug.R;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.stencil.bean.MenuBean;
import com.calverex.stencil.utils.RecyclerViewUtils;

import java.util.ArrayList;

public class SpecificLangChangeActivity extends BaseActivity implements ISpecificResourceView {

    private static final String TAG = "SpecificLangChangeActivity";
    private RecyclerView mLangRv;
    private SpecificLangAdapter mSpecificLangAdapter;
    private SpecificLangResourcePresenter resourcePresenter;
    /**
     * Filled from intent extras; getStringExtra returns null for a missing key.
     */
    private String languageType, languageNum, languageCode;


    private void initData() {
        Intent intent = getIntent();
        languageType = intent.getStringExtra("language_type");
        languageNum = intent.getStringExtra("language_num");
        languageCode = intent.getStringExtra("language_code");
        // Types "A" and number "3" give the title "A-3"; a missing extra shows as "null" in the
        // title.
        setTitle(languageType + "-" + languageNum);
    }

    private void initMenu() {
        setDisplayHomeAsUpEnabled();
    }

    private void initPresenter() {
        // Needs languageCode, so initData must run before this in onCreate.
        resourcePresenter = new SpecificLangResourcePresenter(this, this, languageCode);
        // Starts loading right away; results arrive in updateResourceItems, which is why initView
        // comes first.
        resourcePresenter.loadResource();
    }

    private void initView() {
        mLangRv = findViewById(R.id.rv_specific_lang);
        mSpecificLangAdapter = new SpecificLangAdapter(this);
        LinearLayoutManager multiLangLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mLangRv.setLayoutManager(multiLangLayoutManager);
        RecyclerViewUtils.initRecycler(mLangRv);
        mLangRv.setAdapter(mSpecificLangAdapter);
    }


    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multilingual_activity_specific_lang);
        initToolbar();
        initMenu();
        // Runs after initToolbar so setTitle has a toolbar, and before initPresenter, which reads
        // languageCode.
        initData();
        initView();
        initPresenter();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips the presenter when onCreate never created it.
        if (resourcePresenter!=null){
            resourcePresenter.onDestroy();
        }
    }

    @Override
    public void updateResourceItems(ArrayList<MenuBean> items) {
        // Replaces all rows; a null list empties the adapter.
        mSpecificLangAdapter.setData(items);
    }
}
