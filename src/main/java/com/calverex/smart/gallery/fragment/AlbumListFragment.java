/*
 * Shows a list of albums in a dialog docked to the bottom of the screen, full width and half the
 * screen tall. The list given to the constructor is copied into an AlbumListAdapter in onCreate,
 * and onCreateDialog places that adapter in a RecyclerView built in code. A tap on a row goes from
 * the adapter's listener to this fragment's AlbumItemClickListener, which is looked up at tap
 * time, so setItemClickListener may be called before or after the dialog is shown.
 */
package com.calverex.smart.gallery.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.gallery.bean.AlbumBean;
import com.calverex.smart.gallery.fragment.adapter.AlbumListAdapter;
import com.calverex.smart.gallery.fragment.decoration.AlbumItemDecoration;

import java.util.List;

/**
 * 相册列表
 */
public class AlbumListFragment extends DialogFragment {

    /**
     * Set only by the one-argument constructor, so it stays null when the system rebuilds the
     * fragment through the no-argument one.
     */
    private List<AlbumBean> mAlbumData;

    /**
     * Read at each tap rather than when the adapter is built, so a listener set later still gets
     * clicks; while null, taps do nothing.
     */
    private AlbumItemClickListener mItemClickListener;

    private AlbumListAdapter mAdapter;

    /**
     * 供系统重建时使用的无参构造函数
     */
    public AlbumListFragment() {
    }

    /**
     * 相册列表构造函数
     */
    public AlbumListFragment(List<AlbumBean> data) {
        mAlbumData = data;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here, before onCreateDialog runs and hands it to the RecyclerView.
        mAdapter = new AlbumListAdapter();
        mAdapter.setItemClickListener(new AlbumListAdapter.AlbumItemClickListener() {
            @Override
            public void onItemClick(String id, String name) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(id, name);
                }
            }
        });
        // A null or empty list leaves the adapter with its own empty list, so the dialog shows no
        // rows.
        if (mAlbumData != null && !mAlbumData.isEmpty()) {
            mAdapter.setData(mAlbumData);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.Theme_AppCompat_Dialog);
        DisplayMetrics dm = requireActivity().getResources().getDisplayMetrics();
        int windowWidth = dm.widthPixels;
        // Half the screen height, for example 2400 px becomes 1200 px; the int cast drops any
        // fraction.
        int windowHeight = (int) (requireActivity().getResources().getDisplayMetrics().heightPixels * 0.5);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setWindowAnimations(com.calverex.smart.gallery.R.style.AlbumPickDialog_Animate);
            // Bottom gravity with full width and half height docks the dialog to the lower half of
            // the screen.
            params.gravity = Gravity.BOTTOM;
            params.width = windowWidth;
            params.height = windowHeight;
            dialog.getWindow().setAttributes(params);
        }
        RecyclerView recyclerView = new RecyclerView(requireActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new AlbumItemDecoration(recyclerView.getContext(),
                com.calverex.smart.gallery.R.drawable.album_divider));
        // The content view gets the same size as the window, so the list fills the whole dialog.
        dialog.setContentView(recyclerView, new ViewGroup.LayoutParams(windowWidth, windowHeight));
        return dialog;
    }

    public void setItemClickListener(AlbumItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface AlbumItemClickListener {
        void onItemClick(String id, String name);
    }

}
