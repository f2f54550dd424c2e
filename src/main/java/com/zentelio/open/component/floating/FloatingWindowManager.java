/*
 * Keeps one floating ball for the current activity, added as a child of its content view, and
 * opens an account dialog when the ball is tapped. getInstance replaces the held instance whenever
 * a different activity is passed. setUserInfo stores the token the dialog reads, and show adds the
 * view once per instance. The token must be set before the ball is tapped, because the dialog
 * reads its user id.
 */
package com.zentelio.open.component.floating;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvera.rhsdk.verify.UToken;
import com.zentelio.open.login.R;

/**
 * 游戏界面上的悬浮球（加在 Activity 的内容区，无需悬浮窗权限）；点击打开显示当前账号的用户中心
 */
public class FloatingWindowManager {

    /**
     * Holds the last activity passed to getInstance until a different one replaces it.
     */
    private static FloatingWindowManager instance;
    private final Activity activity;
    private UToken uToken;
    private ImageView floatView;

    private FloatingWindowManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 每个 Activity 一个实例；换了 Activity 就换新实例
     */
    public static synchronized FloatingWindowManager getInstance(Activity activity) {
        // Compared by identity. A new activity object, even one of the same class, gets a fresh
        // instance with no ball and no token.
        if (instance == null || instance.activity != activity) {
            instance = new FloatingWindowManager(activity);
        }
        return instance;
    }

    public void setUserInfo(UToken uToken) {
        this.uToken = uToken;
    }

    public void show() {
        // Prevents adding a second ball. floatView is never cleared here, so show adds the view at
        // most once per instance.
        if (floatView != null) {
            return;
        }
        // The ball is created in code and placed at the start edge, vertically centred, at its
        // drawable's own size inside the content frame.
        floatView = new ImageView(activity);
        floatView.setImageResource(R.drawable.ic_floating_ball);
        floatView.setContentDescription(activity.getString(R.string.user_center));
        floatView.setOnClickListener(v -> showUserCenterDialog());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void showUserCenterDialog() {
        // Builds a new dialog on every tap. The close button is given a null listener, which
        // simply dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.user_center)
                .setMessage(activity.getString(R.string.user_center_account, uToken.getUserId()))
                .setPositiveButton(R.string.close, null)
                .show();
    }
}
