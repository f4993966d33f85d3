/*
 * Binds a fixed list of test result issues to card views in a RecyclerView. Each holder inflates
 * one issue card. On bind, the card is coloured by whether the issue is an error or a warning and
 * gets the issue's icon and description. It then either gets carousel margins or is stretched to
 * full width.
 */
package io.mimi.sdk.profile.results.issues

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import io.mimi.sdk.profile.databinding.MimiViewTestIssueCardBinding
import io.mimi.sdk.profile.results.model.TestResultIssueUiData
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.util.colorForAttribute
import io.mimi.sdk.ux.widget.adapter.SnappingCardLayoutManager

internal class TestIssuesAdapter(
    private val issues: List<TestResultIssueUiData>
) : RecyclerView.Adapter<TestIssuesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToParent is false because the RecyclerView adds item views itself, while passing
        // parent still gives the inflated root matching layout params.
        val binding = MimiViewTestIssueCardBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        val issue = issues[position]

        with(holder.binding) {
            // Any issue not flagged as an error gets the warning colour, and the attribute is
            // resolved through the item's context theme.
            val attr = if (issue.isError) R.attr.mimiErrorColor else R.attr.mimiWarningColor
            mimiCardTestIssues.setCardBackgroundColor(context.colorForAttribute(attr))
            mimiImageViewTestIssueTypeIcon.setImageResource(issue.icon)
            mimiTextViewTestIssueDescription.setText(issue.description)
        }

        // With more than one issue the card's margins are set from its position among all issues
        // for the snapping carousel. A lone card is instead stretched to the parent's full width.
        // itemCount equals issues.size here.
        if (itemCount > 1) {
            SnappingCardLayoutManager.applyCardMargins(holder.itemView, position, issues.size)
        } else {
            holder.itemView.updateLayoutParams {
                width = MATCH_PARENT
            }
        }
    }

    override fun getItemCount(): Int = issues.size

    inner class ViewHolder(
        val binding: MimiViewTestIssueCardBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
