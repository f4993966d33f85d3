/*
 * Gives typed access to the history screen layout. The layout has three filter selectors, for
 * account, time and type. Each selector has an arrow icon, a container and a label; the account
 * and type selectors also have their own lists. It also has a refreshable card list, a month count
 * text and a no-data text. bind looks up fifteen required children by id in a fixed order and
 * calls the constructor only after every lookup has succeeded. If any lookup fails, it throws an
 * exception naming the first missing id.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.widget.BaseUSmartRefreshLayout;
import com.flyco.roundview.RoundLinearLayout;

/**
 * 充电星云历史记录界面布局绑定类
 */
public final class FragmentChargingNebulaHistoryBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView selectAccountArrow;

  @NonNull
  public final ImageView selectTimeArrow;

  @NonNull
  public final ImageView selectTypeArrow;

  @NonNull
  public final BaseUSmartRefreshLayout refreshLayout;

  @NonNull
  public final RoundLinearLayout selectAccountLayout;

  @NonNull
  public final RelativeLayout selectTimeLayout;

  @NonNull
  public final RoundLinearLayout selectTypeLayout;

  @NonNull
  public final RecyclerView cardList;

  @NonNull
  public final RecyclerView selectAccountList;

  @NonNull
  public final RecyclerView selectTypeList;

  @NonNull
  public final TextView monthNumText;

  @NonNull
  public final TextView noDataText;

  @NonNull
  public final TextView selectAccountText;

  @NonNull
  public final TextView selectTimeText;

  @NonNull
  public final TextView selectTypeText;

  /**
   * The parameters are positional, and several share a type: three ImageViews, three RecyclerViews
   * and five TextViews. Swapping two of the same type still compiles but stores views in the wrong
   * fields.
   */
  public FragmentChargingNebulaHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView selectAccountArrow, @NonNull ImageView selectTimeArrow,
      @NonNull ImageView selectTypeArrow, @NonNull BaseUSmartRefreshLayout refreshLayout,
      @NonNull RoundLinearLayout selectAccountLayout, @NonNull RelativeLayout selectTimeLayout,
      @NonNull RoundLinearLayout selectTypeLayout, @NonNull RecyclerView cardList,
      @NonNull RecyclerView selectAccountList, @NonNull RecyclerView selectTypeList,
      @NonNull TextView monthNumText, @NonNull TextView noDataText,
      @NonNull TextView selectAccountText, @NonNull TextView selectTimeText,
      @NonNull TextView selectTypeText) {
    this.rootView = rootView;
    this.selectAccountArrow = selectAccountArrow;
    this.selectTimeArrow = selectTimeArrow;
    this.selectTypeArrow = selectTypeArrow;
    this.refreshLayout = refreshLayout;
    this.selectAccountLayout = selectAccountLayout;
    this.selectTimeLayout = selectTimeLayout;
    this.selectTypeLayout = selectTypeLayout;
    this.cardList = cardList;
    this.selectAccountList = selectAccountList;
    this.selectTypeList = selectTypeList;
    this.monthNumText = monthNumText;
    this.noDataText = noDataText;
    this.selectAccountText = selectAccountText;
    this.selectTimeText = selectTimeText;
    this.selectTypeText = selectTypeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChargingNebulaHistoryBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, so a break out of the block leaves the failing id
    // here for the error message.
    int id;
    missingId: {
      // The first three lookups fetch the arrows of the account, time and type selectors. A
      // missing arrow fails bind even if all later views exist.
      id = R.id.arrow_select_account;
      ImageView selectAccountArrow = ViewBindings.findChildViewById(rootView, id);
      if (selectAccountArrow == null) {
        break missingId;
      }

      id = R.id.arrow_select_time;
      ImageView selectTimeArrow = ViewBindings.findChildViewById(rootView, id);
      if (selectTimeArrow == null) {
        break missingId;
      }

      id = R.id.arrow_select_type;
      ImageView selectTypeArrow = ViewBindings.findChildViewById(rootView, id);
      if (selectTypeArrow == null) {
        break missingId;
      }

      // The refresh layout is the project's own BaseUSmartRefreshLayout type, so a view with id
      // bsr of a different class fails at this assignment with ClassCastException.
      id = R.id.bsr;
      BaseUSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rl_select_account;
      RoundLinearLayout selectAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectAccountLayout == null) {
        break missingId;
      }

      // The time selector container is a plain RelativeLayout, while the account and type
      // containers are RoundLinearLayout. A change to their XML tags must be matched in these
      // variable types.
      id = R.id.rl_select_time;
      RelativeLayout selectTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectTimeLayout == null) {
        break missingId;
      }

      id = R.id.rl_select_type;
      RoundLinearLayout selectTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectTypeLayout == null) {
        break missingId;
      }

      id = R.id.rv_card;
      RecyclerView cardList = ViewBindings.findChildViewById(rootView, id);
      if (cardList == null) {
        break missingId;
      }

      // Only the account and type selectors have their own lists; the time selector has an arrow,
      // a container and a label, but no list here.
      id = R.id.rv_select_account;
      RecyclerView selectAccountList = ViewBindings.findChildViewById(rootView, id);
      if (selectAccountList == null) {
        break missingId;
      }

      id = R.id.rv_select_type;
      RecyclerView selectTypeList = ViewBindings.findChildViewById(rootView, id);
      if (selectTypeList == null) {
        break missingId;
      }

      id = R.id.tv_month_num;
      TextView monthNumText = ViewBindings.findChildViewById(rootView, id);
      if (monthNumText == null) {
        break missingId;
      }

      id = R.id.tv_no_data;
      TextView noDataText = ViewBindings.findChildViewById(rootView, id);
      if (noDataText == null) {
        break missingId;
      }

      id = R.id.tv_select_account;
      TextView selectAccountText = ViewBindings.findChildViewById(rootView, id);
      if (selectAccountText == null) {
        break missingId;
      }

      id = R.id.tv_select_time;
      TextView selectTimeText = ViewBindings.findChildViewById(rootView, id);
      if (selectTimeText == null) {
        break missingId;
      }

      id = R.id.tv_select_type;
      TextView selectTypeText = ViewBindings.findChildViewById(rootView, id);
      if (selectTypeText == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. Because many share a type, only
      // this ordering decides which view each field receives.
      return new FragmentChargingNebulaHistoryBinding((RelativeLayout) rootView, selectAccountArrow,
          selectTimeArrow, selectTypeArrow, refreshLayout, selectAccountLayout, selectTimeLayout,
          selectTypeLayout, cardList, selectAccountList, selectTypeList, monthNumText, noDataText,
          selectAccountText, selectTimeText, selectTypeText);
    }
    // Example: if the first five lookups succeed and rl_select_time is missing, the sixth lookup
    // breaks out. id then holds R.id.rl_select_time, and the message names it while the remaining
    // nine ids go unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
