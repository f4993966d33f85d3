/*
 * Shows a category tree of nodes: TitProvider draws TitNode rows across the full span and
 * ContentProvider draws ContentNode rows.
 */
package com.valvodex.mall.adapter;

import com.valvodex.mall.adapter.node.ContentNode;
import com.valvodex.mall.adapter.node.TitNode;
import com.valvodex.mall.adapter.provider.ContentProvider;
import com.valvodex.mall.adapter.provider.TitProvider;
import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class CategoriesRightAdapter extends BaseNodeAdapter {
    public CategoriesRightAdapter() {
        addFullSpanNodeProvider(new TitProvider());
        addNodeProvider(new ContentProvider());
    }


    @Override
    public int getItemType(List data, int position) {
        BaseNode node = (BaseNode) data.get(position);
        if (node instanceof TitNode) {
            return 1;
        } else if (node instanceof ContentNode) {
            return 2;
        }
        return -1;
    }
}
