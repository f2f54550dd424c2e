/*
 * Collects a real name and ID number, sends them to RealNameViewModel, and reacts to the states
 * that view model posts back. The submit button is enabled only while both fields hold non-blank
 * text, and a tap submits only if the ID passes VerifyUtil. A Success state either starts the
 * anti-addiction check or reports back and closes. An AntiAddiction state either shows a blocking
 * notice whose button exits the app, or reports a pass and closes. Each step runs 1500 ms after
 * the state arrives, through the base class handler.
 */
package com.zentelio.open.component.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.zentelio.open.component.base.BaseDialogFragment;
import com.zentelio.open.component.login.state.RealNameState;
import com.zentelio.open.component.login.viewmodel.BaseViewModel;
import com.zentelio.open.component.login.viewmodel.DialogLifecycleOwner;
import com.zentelio.open.component.login.viewmodel.RealNameViewModel;
import com.zentelio.open.component.view.ClearEditText;
import com.zentelio.open.login.R;
import com.zentelio.open.login.util.SystemApiUtil;
import com.zentelio.open.login.util.VerifyUtil;
import com.lorvera.rhsdk.MNWSDK;

public class RealNameAuthDialog extends BaseDialogFragment {

    /**
     * Created in setupViewModel, so it is null until the base class calls that method.
     */
    private RealNameViewModel viewModel;
    /**
     * Set only by newInstance and passed unchanged to every submitRealName call.
     */
    private String userId;
    /**
     * May stay null, so every call site checks it before firing.
     */
    private OnRealNameCallback onRealNameCallback;

    // Views
    private ClearEditText cetRealName;
    private ClearEditText cetIdCard;
    private View btnSubmit;

    public interface OnRealNameCallback {
        /**
         * pass is true only on the anti-addiction pass path; the status-2 Success path reports
         * false.
         */
        void onEvent(int realNameAuthStatus, int age, boolean pass);
    }

    /**
     * Use this factory rather than the constructor, since it is the only code here that sets
     * userId.
     */
    public static RealNameAuthDialog newInstance(String userId) {
        RealNameAuthDialog dialog = new RealNameAuthDialog();
        dialog.userId = userId;
        return dialog;
    }

    @Override
    protected BaseViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void setupViewModel() {
        // The owner must exist before observe is called, because the observer is bound to it
        // rather than to the fragment itself.
        lifecycleOwner = new DialogLifecycleOwner();
        viewModel = new ViewModelProvider(this).get(RealNameViewModel.class);
        viewModel.getRealNameState().observe(lifecycleOwner, this::handleState);
    }

    private void handleState(RealNameState state) {
        // States that arrive while the dialog is not showing are dropped, not queued, so a result
        // delivered after closing triggers nothing.
        if (!isShowing) return;

        if (state instanceof RealNameState.Success) {
            RealNameState.Success successState = (RealNameState.Success) state;
            final int realNameAuthStatus = successState.realNameAuthStatus;
            final int age = successState.age;
            // Any status other than 2 goes on to the anti-addiction check; for example, status 1
            // with age 15 calls antiAddiction(1, 15) after the delay.
            boolean needsAntiAddictionCheck = (realNameAuthStatus != 2);

            // The flag and values are captured as finals, so the delayed runnable uses this
            // state's values even if a newer state arrives meanwhile.
            handler.postDelayed(() -> {
                if (needsAntiAddictionCheck) {
                    viewModel.antiAddiction(realNameAuthStatus, age);
                } else {
                    if (onRealNameCallback != null) {
                        onRealNameCallback.onEvent(realNameAuthStatus, age, false);
                    }
                    dismiss();
                }
            }, 1500);

        } else if (state instanceof RealNameState.AntiAddiction) {
            RealNameState.AntiAddiction antiState = (RealNameState.AntiAddiction) state;
            final boolean pass = antiState.pass;
            final int realNameAuthStatus = antiState.realNameAuthStatus;
            final int age = antiState.age;

            handler.postDelayed(() -> {
                if (!pass) {
                    // A failed check opens the exit notice, and this dialog still closes below.
                    showAntiAddictionDialog();
                } else {
                    showToast("防沉迷通过,请尽情玩耍吧");
                    if (onRealNameCallback != null) {
                        onRealNameCallback.onEvent(realNameAuthStatus, age, true);
                    }
                }
                // Runs on both branches, so this dialog closes whether the check passed or failed.
                dismiss();
            }, 1500);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_real_name_auth, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        cetRealName = view.findViewById(R.id.cetRealName);
        cetIdCard = view.findViewById(R.id.cetIdCard);
        btnSubmit = view.findViewById(R.id.btnSubmit);

        view.findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());

        // Both fields share one listener, so editing either one re-checks that both are filled.
        cetRealName.setOnTextChangeListener(text -> updateButtonState());
        cetIdCard.setOnTextChangeListener(text -> updateButtonState());

        btnSubmit.setOnClickListener(v -> {
            // Only the ID number is validated here; an empty name cannot reach this point because
            // the button stays disabled.
            if (!validateInput()) return;

            // The trimmed text is sent, matching the trimmed check in updateButtonState.
            String realName = cetRealName.getText().trim();
            String idCard = cetIdCard.getText().trim();
            viewModel.submitRealName(userId, realName, idCard);
        });
    }

