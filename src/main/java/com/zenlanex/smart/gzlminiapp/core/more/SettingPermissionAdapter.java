/*
 * Keeps a flat list of a scope-to-state map's entries and binds each entry to one row, with the
 * scope's title and an allow or reject label taken from the mini app's language strings.
 * updateData replaces the whole list and redraws every row. When a click listener is set, it gets
 * the tapped entry and its current position.
 */
package com.zenlanex.smart.gzlminiapp.core.more;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.compliance.permission.MiniAppScopeUtils;
import com.zenlanex.smart.gzlminiapp.core.compliance.permission.PermissionStateManager;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.databinding.MiniappMoreSettingPermissionItemBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The scopes a mini app was asked for, one row each: the scope's title and whether it was allowed.
 */
public class SettingPermissionAdapter extends RecyclerView.Adapter<SettingPermissionAdapter.PermissionHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Map.Entry<String, Integer> entry, int position);
    }

    /**
     * Only the id is kept; the MiniApp is looked up again on every bind.
     */
    private final String miniAppId;
    private final List<Map.Entry<String, Integer>> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public SettingPermissionAdapter(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * A null map clears the list. Rows follow the map's own iteration order; for example, a
     * LinkedHashMap keeps its insertion order.
     */
    public void updateData(Map<String, Integer> permissions) {
        data.clear();
        if (permissions != null) {
            data.addAll(permissions.entrySet());
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PermissionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PermissionHolder(MiniappMoreSettingPermissionItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionHolder holder, int position) {
        Map.Entry<String, Integer> entry = data.get(position);
        // Looked up per row, so titles and labels use the mini app the manager holds at bind time.
        MiniApp miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId);
        String title = MiniAppScopeUtils.getPermissionDescTitle(entry.getKey(), miniApp);
        // A null or empty title falls back to the scope key itself.
        holder.binding.miniappTvPermissionTitle.setText(TextUtils.isEmpty(title) ? entry.getKey() : title);
        // The null check comes first because comparing a null Integer with the int constant would
        // unbox it and throw. Null, denied and any other state all show the reject label.
        boolean granted = entry.getValue() != null && entry.getValue() == PermissionStateManager.STATE_GRANTED;
        holder.binding.miniappTvPermissionStatus.setText(GZLMiniAppUtil.getLangStringByKey(miniApp,
                granted ? "MINI_PLATFORM_SCOPE_BTN_AGREE" : "MINI_PLATFORM_SCOPE_BTN_REJECT"));
        // Only the last row hides its divider; updateData redraws every row, so a new last row is
        // handled.
        holder.binding.miniappPermissionItemDivider.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind, so it stays right after
            // rows move; NO_POSITION, as for a row being removed, is ignored.
            int current = holder.getAdapterPosition();
            if (onItemClickListener != null && current != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, data.get(current), current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class PermissionHolder extends RecyclerView.ViewHolder {
        final MiniappMoreSettingPermissionItemBinding binding;

        PermissionHolder(MiniappMoreSettingPermissionItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
