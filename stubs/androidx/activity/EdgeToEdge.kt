// Stands in for androidx.activity 1.8's enableEdgeToEdge (the build pins activity 1.7.2): lets the window draw behind the system bars.
@file:JvmName("EdgeToEdge")

package androidx.activity

import androidx.core.view.WindowCompat

fun ComponentActivity.enableEdgeToEdge() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
}
