/*
 * Shows the account sign-out agreement page in a web view, together with the manual-request
 * mailbox text. Both come from arguments packed by newInstance. The mailbox is inserted into the
 * sign_out_mailbox format string, so that string decides the wording around it. The close icon
 * dismisses.
 */
package com.zentelio.open.component.signout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zentelio.open.component.base.BaseDialogFragment;
import com.zentelio.open.login.R;

/**
 * 注销账号页：注销协议网页，以及人工注销的邮箱
 */
public class SignOutDialog extends BaseDialogFragment {

    /**
     * Both values travel in the arguments bundle, so a recreated dialog shows the same page and
     * mailbox.
     */
    public static SignOutDialog newInstance(String signOutAgreementUrl, String manualMailbox) {
        SignOutDialog dialog = new SignOutDialog();
        Bundle args = new Bundle();
        args.putString("signOutAgreementUrl", signOutAgreementUrl);
        args.putString("manualMailbox", manualMailbox);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sign_out, container, false);
        WebView webView = view.findViewById(R.id.webView);
        // A default client is set so the agreement page loads inside this view.
        webView.setWebViewClient(new WebViewClient());
        // Loading starts while the view is being built, before the dialog is on screen.
        webView.loadUrl(requireArguments().getString("signOutAgreementUrl"));
        ((TextView) view.findViewById(R.id.tvMailbox)).setText(
                getString(R.string.sign_out_mailbox, requireArguments().getString("manualMailbox")));
        view.findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
        return view;
    }
}
