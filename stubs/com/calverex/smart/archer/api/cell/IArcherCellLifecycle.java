// Stand-in for the archer cell framework: the host callbacks a cell receives (Java, so overrides may
// take the permissions as Array<String?> or Array<out String>).
package com.calverex.smart.archer.api.cell;

import android.content.Intent;
import android.os.Bundle;

public interface IArcherCellLifecycle {
    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
