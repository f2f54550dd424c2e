/*
 * Shows a titled web page in a dialog. newInstance packs the title, URL and title flag into the
 * arguments bundle, and onCreateView reads them back to fill the header and load the page. When
 * the flag is set, the page's own title replaces the given one once it is reported. The close icon
 * dismisses.
 */
package com.zentelio.open.component.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zentelio.open.component.base.BaseDialogFragment;
import com.zentelio.open.login.R;

/**
 * 协议网页弹窗；useWebTitle 为 true 时标题取网页自己的标题
 */
public class AgreementWebViewDialog extends BaseDialogFragment {

    /**
     * Values travel in the arguments bundle, so a recreated dialog rebuilds the same header and
     * page.
     */
    public static AgreementWebViewDialog newInstance(String title, String url, boolean useWebTitle) {
        AgreementWebViewDialog dialog = new AgreementWebViewDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putBoolean("useWebTitle", useWebTitle);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_agreement_web, container, false);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(requireArguments().getString("title"));
        WebView webView = view.findViewById(R.id.webView);
        // A default client is set before loading, so navigation is handled inside this view.
        webView.setWebViewClient(new WebViewClient());
        if (requireArguments().getBoolean("useWebTitle")) {
            // Without the flag no chrome client is installed, and the argument title stays for the
            // life of the dialog.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // Runs each time the page reports a title and overwrites whatever the header
                    // showed.
                    tvTitle.setText(title);
                }
            });
        }
        webView.loadUrl(requireArguments().getString("url"));
        view.findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
        return view;
    }
}
