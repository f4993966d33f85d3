// Stand-in for the device SDK's AbsRelationService: the relation service a bundle registers; it keeps the current relation.
package com.calverex.smart.commonbiz.relation.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsRelationService extends MicroService implements IRelationService {
    private long currentRelationId;
    private String currentRelationName;

    @Override
    public void shiftCurrentRelation(long relationId, String name) {
        currentRelationId = relationId;
        currentRelationName = name;
    }

    /** The id of the current relation (the current home). */
    public long getCurrentGid() {
        return currentRelationId;
    }
}