    private boolean validateInput() {
        String idCard = cetIdCard.getText().trim();

        if (!VerifyUtil.isValidIdCard(idCard)) {
            showToast("请输入正确的身份证号码");
            return false;
        }
        return true;
    }

    private void updateButtonState() {
        String realName = cetRealName.getText().trim();
        String idCard = cetIdCard.getText().trim();

        // Whitespace-only input trims to empty, so a name of three spaces leaves the button
        // disabled.
        boolean allFilled = !TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard);
        btnSubmit.setEnabled(allFilled);
    }

    private void showYoungTipDialog(int realNameAuthStatus, int age) {
        AskConfirmDialog dialog = new AskConfirmDialog();
        dialog.setTitle("游戏健康提醒");
        dialog.setContent("    您为未成年玩家，仅可在每周五、周六、周日和法定节假日每日20时至21时可登游戏，其余时间段均禁止登录游戏。未满8周岁的用户无法登录游戏。\n" +
                "    我公司所提供的游戏付费服务，8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币；16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。");
        dialog.setConfirmText("我知道了");
        dialog.setCancelVisible(false);
        // The notice cannot be dismissed with back or an outside tap, so confirm is the only way
        // forward.
        dialog.setCancelable(false);
        dialog.setOnConfirmListener(new AskConfirmDialog.OnConfirmListener() {
            @Override
            public void onSure() {
                // Under 8, for example age 7, leads to the forced-exit notice. Age 8 and above
                // re-runs antiAddiction, whose result arrives again through handleState.
                if (age < 8) {
                    showChildForbidDialog();
                } else {
                    viewModel.antiAddiction(realNameAuthStatus, age);
                }
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show(getParentFragmentManager(), "yong_tip");
    }

    private void showChildForbidDialog() {
        AskConfirmDialog dialog = new AskConfirmDialog();
        dialog.setTitle("游戏健康提醒");
        dialog.setContent("您未满8周岁，无法登录游戏");
        dialog.setConfirmText("退出游戏");
        dialog.setCancelVisible(false);
        dialog.setCancelable(false);
        dialog.setOnConfirmListener(new AskConfirmDialog.OnConfirmListener() {
            @Override
            public void onSure() {
                // Exits using the SDK's stored context rather than this fragment's context.
                SystemApiUtil.exitApp(MNWSDK.getInstance().getContext());
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show(getParentFragmentManager(), "child_forbid");
    }

    private void showAntiAddictionDialog() {
        AskConfirmDialog dialog = new AskConfirmDialog();
        dialog.setTitle("防沉迷提示");
        dialog.setContent("如果您是未成年人，请在家长监督下填写自己真实的身份证信息，根据《国家新闻出版署关于防止未成年人沉迷网络游戏工作的通知》以及《国家新闻出版署关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，对你有以下限制：\n" +
                "游戏登录\n" +
                "1、周五、周六、周日及法定节假日： 每日仅能在20时至21时期间登录，累计在线时长不能超过1小时，超时将无法继续进行游戏。\n" +
                "2、其他时间禁止登录游戏。\n" +
                "游戏充值\n" +
                "1、对未满8周岁的用户不得提供游戏充值服务。\n" +
                "2、8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。\n" +
                "3、16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。");
        dialog.setConfirmText("退出游戏");
        dialog.setCancelVisible(false);
        dialog.setCancelable(false);
        dialog.setOnConfirmListener(new AskConfirmDialog.OnConfirmListener() {
            @Override
            public void onSure() {
                // Closes this dialog first, then exits the app through the SDK context.
                dismiss();
                SystemApiUtil.exitApp(MNWSDK.getInstance().getContext());
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show(getParentFragmentManager(), "anti_addiction");
    }

    /**
     * Set this before submitting, because results that arrive with no callback set still close the
     * dialog but report nothing.
     */
    public void setOnRealNameCallback(OnRealNameCallback callback) {
        this.onRealNameCallback = callback;
    }
}
