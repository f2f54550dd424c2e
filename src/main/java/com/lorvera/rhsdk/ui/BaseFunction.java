/*
 * Keeps one blocking progress dialog per instance and closes it on demand.
 */
package com.lorvera.rhsdk.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class BaseFunction {
    private ProgressDialog progressDialog;

    public void showProgressDialog(Context context, String message) {
        // Indeterminate and not cancelable, so the user cannot dismiss it with Back;
        // hideProgressDialog must be called.
        progressDialog = ProgressDialog.show(context, null, message, true, false);
    }

    public void hideProgressDialog(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later hide call does nothing.
        progressDialog = null;
    }
}
