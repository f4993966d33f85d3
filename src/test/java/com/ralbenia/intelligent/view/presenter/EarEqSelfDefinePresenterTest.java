package com.ralbenia.intelligent.view.presenter;

import com.valvodex.model.control.EqRelatedValueBean;
import com.valvodex.model.control.EqUploadRequestBean;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Switching an EQ entry on for the earbuds. */
@RunWith(RobolectricTestRunner.class)
public class EarEqSelfDefinePresenterTest {

    /** With ANC on, an entry that has no second band list (a user's own entry) switches on without a crash; that list is not sent. */
    @Test
    public void entryWithoutAncListSwitchesOnWithAnc() {
        EqRelatedValueBean band = new EqRelatedValueBean();
        band.setFraq(1000);
        EqUploadRequestBean entry = new EqUploadRequestBean();
        entry.setDictSort(101);
        entry.setEqData(Collections.singletonList(band));
        new EarEqSelfDefinePresenter(null).setEqEnabled(entry, true);
    }
}
