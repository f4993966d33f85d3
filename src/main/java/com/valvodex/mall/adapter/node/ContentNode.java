/*
 * Tree node for an expandable node adapter that carries a title, a nesting level and the category
 * entry it shows. It starts collapsed, and it returns the list passed in as its child nodes.
 */
package com.valvodex.mall.adapter.node;

import androidx.annotation.Nullable;

import com.valvodex.model.mall.MallCategoryBean;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;

import java.util.List;

public class ContentNode extends BaseExpandNode {
    /**
     * Raw list kept by reference; it may be null, and getChildNode may then return null.
     */
    public List children;
    public MallCategoryBean.CategorysDTO.ChildDTO.ChildInnerDTO childInner;

    public String title;

    public int level;

    public ContentNode(List children, String title, MallCategoryBean.CategorysDTO.ChildDTO.ChildInnerDTO childInner, int level) {
        this.children = children;
        this.title = title;
        this.childInner = childInner;
        this.level = level;
        this.setExpanded(false);
    }


    @Nullable
    @Override
    public List getChildNode() {
        return children;
    }

    public MallCategoryBean.CategorysDTO.ChildDTO.ChildInnerDTO getChildInner() {
        return childInner;
    }

    public int getLevel() {
        return level;
    }
}
