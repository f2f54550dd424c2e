package com.selrolix.oaid;

import android.app.Application;

import com.lorvera.rhsdk.MNWSDK;

/** Fetches the OAID: OaidManager reads the cached one and parses what MiitHelper gets from the device service. */
public class OaidSDK {
    private static final OaidSDK INSTANCE = new OaidSDK();
    private static final String MSA_SDK_VERSION = "1.1.0";
    private static final String MSA_LIBRARY_NAME = "libmiitmdid.so";

    public static OaidSDK getInstance() {
        return INSTANCE;
    }

    /**
     * The device service is asked on the main thread after what is already posted there: the bridge posts
     * MNWSDK's init first, and MiitHelper may need MNWSDK for the server's certificate.
     */
    public void fetchOaid(Application application, IOAIDCallback callback) {
        OaidManager.getInstance().init(application, MSA_SDK_VERSION, MSA_LIBRARY_NAME);
        MNWSDK.getInstance().runOnMainThread(() -> new MiitHelper(ids -> OaidManager.getInstance().parseOaidResult(ids, callback))
                .getDeviceIds(application));
    }
}
