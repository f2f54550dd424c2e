/*
 * Base class for receivers of the host activity's lifecycle and result calls. Subclasses override
 * only what they need and register through MNWSDK.setActivityCallback. MNWSDK forwards
 * onActivityResult to each registered receiver.
 */
package com.lorvera.rhsdk;

import android.content.Intent;
import android.content.res.Configuration;

/** The host activity's calls that MNWSDK hands on; each is a no-op until overridden. */
public class ActivityCallbackAdapter {
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }
}
