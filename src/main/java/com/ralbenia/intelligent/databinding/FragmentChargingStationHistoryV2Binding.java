/*
 * Binds a RelativeLayout-rooted screen to seventeen typed view references. bind looks up sixteen
 * required children by resource id below the given root. Only when all are found does it pass
 * them, with the root, to the constructor, which stores each in a public final field. The first
 * child not found stops the lookups and throws a NullPointerException naming that resource, so a
 * binding returned by bind never holds a null view. getRoot returns that root.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.widget.BaseUSmartRefreshLayout;
import com.flyco.roundview.RoundRelativeLayout;

public final class FragmentChargingStationHistoryV2Binding implements ViewBinding {
  /**
   * The very view passed to bind, cast to RelativeLayout, not a child found by id.
   */
  public final RelativeLayout rootView;

  public final ImageView arrowSelectAccount;

  public final ImageView arrowSelectTime;

  public final ImageView arrowSelectType;

  public final BaseUSmartRefreshLayout bsr;

  public final ImageView imgNoData;

  public final RelativeLayout rlNoData;

  public final RoundRelativeLayout rlSelectAccount;

  public final RelativeLayout rlSelectTime;

  public final RoundRelativeLayout rlSelectType;

  public final RecyclerView rvCard;

  public final RecyclerView rvSelectAccount;

  public final RecyclerView rvSelectType;

  public final TextView tvMonthNum;

  public final TextView tvSelectAccount;

  public final TextView tvSelectTime;

  public final TextView tvSelectType;

  /**
   * Stores each argument unchanged and checks none for null. bind calls it only after every lookup
   * has returned a non-null view, but a direct caller can pass nulls that the fields then expose.
   */
  public FragmentChargingStationHistoryV2Binding(RelativeLayout rootView,
      ImageView arrowSelectAccount, ImageView arrowSelectTime,
      ImageView arrowSelectType, BaseUSmartRefreshLayout bsr,
      ImageView imgNoData, RelativeLayout rlNoData,
      RoundRelativeLayout rlSelectAccount, RelativeLayout rlSelectTime,
      RoundRelativeLayout rlSelectType, RecyclerView rvCard,
      RecyclerView rvSelectAccount, RecyclerView rvSelectType,
      TextView tvMonthNum, TextView tvSelectAccount,
      TextView tvSelectTime, TextView tvSelectType) {
    this.rootView = rootView;
    this.arrowSelectAccount = arrowSelectAccount;
    this.arrowSelectTime = arrowSelectTime;
    this.arrowSelectType = arrowSelectType;
    this.bsr = bsr;
    this.imgNoData = imgNoData;
    this.rlNoData = rlNoData;
    this.rlSelectAccount = rlSelectAccount;
    this.rlSelectTime = rlSelectTime;
    this.rlSelectType = rlSelectType;
    this.rvCard = rvCard;
    this.rvSelectAccount = rvSelectAccount;
    this.rvSelectType = rvSelectType;
    this.tvMonthNum = tvMonthNum;
    this.tvSelectAccount = tvSelectAccount;
    this.tvSelectTime = tvSelectTime;
    this.tvSelectType = tvSelectType;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a new binding only when all sixteen lookups succeed. A child found with the wrong
   * class throws ClassCastException at its assignment, because the generic lookup's result is cast
   * to the declared local type.
   */
  public static FragmentChargingStationHistoryV2Binding bind(View rootView) {
    // Every child view is required; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Order decides what is reported: if both img_no_data and rv_card are absent, the lookups
      // stop at img_no_data, checked fifth, and rv_card is never searched.
      id = R.id.arrow_select_account;
      ImageView arrowSelectAccount = ViewBindings.findChildViewById(rootView, id);
      if (arrowSelectAccount == null) {
        break missingId;
      }

      id = R.id.arrow_select_time;
      ImageView arrowSelectTime = ViewBindings.findChildViewById(rootView, id);
      if (arrowSelectTime == null) {
        break missingId;
      }

      id = R.id.arrow_select_type;
      ImageView arrowSelectType = ViewBindings.findChildViewById(rootView, id);
      if (arrowSelectType == null) {
        break missingId;
      }

      id = R.id.bsr;
      BaseUSmartRefreshLayout bsr = ViewBindings.findChildViewById(rootView, id);
      if (bsr == null) {
        break missingId;
      }

      id = R.id.img_no_data;
      ImageView imgNoData = ViewBindings.findChildViewById(rootView, id);
      if (imgNoData == null) {
        break missingId;
      }

      id = R.id.rl_no_data;
      RelativeLayout rlNoData = ViewBindings.findChildViewById(rootView, id);
      if (rlNoData == null) {
        break missingId;
      }

      id = R.id.rl_select_account;
      RoundRelativeLayout rlSelectAccount = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectAccount == null) {
        break missingId;
      }

      id = R.id.rl_select_time;
      RelativeLayout rlSelectTime = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectTime == null) {
        break missingId;
      }

      id = R.id.rl_select_type;
      RoundRelativeLayout rlSelectType = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectType == null) {
        break missingId;
      }

      id = R.id.rv_card;
      RecyclerView rvCard = ViewBindings.findChildViewById(rootView, id);
      if (rvCard == null) {
        break missingId;
      }

      id = R.id.rv_select_account;
      RecyclerView rvSelectAccount = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectAccount == null) {
        break missingId;
      }

      id = R.id.rv_select_type;
      RecyclerView rvSelectType = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectType == null) {
        break missingId;
      }

      id = R.id.tv_month_num;
      TextView tvMonthNum = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthNum == null) {
        break missingId;
      }

      id = R.id.tv_select_account;
      TextView tvSelectAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAccount == null) {
        break missingId;
      }

      id = R.id.tv_select_time;
      TextView tvSelectTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectTime == null) {
        break missingId;
      }

      id = R.id.tv_select_type;
      TextView tvSelectType = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectType == null) {
        break missingId;
      }

      // The root is cast only here, after every child lookup succeeded, so a root of another
      // layout type passes all sixteen checks and then fails with ClassCastException.
      return new FragmentChargingStationHistoryV2Binding((RelativeLayout) rootView,
          arrowSelectAccount, arrowSelectTime, arrowSelectType, bsr, imgNoData, rlNoData,
          rlSelectAccount, rlSelectTime, rlSelectType, rvCard, rvSelectAccount, rvSelectType,
          tvMonthNum, tvSelectAccount, tvSelectTime, tvSelectType);
    }
    // Reached only through break. getResourceName turns the numeric id into its full
    // package:type/entry name. The local String may share the label's name because labels live in
    // their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception propagates out of bind, so no partly built binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
