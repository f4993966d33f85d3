package com.calverex.smart.personal.account.info.plug.cell.avatar

import android.content.Context
import android.content.Intent
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.theme.dynamic.resource.api.AbsDynamicDrawableService

/** The avatar row and the presenter that changes the account's avatar. */
interface PersonalInfoAvatarContract {
    interface IView {
        /** Binds the row again, to show a new avatar. */
        fun updateCell()
    }

    interface IPresenter {
        /** Lets the user pick a picture of their own as the avatar. */
        fun updateAvatarFromPic()

        /** Offers the app's default avatars to choose from. */
        fun goPersonalIconChooseActivity(context: Context)

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray)

        fun onDestroy()
    }
}

/** Finds the dynamic theme's drawable service, null when no theme bundle registers one. */
internal val DynamicDrawableServiceInitializer: () -> AbsDynamicDrawableService? = {
    serviceOf(AbsDynamicDrawableService::class)
}
