// Stand-in for the family bundle's business service, which this build does not hold.
package com.calverex.smart.family.api;

import android.app.Activity;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.family.api.listener.InvitationResultListener;

public abstract class AbsFamilyBusinessService extends MicroService {
    public abstract void showInviteDialog(Activity activity, Long homeId, String homeName, boolean fromPush,
                                          InvitationResultListener listener);
}
