// Stand-in for the earphone SDK's delete kinds of a record removal (RemoveParam.deleteType).
package com.calverex.smart.earphone.enhance.api.bean.def

object DeleteTypeDef {
    /** Clear the record's file paths and delete its audio files, keeping the row. */
    const val LOCAL_SOFT_DELETE = 0
    /** Remove the record's row from the local database. */
    const val LOCAL_HARD_DELETE = 1
    /** Delete the record in the cloud, then remove it locally. */
    const val CLOUD_AND_LOCAL_HARD_DELETE = 2
}
