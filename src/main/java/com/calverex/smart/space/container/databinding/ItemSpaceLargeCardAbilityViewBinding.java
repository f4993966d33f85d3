/*
 * Wraps the item_space_large_card_ability_view layout, whose root is a RecyclerView, in a binding.
 * No child is looked up: bind only checks for null and casts the root. The same view is returned
 * by getRoot and exposed as recyclerSpaceLargeCardAbility.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.space.container.R;

public final class ItemSpaceLargeCardAbilityViewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerSpaceLargeCardAbility;

  private ItemSpaceLargeCardAbilityViewBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerSpaceLargeCardAbility) {
    this.rootView = rootView;
    this.recyclerSpaceLargeCardAbility = recyclerSpaceLargeCardAbility;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpaceLargeCardAbilityViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpaceLargeCardAbilityViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below rather than by the inflater, so an attachToParent of
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_space_large_card_ability_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpaceLargeCardAbilityViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails this cast with a ClassCastException.
    RecyclerView recyclerSpaceLargeCardAbility = (RecyclerView) rootView;

    // Both constructor arguments are the same view.
    return new ItemSpaceLargeCardAbilityViewBinding((RecyclerView) rootView,
        recyclerSpaceLargeCardAbility);
  }
}
