package com.calverex.smart.multilingual.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.multilingual.bean.LangMenuItemBean;
import com.calverex.smart.multilingual.model.ISpecificResourceView;
import com.calverex.smart.personal.account.security.plug.util.MenuUtils;
import com.calverex.stencil.bean.IMenuBean;
import com.calverex.stencil.bean.MenuBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Lists the app's texts in one language: each row is a text's key with its text in that language.
 */
public class SpecificLangResourcePresenter extends BasePresenter {

    private final Context mContext;
    private final ISpecificResourceView mView;
    private final String mLanguageCode;

    public SpecificLangResourcePresenter(Context context, ISpecificResourceView view, String languageCode) {
        this.mContext = context;
        this.mView = view;
        this.mLanguageCode = languageCode;
    }

    public void loadResource() {
        mView.updateResourceItems(loadTexts(mContext, mLanguageCode));
    }

    /**
     * The app's texts as the given language tag resolves them; an empty or missing tag gives the
     * default texts.
     */
    static ArrayList<MenuBean> loadTexts(Context context, String languageCode) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(languageCode == null ? "" : languageCode));
        Resources resources = context.createConfigurationContext(configuration).getResources();
        ArrayList<IMenuBean> items = new ArrayList<>();
        Field[] fields;
        try {
            fields = Class.forName(context.getPackageName() + ".R$string").getFields();
        } catch (ClassNotFoundException e) {
            return new ArrayList<>();
        }
        Arrays.sort(fields, Comparator.comparing(Field::getName));
        for (Field field : fields) {
            try {
                String text = resources.getString(field.getInt(null));
                items.add(new LangMenuItemBean(field.getName(), field.getName(), text, false));
            } catch (IllegalAccessException | Resources.NotFoundException e) {
                // A key with no text in this language has no row.
            }
        }
        return new ArrayList<>(MenuUtils.IMenuBeansChangeToMenuBeen(items));
    }
}
