// Stands in for the MSA device-identifier SDK (com.bun.miitmdid): InitCert and InitSdk. Its certificate is a licence
// that only the service's maker issues for an app's package, so this stand-in accepts none, and InitSdk answers as the
// service does when the certificate check has not passed.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    /** False: no certificate made here is the maker's. */
    public static boolean InitCert(Context context, String pem) {
        return false;
    }

    /** 1008616: the certificate is not initialised or its check has not passed. */
    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        return 1008616;
    }
}
