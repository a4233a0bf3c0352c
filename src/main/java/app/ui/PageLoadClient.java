/*
 * Reveals a WebView once its page has loaded: onPageFinished hides the progress bar, makes the web
 * view visible and logs whether the host activity is in light, dark or undefined night mode. The
 * action value picks whether host is cast to AboutActivity (0) or InstructionActivity (any other),
 * so the two must be passed to match.
 */
package app.ui;

import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import net.obvalia.mobile.AboutActivity;
import net.obvalia.mobile.InstructionActivity;
import app.media.AppUtils;

public final class PageLoadClient extends WebViewClient {

    public final int action;
    public final GenderField host;
    public final ProgressBar progressBar;
    /**
     * The client reveals the web view passed in here, not the view handed to onPageFinished.
     */
    public final WebView webView;

    public PageLoadClient(GenderField host, ProgressBar progressBar, WebView webView, int action) {
        super();
        this.action = action;
        this.host = host;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView view, String s) {
        View webView;
        View progressBar;
        GenderField host;
        int i;
        int i_3;

        webView = this.webView;
        progressBar = this.progressBar;
        host = this.host;
        switch (action) {
            case 0:
                // Masking uiMode with UI_MODE_NIGHT_MASK leaves NIGHT_NO, NIGHT_YES or
                // NIGHT_UNDEFINED; the value is only logged and does not change the page.
                i = ((AboutActivity) host).getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                if (i != Configuration.UI_MODE_NIGHT_NO) {
                    if (i != Configuration.UI_MODE_NIGHT_YES)
                        AppUtils.logDebug("AboutActivity", "undefined mode");
                    else
                        AppUtils.logDebug("AboutActivity", "dark mode");
                } else {
                    AppUtils.logDebug("AboutActivity", "light mode");
                }

                return;
            default:
                // Same steps as the AboutActivity branch, with the InstructionActivity log tag.
                i_3 = ((InstructionActivity) host).getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if (i_3 != Configuration.UI_MODE_NIGHT_NO) {
                    if (i_3 != Configuration.UI_MODE_NIGHT_YES)
                        AppUtils.logDebug("InstructionActivity", "undefined mode");
                    else
                        AppUtils.logDebug("InstructionActivity", "dark mode");
                } else {
                    AppUtils.logDebug("InstructionActivity", "light mode");
                }

                return;
        }
    }
}
