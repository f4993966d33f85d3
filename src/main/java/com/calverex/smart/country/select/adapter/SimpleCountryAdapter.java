/*
 * Supplies list rows from a list of contact items, showing the country name for items that are
 * CountryViewBean and giving each row's container an accessibility description built from that
 * name. Rows are recycled through a ViewHolder kept in the row view's tag, so a row's child views
 * are looked up only once, when it is first inflated. updateData swaps the backing list and asks
 * the attached view to redraw.
 */
package com.calverex.smart.country.select.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calverex.smart.country.select.R;
import com.calverex.smart.uispecs.component.contact.ContactItemInterface;
import com.calverex.stencil.bean.CountryViewBean;

import java.util.List;

public class SimpleCountryAdapter extends BaseAdapter {
    private Context context;
    private List<ContactItemInterface> countryList;
    private LayoutInflater inflater;

    public SimpleCountryAdapter(Context context, List<ContactItemInterface> countryList) {
        this.context = context;
        this.countryList = countryList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return countryList != null ? countryList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return countryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow positions and change when updateData
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and searched for its child views; a recycled row gets its
        // holder back from the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_simple_country, parent, false);
            holder = new ViewHolder();
            holder.tvCountryName = convertView.findViewById(R.id.tv_country_name);
            holder.llContainer = convertView.findViewById(R.id.ll_item_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items of other types leave the row's text and description as they were, so a recycled
        // row keeps what it last showed.
        if(countryList.get(position) instanceof CountryViewBean){
            String countryName = ((CountryViewBean)countryList.get(position)).getCountryName();
            holder.tvCountryName.setText(countryName);
            String contentDescription = context.getString(R.string.country_item_content_desc,countryName);
            holder.llContainer.setContentDescription(contentDescription);
        }

        return convertView;
    }

    /**
     * A null argument is ignored: the current list stays and no redraw is requested.
     */
    public void updateData(List<ContactItemInterface> countryList) {
        if(countryList != null) {
            this.countryList = countryList;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches one row's child views so getView does not search the row again on reuse.
     */
    public static class ViewHolder {
        TextView tvCountryName;
        View llContainer;
    }
}
