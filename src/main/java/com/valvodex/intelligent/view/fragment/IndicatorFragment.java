/*
 * Shows one page of a paged sequence: an image read from a file and, on the last page only, an
 * outlined button. The button clears the cached page images, opens MainActivity and finishes the
 * host activity. Its text and border colour come from the JSON map stored under
 * "indicator_page_save_flag", the same map SplashPresenter reads. onInitView looks up the views
 * and styles them from the constructor arguments, and onEvent then attaches the click handler to
 * the clickView found there.
 */
package com.valvodex.intelligent.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.baseus.base.BaseFragment;
import com.base.baseus.base.BaseView;
import com.base.baseus.utils.DensityUtil;
import com.base.valvodex.utils.FileUtils;
import com.base.baseus.utils.GsonUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.intelligent.R;
import com.valvodex.intelligent.view.home.MainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class IndicatorFragment extends BaseFragment {
    /**
     * Zero-based page index, compared with pageCount to spot the last page.
     */
    public int position;
    public int pageCount;
    /**
     * Image shown on this page; it stays null when the fragment is re-created through the empty
     * constructor.
     */
    public File imageFile;

    public TextView clickView;
    public ImageView imageView;

    /** The fragment manager re-creates a page through this after a rotation or process death. */
    public IndicatorFragment() {
    }

    /**
     * Example: pages built with count 3 get index 0, 1 and 2, and only index 2 shows the button.
     */
    public IndicatorFragment(int index, int count, File file) {
        this.position = index;
        this.pageCount = count;
        this.imageFile = file;
    }

    @Override
    public BaseView getViewImp() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_indicator;
    }

    @Override
    public void lazyFetchData() {

    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        clickView = rootView.findViewById(R.id.tv_click);
        imageView = rootView.findViewById(R.id.show_img);
        // With the empty constructor both values are 0, so 0 == -1 fails and the button stays
        // hidden.
        if (position == pageCount - 1) {
            StringBuilder sb = new StringBuilder();
            sb.append("#");
            String colorStr = MMKVUtils.getString("indicator_page_save_flag");
            // A stored value such as fd6906 becomes #fd6906; a missing key appends "null", giving
            // #null.
            sb.append(GsonUtils.fromJsonObjectMap(colorStr).get("selected_color"));

            clickView.setVisibility(View.VISIBLE);
            GradientDrawable drawable = new GradientDrawable();//创建drawable
            // A 179 by 40 dp box with a 20 dp radius has fully round ends, since the radius is
            // half the height.
            drawable.setSize(DensityUtil.dp2px(getContext(), 179.0F),
                    DensityUtil.dp2px(getContext(), 40.0F));//设置矩形的大小
            drawable.setCornerRadius(DensityUtil.dp2px(getContext(), 20.0F));//设置矩形的圆角半径
            drawable.setColor(Color.TRANSPARENT);//设置矩形的填充色
            drawable.setShape(GradientDrawable.RECTANGLE);//设置shape类型为矩形，这里其实不用设置，默认为矩形
            // parseColor throws on a malformed string such as #null, and the catch then uses
            // #333333 for both border and text.
            try {
                drawable.setStroke(1, Color.parseColor(sb.toString()));//设置边框
                clickView.setTextColor(Color.parseColor(sb.toString()));
            } catch (Exception e) {
                drawable.setStroke(1, Color.parseColor("#333333"));//设置边框
                clickView.setTextColor(Color.parseColor("#333333"));
            }
            clickView.setBackground(drawable);
        } else {
            clickView.setVisibility(View.GONE);
        }

        // Both caches are skipped so the image is decoded from the file's current contents each
        // time, not from an earlier copy stored for the same path.
        Glide.with(this).load(imageFile)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }


    @Override
    public boolean needRegisterEvent() {
        return false;
    }

    @Override
    public void onEvent() {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache files are removed before leaving, and finish takes the host activity
                // off the back stack so Back does not return to these pages.
                clearImageCache();
                startActivity(new Intent(getContext(), MainActivity.class));
                getActivity().finish();
            }
        });
    }

    /**
     * Deletes the regular files directly inside the app cache's com.valvodex.intelligent folder,
     * the folder SplashPresenter.getIndicatorImage builds paths in; subfolders and their contents
     * are left in place.
     */
    public final void clearImageCache(){
        String dirPath = FileUtils.getAppCacheDir(getContext()) + "/com.valvodex.intelligent/";
        File mFile = new File(dirPath);
        if(mFile.exists()){
            File[] contentFile = mFile.listFiles();
            for(File f: contentFile){
                if(f.isFile()){
                    f.delete();
                }
            }
        }
    }
}
