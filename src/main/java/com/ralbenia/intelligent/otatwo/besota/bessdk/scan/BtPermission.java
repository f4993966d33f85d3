/*
 * Activity whose context field the permission dialog handlers use.
 */
package com.ralbenia.intelligent.otatwo.besota.bessdk.scan;

import android.app.Activity;
import android.content.Context;

public class BtPermission extends Activity {

    public Context context;
}
