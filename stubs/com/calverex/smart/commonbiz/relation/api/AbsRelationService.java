// Stand-in for the device SDK's AbsRelationService: the relation service a bundle registers; it keeps the current relation.
package com.calverex.smart.commonbiz.relation.api;

import com.calverex.smart.api.service.MicroService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbsRelationService extends MicroService implements IRelationService {
    private long currentRelationId;
    private String currentRelationName;
    private final List<RelationShiftObserver> observers = new CopyOnWriteArrayList<>();

    /** Hears when the current relation (home) changes. */
    public interface RelationShiftObserver {
        void onRelationShift(long relationId, String name);
    }

    @Override
    public void shiftCurrentRelation(long relationId, String name) {
        currentRelationId = relationId;
        currentRelationName = name;
        for (RelationShiftObserver observer : observers) {
            observer.onRelationShift(relationId, name);
        }
    }

    public void registerRelationShiftObserver(RelationShiftObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterRelationShiftObserver(RelationShiftObserver observer) {
        observers.remove(observer);
    }

    /** The id of the current relation (the current home). */
    public long getCurrentGid() {
        return currentRelationId;
    }
}
