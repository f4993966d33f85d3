/*
 * Lets the user pick one or more images from the device's image media store and returns the choice
 * to the caller. onInitView injects the routing extras and creates the scanner, and onEvent starts
 * the scan. The scan hands a cursor to loadPictures, which fills the shared pictures list, sorts
 * it newest first and attaches a grid adapter. The confirm button gathers the entries flagged as
 * chosen and returns them as a result.
 */
package com.valvodex.my.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.utils.ContextCompatUtils;
import com.base.baseus.utils.ImageScanner;
import com.base.baseus.utils.ScreenUtil;
import com.base.baseus.widget.bar.ComToolBar;
import com.valvodex.model.my.PictureInfo;
import com.valvodex.my.R;
import com.valvodex.my.view.adapter.ChoiceImageAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 选择图片
 */
@Route(name = "图片多选", path = "/my/activities/ChoiceMulitePicActiviy")
public class ChoiceMulitePicActiviy extends BaseActivity implements View.OnClickListener {

    public ComToolBar toolBar;

    public RecyclerView recyclerView;
    /**
     * Holds PictureInfo objects. The adapter gets this same list, so the isChoiced flags read on
     * confirm live on these objects.
     */
    public List pictures;

    /**
     * Set by ARouter injection in onInitView and handed to the adapter as its maximum selection
     * count.
     */
    @Autowired(name = "limitSize")
    int limitSize;

    @Autowired(name = "isSingleChoice")
    boolean isSingleChoice = false;

    public ImageScanner imageScanner;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choice_mulite_pic;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onClick(View v)  {
        switch (v.getId()) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // imageScanner is only created in onInitView, hence the null check.
        if (imageScanner != null) {
            imageScanner.removeCallbacks();
        }
    }

    @Override
    public void onEvent() {
        toolBar.setOnLeftClickListener(view -> {
            finish();
        }).setOnRightClickListener(this::onConfirmClick);

        // The scan starts only after the toolbar handlers are attached.
        initData();
    }

    private void initData() {
        // The scanner delivers a Cursor to loadPictures, which reads it to the end and closes it.
        imageScanner.scan(cursor -> loadPictures(cursor));
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Must run first so limitSize and isSingleChoice hold the passed values before
        // loadPictures reads them.
        ARouter.getInstance().inject(this);
        pictures = new ArrayList();

        toolBar = (ComToolBar) findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rv);

        // Four thumbnails per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        toolBar.getMTvRightTit().setTextColor(getColor(R.color.c_111113));
        // Converts the dimension from pixels to sp before passing it as the title size.
        toolBar.setRightTitleTextSize(ScreenUtil.px2sp(ChoiceMulitePicActiviy.this.getApplicationContext(), ContextCompatUtils.getDimensionPixelSize(R.dimen.sp15)));
        imageScanner = new ImageScanner(this);
    }


    /**
     * 获取所有选择的图片
     */
    public ArrayList<PictureInfo> getSelectedPictures() {
        // Keeps the sorted order and returns an empty list when nothing is chosen.
        ArrayList selectedPictures = new ArrayList();
        for (int i = 0, sz = pictures.size(); i < sz; i++) {
            PictureInfo pictureInfo = (PictureInfo) pictures.get(i);
            if (pictureInfo.isChoiced) {
                selectedPictures.add(pictureInfo);
            }
        }
        return selectedPictures;
    }

    public final void loadPictures(Cursor mCursor) {
        // moveToNext advances from the cursor's current position. Each row becomes a path and a
        // formatted date string.
        while (mCursor.moveToNext()) {
            String imagePath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateTime = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));

            PictureInfo pictureInfo = new PictureInfo(imagePath, formatTime(dateTime));
            pictures.add(pictureInfo);
        }

        // The cursor is closed here, so the scanner must not reuse it.
        mCursor.close();

        //按时间降序
        Collections.sort(pictures, new YMComparator());
        //显示
        ChoiceImageAdapter choiceImageAdapter = new ChoiceImageAdapter(R.layout.item_choice_picture, pictures);
        // The adapter is built after sorting and holds the same list the confirm step reads.
        choiceImageAdapter.setSingleChoice(isSingleChoice);
        choiceImageAdapter.setMaxSelectCount(limitSize);
        recyclerView.setAdapter(choiceImageAdapter);
    }

    public static String formatTime(long times) {
        // A new formatter on each call, since SimpleDateFormat instances are not thread-safe. The
        // "HH" field is 24-hour, so the strings sort in time order within a day.
        SimpleDateFormat foMillisecond = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        // DATE_ADDED is in seconds and Date expects milliseconds, so a value of 1 becomes 1000 ms.
        Date date = new Date(times * 1000);
        return foMillisecond.format(date);
    }

    /**
     * Compares the formatted strings. Every field is zero-padded to a fixed width, so text order
     * matches time order, and comparing e2 to e1 puts the newest first. Images added within the
     * same second compare equal.
     */
    public class YMComparator implements Comparator<PictureInfo> {
        public int compare(PictureInfo e1, PictureInfo e2) {
            return e2.getTime().compareTo(e1.getTime());
        }
    }

    public final void onConfirmClick(View view) {
        List<PictureInfo> selectedPictures = getSelectedPictures();
        Intent intent = new Intent();
        // The cast holds because getSelectedPictures builds an ArrayList. The toolbar back arrow
        // finishes without setting any result.
        intent.putParcelableArrayListExtra("pictures", (ArrayList<? extends Parcelable>) selectedPictures);
        setResult(RESULT_OK, intent);
        finish();
    }
}
