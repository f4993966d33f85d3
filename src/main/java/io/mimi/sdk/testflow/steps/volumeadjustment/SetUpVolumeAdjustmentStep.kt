package io.mimi.sdk.testflow.steps.volumeadjustment

import android.content.Context
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.ux.flow.SimpleStepData
import io.mimi.sdk.ux.flow.ToolbarData

fun createStepData(context: Context, type: TestType): BaseSimpleStepData {
  return buildStepData(context, type)
}

private fun buildStepData(ctx: Context, testType: TestType): BaseSimpleStepData {
  // PTT tests get an empty description. Every other test type shows the volume adjustment
  // description text.
  val description = if (testType == TestType.PTT) {
    ""
  } else {
    ctx.getString(R.string.mimi_flow_setup_volumeadjustment_description)
  }
  // The header follows the same split: the PTT header for PTT, and the MT header for any other
  // type.
  return BaseSimpleStepData(
    SimpleStepData(ToolbarData(ctx.getString(R.string.mimi_flow_setup_title), true), ctx.getString(if (testType == TestType.PTT) R.string.mimi_flow_setup_volumeadjustment_ptt_header else R.string.mimi_flow_setup_volumeadjustment_mt_header), ctx.getString(R.string.mimi_generic_action_next)),
    description
  )
}
