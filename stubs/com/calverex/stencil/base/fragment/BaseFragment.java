// Stand-in for the device SDK UI kit's base fragment: an androidx Fragment with a page name.
package com.calverex.stencil.base.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** Closes the screen that holds this fragment. */
    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
