// Stand-in for the home bundle's permission result callback: told the result of a permission request
// made on a home page.
package com.calverex.smart.home.proxy.api;

import androidx.fragment.app.FragmentActivity;

public interface PermissionResultCallback {
    void onRequestPermissionsResult(FragmentActivity activity, int requestCode, String[] permissions, int[] grantResults);
}
