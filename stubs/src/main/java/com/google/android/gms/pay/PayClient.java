// Stand-in for Google Pay API's client (com.google.android.gms:play-services-pay, not served
// here): the members the ticketing module calls. No wallet is available, so no pass is saved.
package com.google.android.gms.pay;

import android.app.Activity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PayClient {
    /** 0 means available; anything else means Google Wallet cannot save passes here. */
    public static final int STATUS_AVAILABLE = 0;
    public static final int STATUS_NOT_ELIGIBLE = 2;

    public Task<Integer> getPayApiAvailabilityStatus(int requestType) {
        return Tasks.forResult(STATUS_NOT_ELIGIBLE);
    }

    public void savePassesJwt(String jwt, Activity activity, int requestCode) {
    }
}
