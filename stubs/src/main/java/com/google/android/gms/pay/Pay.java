// Stand-in for Google Pay API's entry point (com.google.android.gms:play-services-pay, not served
// here). Google Wallet cannot be reached on this machine, so the client reports the API as not
// available and saves no pass.
package com.google.android.gms.pay;

import android.content.Context;

public final class Pay {
    private Pay() {
    }

    public static PayClient getClient(Context context) {
        return new PayClient();
    }
}
