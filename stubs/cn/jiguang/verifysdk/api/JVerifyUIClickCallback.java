// Stands in for JVerification's one-tap sign-in SDK (cn.jiguang): a click on a view the app added to the page.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
