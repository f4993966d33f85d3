// Stand-in for the RN container's panel activity: the screen that hosts a device's React Native
// panel. The RN container's core is not part of this build, so it shows no panel.
package com.calverex.smart.panel.base.activity

import androidx.appcompat.app.AppCompatActivity

open class ThingRCTSmartPanelActivity : AppCompatActivity()
