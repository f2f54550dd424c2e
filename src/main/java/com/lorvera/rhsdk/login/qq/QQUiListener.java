/*
 * Receives the outcome of a QQ login. A non-empty access token goes to MiniThirdLogin.doLogin with
 * type 47. A missing token, an error, a cancel or a warning instead sets UConfigs.state to 4 and
 * reports result 5 with a message.
 */
package com.lorvera.rhsdk.login.qq;

import android.text.TextUtils;
import android.util.Log;

import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.bean.UConfigs;
import com.lorvera.rhsdk.login.MiniThirdLogin;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQUiListener implements IUiListener {
    private static final String TAG = QQUiListener.class.getSimpleName();

    @Override
    public void onComplete(Object o) {
        Log.d(TAG, "onComplete,o=" + o);
        String access_token = MiniQQController.parseTencentData(o);

        // TextUtils.isEmpty covers both an empty token and the null that parseTencentData returns
        // on any failure.
        if (!TextUtils.isEmpty(access_token)) {
            MiniThirdLogin.doLogin(access_token, null, 47);
        } else {
            UConfigs.state = 4;
            MNWSDK.getInstance().onResult(5, "QQ授权获取Token异常");
        }


    }

    @Override
    public void onError(UiError uiError) {
        Log.d(TAG, "onError,uiError=" + uiError);
        UConfigs.state = 4;
        MNWSDK.getInstance().onResult(5, "QQ授权出错:" + uiError.toString());
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
        UConfigs.state = 4;
        MNWSDK.getInstance().onResult(5, "用户取消");
    }

    @Override
    public void onWarning(int i) {
        Log.d(TAG, "onComplete,i=" + i);
        UConfigs.state = 4;
        MNWSDK.getInstance().onResult(5, "QQ授权警告:" + i);
    }
}
