/*
 * Shows two rows, allowed and not allowed, and ticks the one that matches the location service's
 * current status for the device. Tapping a row writes that choice to the service and closes the
 * screen with RESULT_OK. The device id comes from the intent and the service is looked up once in
 * onCreate. Either may be null; then the "not allowed" row is ticked, and a tap stores nothing but
 * still closes the screen.
 */
package com.calverex.smart.location.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.location.api.IPluginLocationManagerService;
import com.calverex.stencil.base.activity.BaseActivity;

/**
 * A device's location permission: allowed or not allowed, for the device named by the "dev_id" extra. A choice is
 * stored by the location service and the screen closes with RESULT_OK.
 */
public class LocationAccessSettingsActivity extends BaseActivity {
    private static final String TAG = "LocationAccessSettingsActivity";

    private IPluginLocationManagerService service;
    private String devId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thing_activity_location_access_settings);
        initToolbar();
        setTitle(getString(R.string.thing_device_detail_location_auth_manage));
        setDisplayHomeAsUpEnabled();
        devId = getIntent().getStringExtra("dev_id");
        // The lookup may give null, so isAllowed and the click handler check the service before
        // they use it.
        service = MicroServiceManager.getInstance().findServiceByInterface(IPluginLocationManagerService.class.getName());
        RecyclerView list = findViewById(R.id.recycler_location_access_settings);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ChoiceAdapter());
    }

    /**
     * Only the exact string "true" from the service counts as allowed. Any other value, or a
     * missing device id or service, reads as not allowed.
     */
    private boolean isAllowed() {
        return devId != null && service != null && "true".equals(service.getDeviceLocationStatus(devId));
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    private class ChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The order is fixed: position 0 means allowed and position 1 means not allowed, because
         * onBindViewHolder takes the choice from the position.
         */
        private final int[] texts = {R.string.thing_location_auth_apply_allowed, R.string.thing_location_auth_apply_not_allowed};

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.thing_activity_location_access_settings_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            boolean allowed = position == 0;
            ((TextView) holder.itemView.findViewById(R.id.tv_location_title)).setText(texts[position]);
            ImageView select = holder.itemView.findViewById(R.id.commoncell_location_auth);
            // Exactly one row shows the tick: row 0 when isAllowed is true, row 1 otherwise. The
            // service is asked again on each bind.
            select.setVisibility(allowed == isAllowed() ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (devId != null && service != null) {
                    service.setDeviceLocationStatus(devId, allowed);
                }
                // RESULT_OK is set even when nothing was stored because the device id or service
                // is missing.
                setResult(Activity.RESULT_OK);
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return texts.length;
        }
    }
}
