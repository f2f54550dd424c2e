/*
 * Reads app and device facts as strings: the app label, the model, the version name, ANDROID_ID in
 * place of the IMEI, the wlan0 MAC and a local IPv4 address. The identifier reads first ask MNWSDK
 * whether the privacy policy is granted. The lookups that can fail give "" instead of null or an
 * exception.
 */
package com.lorvera.rhsdk.utils.phone;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.lorvera.rhsdk.MNWSDK;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Objects;

/** Device facts for request headers; device identifiers only once the privacy policy is granted. */
public class PhoneInfoUtil {

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** The IMEI is closed to apps since Android 10; the device's ANDROID_ID stands for it. */
    public static String getIMEI(Context context) {
        // Without consent nothing is read and "" comes back; getMAC keeps the same gate.
        if (!MNWSDK.getInstance().isPolicyGranted()) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null for the id, which becomes "".
        return id == null ? "" : id;
    }

    public static String getMAC(Context context) {
        if (!MNWSDK.getInstance().isPolicyGranted()) {
            return "";
        }
        try {
            // Only the interface named wlan0 is read; when it is absent or reports no hardware
            // address, the result is "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : mac) {
                // A colon goes before every byte but the first, and %02X prints each byte as two
                // upper-case hex digits even when it is negative, so the bytes 0x0A and (byte)
                // 0xFF give "0A:FF".
                builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            // versionName can be null, and Objects.toString turns that into "".
            return Objects.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The first IPv4 address that is not the loopback one. */
    public static String getNetIp() {
        try {
            // Interfaces and addresses are walked in the order the system lists them and the first
            // non-loopback IPv4 address wins, so IPv6 addresses are passed over; no match and a
            // SocketException both give "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return "";
        }
        return "";
    }
}
