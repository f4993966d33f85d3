// Stand-in for the family bundle's invitation listener: what the user did with an invitation to a home, and
// how accepting or rejecting it went. Each is told only to the listeners that want it.
package com.calverex.smart.family.api.listener;

public abstract class InvitationResultListener {
    public void onAgreeJoin() {
    }

    public void onRefuseJoin() {
    }

    public void onAcceptSuccess(long homeId) {
    }

    public void onAcceptFailed(long homeId) {
    }

    public void onRejectSuccess(long homeId) {
    }

    public void onRejectFailed(long homeId) {
    }

    public void onDoNothing() {
    }
}
