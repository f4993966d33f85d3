/*
 * Maps each kind of test-result issue to what the UI shows for it: an icon, a full and a short
 * description, and whether it counts as an error. The isError flag controls ordering in
 * toSortedUiData, where entries with false sort ahead of those with true.
 */
package io.mimi.sdk.profile.results.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.mimi.sdk.profile.R

@Suppress("MagicNumber")
enum class TestResultIssueUiData(
  val isError: Boolean,
  @DrawableRes val icon: Int,
  @StringRes val description: Int,
  @StringRes val shortDescription: Int
) {
  /**
   * This is the only entry with isError true, so after toSortedUiData sorts the list it always
   * comes after every other entry.
   */
  MISSING_DATA(
    isError = true,
    icon = R.drawable.mimi_ic_info,
    description = R.string.mimi_result_issues_item_missing_data,
    shortDescription = R.string.mimi_result_issues_item_missing_data_short
  ),
  LOUD_ENVIRONMENT(
    isError = false,
    icon = R.drawable.mimi_ic_small_noise_on,
    description = R.string.mimi_result_issues_item_ambient_noise,
    shortDescription = R.string.mimi_result_issues_item_ambient_noise_short
  ),
  UNCALIBRATED_HEADPHONES(
    isError = false,
    icon = R.drawable.mimi_ic_small_headphones,
    description = R.string.mimi_result_issues_item_uncalibrated_headphones,
    shortDescription = R.string.mimi_result_issues_item_uncalibrated_headphones_short
  ),
  ABSOLUTE_VOLUME_UNKNOWN_HOST(
    isError = false,
    icon = R.drawable.mimi_ic_phone,
    description = R.string.mimi_result_issues_item_unsupported_phone,
    shortDescription = R.string.mimi_result_issues_item_unsupported_phone_short
  ),
  ITEM_OUT_OF_BOUNDS(
    isError = false,
    icon = R.drawable.mimi_ic_help,
    description = R.string.mimi_result_issues_item_out_of_bounds,
    shortDescription = R.string.mimi_result_issues_item_out_of_bounds_short
  ),
  ;
}
