/*
 * Builds a confirm-or-cancel prompt from values set through the setters before the view is
 * created, then reports the chosen button to one listener. onCreateView copies the title and
 * content into the layout. It replaces button labels only when they were set, and it hides the
 * cancel button when cancelVisible is false. These values live in plain fields, not in arguments,
 * so a dialog recreated by the system starts from the defaults.
 */
package com.zentelio.open.component.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentelio.open.component.base.BaseDialogFragment;
import com.zentelio.open.login.R;

/**
 * 标题、内容、确认/取消按钮的询问弹窗；点哪个按钮都先关闭弹窗再回调
 */
public class AskConfirmDialog extends BaseDialogFragment {

    /**
     * Each button press runs exactly one of these methods. Closing the dialog any other way runs
     * neither.
     */
    public interface OnConfirmListener {
        void onSure();

        void cancel();
    }

    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    /**
     * Defaults to true, so the cancel button shows unless setCancelVisible(false) is called before
     * the view is built.
     */
    private boolean cancelVisible = true;
    private OnConfirmListener onConfirmListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ask_confirm, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) view.findViewById(R.id.tvContent)).setText(content);
        TextView btnConfirm = view.findViewById(R.id.btnConfirm);
        TextView btnCancel = view.findViewById(R.id.btnCancel);
        // A null text keeps the label defined in the layout file.
        if (confirmText != null) btnConfirm.setText(confirmText);
        if (cancelText != null) btnCancel.setText(cancelText);
        // GONE removes the button from the layout rather than only hiding it.
        btnCancel.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        btnConfirm.setOnClickListener(v -> {
            // Dismissal comes before the callback, so the listener runs with the dialog already
            // closing.
            dismiss();
            if (onConfirmListener != null) onConfirmListener.onSure();
        });
        btnCancel.setOnClickListener(v -> {
            // Same order as confirm: dismiss first, then cancel() if a listener is set.
            dismiss();
            if (onConfirmListener != null) onConfirmListener.cancel();
        });
        return view;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }
}
