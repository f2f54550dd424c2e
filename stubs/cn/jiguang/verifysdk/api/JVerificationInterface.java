// Stands in for JVerification's one-tap sign-in SDK (cn.jiguang): init, pre-login and the sign-in page. The carrier
// here is the device's SIM: sign-in needs an app key and a ready SIM, and the token is the SIM's number, operator and
// a nonce, base64url-encoded, which the game's server stand-in reads back.
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JVerificationInterface {
    private static boolean debug;
    private static String appKey;
    private static JVerifyUIConfig uiConfig = new JVerifyUIConfig();
    private static Dialog page;

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    /**
     * timeoutMs is ignored here and the callback runs at once without contacting any server,
     * unlike JVerification, whose init talks to its servers within that timeout.
     */
    public static void init(Context context, int timeoutMs, JVerificationConfig config, RequestCallback<String> callback) {
        appKey = TextUtils.isEmpty(config.appKey) ? null : config.appKey;
        callback.onResult(appKey != null ? 8000 : 8004, appKey != null ? "init success" : "appKey is empty");
    }

    /** Takes the app key from the manifest's JPUSH_APPKEY meta-data. */
    public static void init(Context context, int timeoutMs, RequestCallback<String> callback) {
        JVerificationConfig config = new JVerificationConfig();
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            config.setjAppKey(meta == null ? null : meta.getString("JPUSH_APPKEY"));
        } catch (PackageManager.NameNotFoundException e) {
            config.setjAppKey(null);
        }
        init(context, timeoutMs, config, callback);
    }

    public static boolean checkVerifyEnable(Context context) {
        return appKey != null && telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * The timeout is ignored here too, and nothing is fetched: the result reflects only the app
     * key and the SIM state, and the third argument is always null.
     */
    public static void preLogin(Context context, int timeoutMs, PreLoginListener listener) {
        boolean ready = checkVerifyEnable(context);
        listener.onResult(ready ? 7000 : 7001, ready ? "prelogin success" : "no usable SIM", null);
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    /** Opens the sign-in page on the activity; its button hands out the token once the agreements are accepted. */
    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener events) {
        if (!(context instanceof Activity) || !checkVerifyEnable(context)) {
            listener.onResult(6002, "sign-in page cannot open", null, null);
            return;
        }
        JVerifyUIConfig config = uiConfig;
        TelephonyManager telephony = telephony(context);
        String operator = telephony.getSimOperatorName();
        Dialog dialog = new Dialog(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        int logo = config.logoImgPath == null ? 0 : context.getResources().getIdentifier(config.logoImgPath, "drawable", context.getPackageName());
        if (!config.logoHidden && logo != 0) {
            ImageView logoView = new ImageView(context);
            logoView.setImageResource(logo);
            box.addView(logoView);
        }
        String number = number(telephony);
        TextView numberView = new TextView(context);
        numberView.setText(number == null ? "" : number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        box.addView(numberView);
        Button login = new Button(context);
        login.setText(config.logBtnText);
        box.addView(login);
        SpannableStringBuilder terms = new SpannableStringBuilder(config.privacyBefore);
        for (PrivacyBean bean : config.privacy) {
            terms.append(terms.length() > config.privacyBefore.length() ? bean.separator : "");
            terms.append(bean.name, new URLSpan(bean.url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        CheckBox agree = new CheckBox(context);
        agree.setText(terms.append(config.privacyAfter));
        agree.setMovementMethod(LinkMovementMethod.getInstance());
        box.addView(agree);
        RelativeLayout root = new RelativeLayout(context);
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(box, center);
        for (JVerifyUIConfig.CustomView custom : config.customViews) {
            root.addView(custom.view);
            custom.view.setOnClickListener(v -> {
                if (custom.callback != null) {
                    custom.callback.onClicked(context, v);
                }
                if (custom.finishPage) {
                    dialog.cancel();
                }
            });
        }
        login.setOnClickListener(v -> {
            if (!agree.isChecked()) {
                if (config.hintToast != null) {
                    config.hintToast.show();
                }
                return;
            }
            String current = number(telephony);
            if (current == null) {
                listener.onResult(6001, "fetch token failed: the SIM gives no number", operator, null);
                return;
            }
            if (autoFinish) {
                dismissLoginAuthActivity();
            }
            // Unlike JVerification, whose token is issued by the carrier's gateway and carries no
            // phone number, this token holds the number itself.
            String token = current + "|" + operator + "|" + UUID.randomUUID();
            listener.onResult(6000, Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), operator, null);
        });
        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> {
            page = null;
            events.onEvent(1, "login page closed");
        });
        page = dialog;
        dialog.show();
        if (debug) {
            Log.d("JVerification", "sign-in page open, operator " + operator);
        }
    }

    /** Closes the sign-in page without an event. */
    public static void dismissLoginAuthActivity() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The SIM's number without a country code (its last 11 digits) when the SIM is ready and gives one, else null. */
    private static String number(TelephonyManager telephony) {
        try {
            String number = telephony.getSimState() == TelephonyManager.SIM_STATE_READY ? telephony.getLine1Number() : null;
            String digits = number == null ? "" : number.replaceAll("\\D", "");
            return digits.length() >= 11 ? digits.substring(digits.length() - 11) : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
