// Stands in for the MSA device-identifier SDK (com.bun.miitmdid): InitCert and InitSdk. Its certificate is PEM armour
// around the base64 of "CN=<package>"; the device's phone maker must be one the service covers, the OAID is derived
// from the device's ANDROID_ID, and the global setting "oaid_limit_tracking" = 1 is the user limiting it.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MdidSdkHelper {
    private static final List<String> MAKERS = Arrays.asList("HUAWEI", "HONOR", "XIAOMI", "OPPO", "VIVO", "ONEPLUS",
            "REALME", "MEIZU", "SAMSUNG", "NUBIA", "ZTE", "LENOVO", "MOTOROLA", "ASUS", "COOLPAD");
    private static String certifiedPackage;

    /** True when the certificate is issued for the calling app's package. */
    public static boolean InitCert(Context context, String pem) {
        String body = pem == null ? "" : pem.replaceAll("-----(BEGIN|END) CERTIFICATE-----|\\s", "");
        String subject;
        try {
            subject = new String(Base64.decode(body, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            subject = "";
        }
        certifiedPackage = subject.equals("CN=" + context.getPackageName()) ? context.getPackageName() : null;
        return certifiedPackage != null;
    }

    /** Answers through the listener and returns 1008610, or returns the code of why it cannot answer. */
    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        if (!context.getPackageName().equals(certifiedPackage)) {
            return 1008616;
        }
        if (!MAKERS.contains(Build.MANUFACTURER.toUpperCase(Locale.ROOT))) {
            return 1008611;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            return 1008612;
        }
        boolean limited = Settings.Global.getInt(context.getContentResolver(), "oaid_limit_tracking", 0) == 1;
        String oaid = limited ? "" : UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
        if (logOn) {
            Log.d("MdidSdk", "supported, limited=" + limited);
        }
        listener.onSupport(new IdSupplierImpl(true, limited, oaid));
        return 1008610;
    }
}
