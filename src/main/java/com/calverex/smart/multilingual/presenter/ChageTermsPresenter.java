/*
 * When built, collects one row for each locale in the app's assets, sorted by tag, after a first
 * row with an empty tag that stands for the default texts. The rows are converted to MenuBean and
 * handed to the view. A tap reads the row's tag and starts SpecificLangChangeActivity with that
 * language, its tag and its number of texts.
 */
package com.calverex.smart.multilingual.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.multilingual.activity.SpecificLangChangeActivity;
import com.calverex.smart.multilingual.bean.LangMenuItemBean;
import com.calverex.smart.multilingual.model.IChageTermsView;
import com.calverex.smart.personal.account.security.plug.util.MenuUtils;
import com.calverex.stencil.bean.IMenuBean;
import com.calverex.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Lists the languages the app holds texts for (the default texts first); a tap opens the texts of
 * that language.
 */
public class ChageTermsPresenter extends BasePresenter {

    private final Context mContext;
    private final IChageTermsView mView;

    public ChageTermsPresenter(Context context, IChageTermsView view) {
        this.mContext = context;
        this.mView = view;
        loadLanguages();
    }

    private void loadLanguages() {
        String[] tags = mContext.getAssets().getLocales();
        // The tags are sorted as plain strings, so for example "de" comes before "en-US", which
        // comes before "fr".
        Arrays.sort(tags);
        ArrayList<IMenuBean> items = new ArrayList<>();
        items.add(languageRow(""));
        for (String tag : tags) {
            // The assets may list an empty locale; it is skipped because the default row was
            // already added first.
            if (!TextUtils.isEmpty(tag)) {
                items.add(languageRow(tag));
            }
        }
        mView.updaResourceItems(new ArrayList<>(MenuUtils.IMenuBeansChangeToMenuBeen(items)));
    }

    private IMenuBean languageRow(String tag) {
        Locale locale = Locale.forLanguageTag(tag);
        // A locale is named in its own language, for example "fr" gives "français". An empty tag
        // uses Locale.ROOT.toString(), which is empty, so the default row's title becomes "-".
        String title = TextUtils.isEmpty(tag) ? Locale.ROOT.toString() : locale.getDisplayName(locale);
        return new LangMenuItemBean(tag, TextUtils.isEmpty(title) ? "-" : title, tag, true);
    }

    /**
     * Opens the texts of the tapped language: its language, how many texts it has and its tag.
     */
    public void onMenuItemClick(MenuBean langBean) {
        if (langBean == null) {
            return;
        }
        String tag = langBean.getTag();
        Intent intent = new Intent(mContext, SpecificLangChangeActivity.class);
        intent.putExtra("language_type", TextUtils.isEmpty(tag) ? "-" : Locale.forLanguageTag(tag).getLanguage());
        // Counting resolves every text of the language through reflection before the activity
        // starts, so the tap waits for that work.
        intent.putExtra("language_num", String.valueOf(SpecificLangResourcePresenter.loadTexts(mContext, tag).size()));
        intent.putExtra("language_code", tag);
        mContext.startActivity(intent);
    }
}
