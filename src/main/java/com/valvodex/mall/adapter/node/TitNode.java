/*
 * Expandable tree node for a category that holds its id, name, image URL, description, sort order
 * and child count as plain public fields. It starts collapsed and exposes the list passed in as
 * its child nodes.
 */
package com.valvodex.mall.adapter.node;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;

import java.util.List;

public class TitNode extends BaseExpandNode {

    public List children;
    /**
     * Boxed Long, so it can be null and should be compared with equals rather than ==.
     */
    public Long categoryId;

    public String name;
    public String imageUrl;
    public String description;
    public int sortOrder;
    /**
     * Stored as given; it is not derived from children, so it can differ from children's size.
     */
    public int childCount;

    public TitNode(List children, Long categoryId, String name, String imageUrl, String description, int sortOrder, int childCount) {
        this.children = children;
        this.categoryId = categoryId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.description = description;
        this.sortOrder = sortOrder;
        this.childCount = childCount;
        this.setExpanded(false);
    }

    @Nullable
    @Override
    public List getChildNode() {
        return children;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public int getChildCount() {
        return childCount;
    }
}
