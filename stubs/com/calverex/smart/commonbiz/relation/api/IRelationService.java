// Stand-in for the device SDK's IRelationService: the current family ("relation") of the user.
package com.calverex.smart.commonbiz.relation.api;

public interface IRelationService {
    void shiftCurrentRelation(long relationId, String name);

    /** The id of the current relation (the current home). */
    long getCurrentGid();
}
