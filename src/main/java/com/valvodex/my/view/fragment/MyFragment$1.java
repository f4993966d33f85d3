/*
 * Handles the result of the comment-check request for MyFragment. It stores the status locally,
 * keeps the bean for later status updates, and picks which dialog to show.
 */
package com.valvodex.my.view.fragment;

import android.util.Log;

import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.model.control.CommentBean;

class MyFragment$1 extends RxSubscriber<CommentBean> {
    /**
     * Must be assigned before a result arrives, because onSuccess passes it on without a check.
     */
    public MyFragment fragment;

    @Override
    public void onSuccess(CommentBean birthdayBean) {
        // The same MMKV key that updateCommentStatus later overwrites once the server accepts a
        // change.
        MMKVUtils.putInt("is_check_comment", birthdayBean.getStatus());
        // Keeping the bean gives updateCommentStatus the id it sends back.
        MyFragment.setComment(fragment, birthdayBean);
        Log.d("MyFragment", "checkComment  Status =" + birthdayBean.getStatus());
        // Status 2 opens the like/dislike dialog and 3 opens the app-market prompt; any other
        // status shows nothing.
        if (birthdayBean.getStatus() == 2) {
            MyFragment.invokeReviewDialog(fragment);
        } else if (birthdayBean.getStatus() == 3) {
            MyFragment.invokeAppMarketDialog(fragment);
        }
    }

    @Override
    public void onError(ResponseThrowable t) {

    }
}
