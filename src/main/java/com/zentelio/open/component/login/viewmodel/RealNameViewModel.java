/*
 * Submits an identity and queries anti-addiction status through the SDK, and turns each success
 * into a RealNameState posted to one LiveData. Server or network failures post no state; they only
 * show a toast with the error text, so observers hear nothing on failure. antiAddiction takes the
 * status and age as parameters and passes them into its result unchanged, because the query
 * returns only the verdict.
 */
package com.zentelio.open.component.login.viewmodel;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.bean.IdentityInfo;
import com.lorvera.rhsdk.plugin.IMNWEventResponse;
import com.lorvera.rhsdk.recreate.base.MiniResponse;
import com.lorvera.rhsdk.recreate.bean.AntiAddictionData;
import com.lorvera.rhsdk.recreate.user.MiniUserTaskClient;
import com.lorvera.rhsdk.verify.URealNameInfo;
import com.zentelio.open.component.login.state.RealNameState;
import com.zentelio.smarttask.base.ISmartCallback;

/**
 * 实名认证与防沉迷查询；结果经 getRealNameState 发出，服务端拒绝或网络失败时提示原因
 */
public class RealNameViewModel extends BaseViewModel {

    /**
     * Always updated with postValue, which works from any thread. If several posts land before the
     * main thread runs, only the last one is delivered.
     */
    private final MutableLiveData<RealNameState> realNameState = new MutableLiveData<>();

    public LiveData<RealNameState> getRealNameState() {
        return realNameState;
    }

    public void submitRealName(String userId, String realName, String idCard) {
        IdentityInfo info = new IdentityInfo();
        info.setUserId(userId);
        info.setIdName(realName);
        info.setIdCard(idCard);
        // The Success state is built from the result's auth status and age. On failure the
        // errorCode is ignored and only the message is shown.
        MNWSDK.getInstance().authenticateID(info, new IMNWEventResponse<URealNameInfo>() {
            @Override
            public void onSucceed(URealNameInfo r) {
                realNameState.postValue(new RealNameState.Success(r.getRealNameAuthStatus(), r.getAge()));
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                toast(errorMsg);
            }
        });
    }

    /**
     * 防沉迷结果 2 为不可游玩（pass=false）
     */
    public void antiAddiction(int realNameAuthStatus, int age) {
        // The client is chosen by the SDK's test flag, and the query sends the unified token of
        // the current UToken, so a token must exist before this is called.
        MiniUserTaskClient.getInstance(MNWSDK.getInstance().isIsTest()).antiAddiction(
                MNWSDK.getInstance().getUToken().getUnifiedToken(), new ISmartCallback<MiniResponse<AntiAddictionData>>() {
                    @Override
                    public void onSucceed(MiniResponse<AntiAddictionData> response) {
                        if (response.isSuccess()) {
                            // Any result other than 2 counts as a pass. For example, 1 gives
                            // pass=true and 2 gives pass=false.
                            boolean pass = response.getData().getAntiAddictionResult() != 2;
                            realNameState.postValue(new RealNameState.AntiAddiction(pass, realNameAuthStatus, age));
                        } else {
                            // A response flagged as unsuccessful posts nothing; only its message
                            // is shown.
                            toast(response.getErrorMsg());
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // Network or parsing failures show the throwable's message, which may be
                        // null.
                        toast(throwable.getMessage());
                    }
                });
    }

    private static void toast(String msg) {
        // Uses the application context, so the toast works without any activity or dialog
        // attached.
        Toast.makeText(MNWSDK.getInstance().getApplication(), msg, Toast.LENGTH_SHORT).show();
    }
}
