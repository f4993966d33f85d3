/*
 * Copies the two optional string extras from the launching intent into the matching
 * WallpaperSettingActivity fields. Each field keeps its current value when the intent has no
 * extras or lacks that key. The activity triggers this through ARouter's inject call.
 */
package com.ralbenia.intelligent.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Generated code. Do not modify!
class `WallpaperSettingActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as WallpaperSettingActivity
    substitute.resVersionParam = if (substitute.intent.extras == null) substitute.resVersionParam
      else substitute.intent.extras!!.getString("resVersionParam", substitute.resVersionParam)
    // The intent key is "wallPaperIndex", not the field's own name, matching the name given in the
    // field's Autowired annotation.
    substitute.wallPaperIndexParam = if (substitute.intent.extras == null) substitute.wallPaperIndexParam
      else substitute.intent.extras!!.getString("wallPaperIndex", substitute.wallPaperIndexParam)
  }
}
