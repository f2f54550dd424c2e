/*
 * Builds the login dialog from flags and an agreements array packed into its arguments. The
 * account form and each third-party button show only when their flag is set, and every agreement
 * entry becomes a link that opens a web dialog. Account login sends an own-account JSON request;
 * on success it dismisses and hands the token to the listener, and a failure shows a toast only
 * while the dialog is showing. Third-party buttons dismiss at once and start the login by platform
 * code, so their outcome never returns here. The dialog is not cancelable, so it stays up until a
 * login path dismisses it.
 */
package com.zentelio.open.component.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvera.rhsdk.plugin.IMNWEventResponse;
import com.lorvera.rhsdk.plugin.MNWUser;
import com.lorvera.rhsdk.verify.UToken;
import com.zentelio.open.component.base.BaseDialogFragment;
import com.zentelio.open.component.dialog.AgreementWebViewDialog;
import com.zentelio.open.component.view.ClearEditText;
import com.zentelio.open.login.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录弹窗：账号密码登录，以及开启的微信/QQ/TapTap 登录；privacyList 的每项 {"name","url"} 是一条协议链接。
 * 第三方登录的结果经 MNWSDK 的 onAuthResult 回到桥接层，账号登录成功则回调 OnLoginSuccessListener。
 */
public class LoginDialog extends BaseDialogFragment {

    public interface OnLoginSuccessListener {
        void onLoginSuccess(UToken uToken);
    }

    /**
     * Set through setOnLoginSuccessListener and kept in a plain field. While it is null, a
     * successful account login only dismisses the dialog.
     */
    private OnLoginSuccessListener onLoginSuccessListener;

    public static LoginDialog newInstance(boolean accountLogin, boolean qqLogin, boolean wxLogin, boolean tapLogin, JSONArray privacyList) {
        LoginDialog dialog = new LoginDialog();
        Bundle args = new Bundle();
        args.putBoolean("accountLogin", accountLogin);
        args.putBoolean("qqLogin", qqLogin);
        args.putBoolean("wxLogin", wxLogin);
        args.putBoolean("tapLogin", tapLogin);
        // Stored as JSON text because a bundle cannot hold a JSONArray. Null becomes an empty
        // array, which adds no links.
        args.putString("privacyList", privacyList == null ? "[]" : privacyList.toString());
        dialog.setArguments(args);
        // Blocks back-press and outside-touch dismissal of the dialog.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container, false);
        Bundle args = requireArguments();
        // The account form is hidden with GONE when accountLogin is false, although its button
        // listener is still wired below.
        view.findViewById(R.id.llAccount).setVisibility(args.getBoolean("accountLogin") ? View.VISIBLE : View.GONE);
        ClearEditText cetAccount = view.findViewById(R.id.cetAccount);
        ClearEditText cetPassword = view.findViewById(R.id.cetPassword);
        // The account is trimmed, but the password is sent exactly as typed, so leading or
        // trailing spaces in it count.
        view.findViewById(R.id.btnLogin).setOnClickListener(v -> accountLogin(cetAccount.getText().trim(), cetPassword.getText()));
        // Each button gets its own visibility and platform code. A button hidden with GONE keeps
        // its listener but cannot be tapped.
        setupThirdLogin(view.findViewById(R.id.btnWx), args.getBoolean("wxLogin"), "3");
        setupThirdLogin(view.findViewById(R.id.btnQQ), args.getBoolean("qqLogin"), "4");
        setupThirdLogin(view.findViewById(R.id.btnTap), args.getBoolean("tapLogin"), "5");
        LinearLayout llPrivacy = view.findViewById(R.id.llPrivacy);
        try {
            // A parse or element error ends the loop. Links added before the error stay, and the
            // dialog still opens.
            JSONArray privacyList = new JSONArray(args.getString("privacyList"));
            for (int i = 0; i < privacyList.length(); i++) {
                JSONObject item = privacyList.getJSONObject(i);
                // Inflated against llPrivacy without attaching, so it gets that parent's layout
                // params, and is then added explicitly.
                TextView link = (TextView) inflater.inflate(R.layout.item_privacy_link, llPrivacy, false);
                link.setText(item.optString("name"));
                // Each link captures its own item, so the entry {"name":"Terms"} opens a dialog
                // titled "Terms" with that entry's URL and the page-title flag off. All links
                // share the tag "agreement" in the child manager, so a tap while an agreement is
                // already open is refused by reallyShow.
                link.setOnClickListener(v -> AgreementWebViewDialog.newInstance(item.optString("name"), item.optString("url"), false)
                        .reallyShow(getChildFragmentManager(), "agreement"));
                llPrivacy.addView(link);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    private void accountLogin(String accountNum, String passWord) {
        try {
            // The request carries loginType "OWN_ACCOUNT" plus the account and password under the
            // keys accountNum and passWord.
            JSONObject json = new JSONObject().put("loginType", "OWN_ACCOUNT").put("accountNum", accountNum).put("passWord", passWord);
            MNWUser.getInstance().ownLogin(json.toString(), new IMNWEventResponse<UToken>() {
                @Override
                public void onSucceed(UToken u) {
                    // Dismisses before notifying, so the listener runs with the dialog already
                    // closing.
                    dismiss();
                    if (onLoginSuccessListener != null) onLoginSuccessListener.onLoginSuccess(u);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    // isShowing is false after onStop, so errors that arrive for a hidden dialog
                    // are dropped silently.
                    if (isShowing) showToast(errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ThirdLoginPlatform: "3" 微信，"4" QQ，"5" TapTap
     */
    private void setupThirdLogin(View button, boolean enabled, String platform) {
        button.setVisibility(enabled ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> {
            // The dialog closes before the request is sent, so it cannot react to the outcome.
            dismiss();
            // The JSON is built by concatenation. For example, platform "4" gives
            // {"ThirdLoginPlatform":"4"}. Only the fixed codes passed from onCreateView go in.
            MNWUser.getInstance().login("{\"ThirdLoginPlatform\":\"" + platform + "\"}");
        });
    }

    public void setOnLoginSuccessListener(OnLoginSuccessListener listener) {
        this.onLoginSuccessListener = listener;
    }
}
