/*
 * Supplies the family service. The current home id lives in a plain field. A family switch runs
 * the base behaviour, logs the call, then passes the same id and name to the relation service if
 * one is found.
 */
package com.ralbenia.intelligent.view.activity.xmly

import com.orhanobut.logger.Logger
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.commonbiz.relation.api.IRelationService

class BizBundleFamilyServiceImpl:AbsBizBundleFamilyService() {
    /**
     * Starts at zero, and shiftCurrentFamily never writes it, so only direct assignment changes
     * what getCurrentHomeId returns.
     */
    @JvmField
    var currentHomeId:Long=0L

    override fun getCurrentHomeId(): Long {
        return currentHomeId
    }

    override fun shiftCurrentFamily(familyId: Long, curName: String?) {
        super.shiftCurrentFamily(familyId, curName)
        Logger.d("TuyaManager 涂鸦 shiftCurrentFamily！$familyId ; $curName")
        val service: IRelationService? =
            MicroContext.findServiceByInterface<AbsRelationService>(AbsRelationService::class.java.name)
        if (service !=null) {
            service.shiftCurrentRelation(familyId,curName)
        }
    }
}
