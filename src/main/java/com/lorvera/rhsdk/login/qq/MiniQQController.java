/*
 * Drives QQ login through a lazily created singleton. init creates the Tencent client and
 * registers an activity-result hook that forwards results to the current listener.
 * sendOauthRequest then starts a server-side login whose outcome arrives in a QQUiListener.
 * parseTencentData pulls the access token out of that listener's payload. init must run first,
 * because sendOauthRequest dereferences mTencent.
 */
package com.lorvera.rhsdk.login.qq;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorvera.rhsdk.ActivityCallbackAdapter;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.bean.UConfigs;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniQQController {
    public static final String TAG = MiniQQController.class.getSimpleName();

    private Tencent mTencent;

    private MiniQQController() {
    }

    public static MiniQQController getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE on the first getInstance call, and
     * class initialization is thread-safe without explicit locking.
     */
    private static class Holder {
        private static final MiniQQController INSTANCE = new MiniQQController();
    }

    public Tencent getTencent() {
        return mTencent;
    }

    public void init(Context mContext, String appid) {
        mTencent = Tencent.createInstance(appid, mContext.getApplicationContext() );
        // Replaces whatever activity callback the SDK held. Results go to mListener, which stays
        // null until sendOauthRequest has started a login.
        MNWSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                Log.d(TAG, "onActivityResult...");
                Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
            }
        });
    }

    private IUiListener mListener;

    /**
     * If QQ is not installed, it sets state 4, reports result 5 with error code 54 and stops. If
     * the session is already valid, no login starts and nothing is reported.
     */
    public void sendOauthRequest(){
        Tencent.setIsPermissionGranted(true);
        boolean isAppInstalled = mTencent.isQQInstalled(MNWSDK.getInstance().getContext());
        if(!isAppInstalled){
            UConfigs.state = 4;
            JSONObject fail = new JSONObject();
            try {
                fail.put("errorCode", 54);
                fail.put("errorInfo", "invoke oauthRequest by qq for failed，as detected that QQ app has not been installed!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MNWSDK.getInstance().onResult(5, fail.toString());
            return;
        }
        boolean isSessionValid = mTencent.isSessionValid();
        if(!isSessionValid){
            mListener = new QQUiListener();
            mTencent.loginServerSide(MNWSDK.getInstance().getContext(), "all", mListener);
        }
    }

    /**
     * Accepts a JSON string or a JSONObject. A parse error, a missing access_token key, or any
     * other input type (ClassCastException) is caught and yields null.
     */
    public static String parseTencentData(Object data){
        String access_token = null;
        try {
            JSONObject jsonObj;
            if(data instanceof String){
                jsonObj = new JSONObject((String)data);
            }else{
                jsonObj = (JSONObject)data;
            }
            if(jsonObj != null){
                access_token = jsonObj.getString("access_token");
                Log.d(TAG, "parseTencentData access_token: " + access_token);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return access_token;
    }

}
