/*
 * Activity that receives open-SDK callbacks. Each incoming intent, whether from creation or from
 * onNewIntent, is handed to the shared IWXAPI, which calls back onResp. An auth response either
 * passes its code to MiniThirdLogin.doLogin or reports result 5. A message-send response reports
 * 23 on success and 24 otherwise. Only onResp calls finish.
 */
package com.lorvera.rhsdk.login.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.bean.UConfigs;
import com.lorvera.rhsdk.login.MiniThirdLogin;
import com.lorvera.rhsdk.pay.wx.MiniWxController;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXAuthActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = WXAuthActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one the
        // activity was created with.
        setIntent(intent);
        handleIntent(intent, this);
    }


    /**
     * If the controller has no IWXAPI yet, the intent is dropped. No onResp follows, so finish is
     * not called and nothing is reported.
     */
    private void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        IWXAPI wxApi = MiniWxController.getInstance().getWxAPI();
        if (wxApi != null) {
            wxApi.handleIntent(intent, handler);
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            Log.d(TAG, "onPayFinish,errCode=" + baseResp.errCode);
            // Auth error codes other than the three listed report a failed login (5).
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    UConfigs.state = 4;
                    MNWSDK.getInstance().onResult(5, "用户拒绝授权");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    UConfigs.state = 4;
                    MNWSDK.getInstance().onResult(5, "用户取消");
                    break;

                case BaseResp.ErrCode.ERR_OK:
                    // Success sets state 5, unlike the failure branches, which set 4. The cast to
                    // SendAuth.Resp holds because the type was checked as COMMAND_SENDAUTH; its
                    // code goes to doLogin with type 42.
                    UConfigs.state = 5;
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    // 授权成功
                    MiniThirdLogin.doLogin(resp.code, null, 42);
                    break;
                default:
                    UConfigs.state = 4;
                    MNWSDK.getInstance().onResult(5, "授权失败，errorCode:" + baseResp.errCode + ",errorMsg:" + baseResp.errStr);
                    break;
            }
        }
        // 分享操作
        else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Message-send responses leave UConfigs.state unchanged. Only ERR_OK yields 23;
            // denied, cancelled and any other code all yield 24.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // 分享被拒绝
                    MNWSDK.getInstance().onResult(24, "分享被拒绝");
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // 取消分享
                    MNWSDK.getInstance().onResult(24, "取消分享");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // 分享成功
                    MNWSDK.getInstance().onResult(23, "分享成功");
                    break;
                default:
                    MNWSDK.getInstance().onResult(24, "分享失败" + "，errorCode:" + baseResp.errCode + ",errorMsg:" + baseResp.errStr);
                    break;
            }
        }
        // Runs for every response type, including ones neither branch handles, so the activity
        // closes after any response.
        finish();
    }
}
