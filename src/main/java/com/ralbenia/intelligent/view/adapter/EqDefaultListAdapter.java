/*
 * Renders sound-effect presets as grid cells, reading straight from the list it receives. Because
 * it keeps that list object rather than a copy, a caller that changes the list and calls
 * notifyDataSetChanged sees the change. Each cell loads its icon with Glide from the bean's value,
 * shows the label, and styles itself by the bean's selected flag.
 */
package com.ralbenia.intelligent.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvodex.model.control.EqRegulationBean;
import com.bumptech.glide.Glide;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundRelativeLayout;

import java.util.List;

public class EqDefaultListAdapter extends BaseAdapter {
    private List<EqRegulationBean.EqSoundModeBean> soundModes;
    private LayoutInflater inflater;
    private Context context;

    public EqDefaultListAdapter(Context context, List<EqRegulationBean.EqSoundModeBean> soundModes) {
        this.context = context;
        // Stores a reference, so the list's size and contents at draw time decide what appears.
        this.soundModes = soundModes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return soundModes.size();
    }

    @Override
    public Object getItem(int position) {
        return soundModes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow order and not identity after the list is
        // refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view keeps its ViewHolder in the tag, so views are looked up only when a cell
        // is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_item_eq_default, parent, false);
            holder = new ViewHolder();

            holder.icon = convertView.findViewById(R.id.eq_define_iv);
            holder.label = convertView.findViewById(R.id.eq_define);
            holder.container = convertView.findViewById(R.id.eq_define_rl);
            holder.selectedFlag = convertView.findViewById(R.id.eq_selected_flag);
            holder.strokeLayout = (RoundRelativeLayout) convertView.findViewById(R.id.rl_stroke);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EqRegulationBean.EqSoundModeBean eqSoundMode = soundModes.get(position);
        // The bean's value field serves as the image source.
        Glide.with(context)
                .load(eqSoundMode.getValue())
                .into(holder.icon);

        holder.label.setText(eqSoundMode.getLabel());

        // A selected item uses its own selectedColor string as the background with white text, and
        // an unselected one uses a fixed grey with dimmer text.
        if (eqSoundMode.isSelected()) {
            holder.container.getDelegate().setBackgroundColor(Color.parseColor(eqSoundMode.getSelectedColor()));
            holder.label.setTextColor(context.getResources().getColor(R.color.c_ffffff));
        } else {
            holder.container.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.c_80666666));
            holder.label.setTextColor(context.getResources().getColor(R.color.c_d9ffffff));
        }

        // The flag and the stroke are set on every bind, so a recycled view never keeps a
        // highlight from another position.
        holder.selectedFlag.setVisibility(eqSoundMode.isSelected() ? View.VISIBLE : View.GONE);
        holder.strokeLayout.setVisibility(eqSoundMode.isSelected() ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Caches the five child views of one cell.
     */
    class ViewHolder {
        private ImageView icon;
        private TextView label;
        private RoundRelativeLayout container;
        private ImageView selectedFlag;
        private RoundRelativeLayout strokeLayout;
    }
}
