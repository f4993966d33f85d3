/*
 * Stacks list, search and filter fragments over a container and removes them again. Each show
 * method builds a new fragment and adds it in one transaction that goes onto the FragmentManager
 * back stack under the fragment's simple class name. It also pushes that name onto its own stack.
 * The pop methods take one entry from both stacks per step, so the own stack's size tracks how
 * many of these transactions remain to pop.
 */
package com.valvodex.mall.presenter;

import androidx.fragment.app.FragmentManager;

import com.valvodex.mall.fragment.MallCategoryFilterFragment;
import com.valvodex.mall.fragment.MallCategoryListFragment;
import com.valvodex.mall.fragment.MallSearchFragment;
import com.valvodex.model.mall.MallCategoryBean;
import com.valvodex.model.mall.MallCategoryFilterBean;

import java.util.Stack;

public class CategoryFragmentPresenter implements CategoryFragmentCallback {

    /**
     * Raw stack of tag strings, one per transaction this presenter added; it is only popped
     * together with popBackStack, so the two stay in step.
     */
    public Stack backStack;

    /**
     * Each field holds the most recently created fragment of its kind and is overwritten by the
     * next show call of that kind.
     */
    public MallCategoryListFragment listFragment;
    public MallSearchFragment searchFragment;
    public MallCategoryFilterFragment filterFragment;

    public CategoryFragmentPresenter() {
        backStack = new Stack();
    }

    /**
     * 根据第二级category展示对应list列表fragment
     */
    public void showListFragment(int containerId, FragmentManager supportFragmentManager, MallCategoryBean.CategorysDTO.ChildDTO child) {
        listFragment = MallCategoryListFragment.Companion.newInstance(child);
        // The tag and the back-stack name are both the class name, so repeated calls create
        // several entries with the same name.
        String filterFragmentTag = listFragment.getClass().getSimpleName();
        // commit is asynchronous and throws IllegalStateException if the host has already saved
        // its state.
        supportFragmentManager
                .beginTransaction()
                .add(containerId, listFragment, filterFragmentTag)
                .addToBackStack(filterFragmentTag)
                .show(listFragment)
                .commit();
        backStack.push(filterFragmentTag);
    }

    public void showSearchFragment(int containerId, FragmentManager supportFragmentManager) {
        searchFragment = MallSearchFragment.Companion.newInstance(null);
        String filterFragmentTag = searchFragment.getClass().getSimpleName();
        supportFragmentManager
                .beginTransaction()
                .add(containerId, searchFragment, filterFragmentTag)
                .addToBackStack(filterFragmentTag)
                .show(searchFragment)
                .commit();
        backStack.push(filterFragmentTag);
    }

    public void showFilterFragment(int containerId, FragmentManager supportFragmentManager, MallCategoryFilterBean filterBean) {
        filterFragment = MallCategoryFilterFragment.Companion.newInstanceByBean(filterBean);
        String filterFragmentTag = filterFragment.getClass().getSimpleName();
        supportFragmentManager
                .beginTransaction()
                .add(containerId, filterFragment, filterFragmentTag)
                .addToBackStack(filterFragmentTag)
                .show(filterFragment)
                .commit();
        backStack.push(filterFragmentTag);
    }

    public void showFilterFragmentByCategory(int containerId, FragmentManager supportFragmentManager, Long categoryId, String keyWord) {
        filterFragment = MallCategoryFilterFragment.Companion.newInstanceById(categoryId, keyWord);
        String filterFragmentTag = filterFragment.getClass().getSimpleName();
        supportFragmentManager
                .beginTransaction()
                .add(containerId, filterFragment, filterFragmentTag)
                .addToBackStack(filterFragmentTag)
                .show(filterFragment)
                .commit();
        backStack.push(filterFragmentTag);
    }

    public void showFilterFragmentByKeyword(int containerId, FragmentManager supportFragmentManager,String keyWord) {
        filterFragment = MallCategoryFilterFragment.Companion.newInstanceByKeyword(keyWord);
        String filterFragmentTag = filterFragment.getClass().getSimpleName();
        supportFragmentManager
                .beginTransaction()
                .add(containerId, filterFragment, filterFragmentTag)
                .addToBackStack(filterFragmentTag)
                .show(filterFragment)
                .commit();
        backStack.push(filterFragmentTag);
    }

    /**
     * Example: after showListFragment and then showFilterFragment, the first call drops the filter
     * entry and returns true, and the second drops the list entry. A third call returns false
     * without touching the FragmentManager. popBackStack only enqueues the pop.
     */
    public Boolean popLastFragment(FragmentManager supportFragmentManager) {
        if (!backStack.empty()) {
            backStack.pop();
            supportFragmentManager.popBackStack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 清空所有管理的fragment
     */
    public void clearBackStack(FragmentManager supportFragmentManager) {
        // Issues one popBackStack per recorded tag and leaves the local stack empty; each call
        // pops whatever entry is on top of the FragmentManager back stack.
        while(!backStack.empty()) {
            backStack.pop();
            supportFragmentManager.popBackStack();
        }
    }


}
