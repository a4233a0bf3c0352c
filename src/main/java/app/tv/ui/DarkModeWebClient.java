/*
 * Reveals a WebView page once loading ends and switches the page to its dark style. On each
 * finished page, the progress bar is hidden and the WebView shown. The page's setTopClassDark
 * function is then called through a javascript: URL, which has effect only if the loaded page
 * defines it.
 */
package app.tv.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.media.AppUtils;

public final class DarkModeWebClient extends WebViewClient {

    public final ProgressBar progressBar;
    public final WebView webView;
    public final int mode;

    public DarkModeWebClient(ProgressBar progressBar, WebView webView, int i) {
        this.mode = i;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView view, String str) {
        // mode changes only the debug log tag: 0 logs under AboutTVActivity, and any other value
        // under InstructionTVActivity.
        switch (this.mode) {
            case 0:
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                AppUtils.logDebug("AboutTVActivity","dark mode");

                webView.loadUrl("javascript:setTopClassDark()");
                break;
            default:
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                AppUtils.logDebug("InstructionTVActivity","dark mode");

                webView.loadUrl("javascript:setTopClassDark()");
                break;
        }
    }

}
