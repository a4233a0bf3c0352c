/*
 * Reveals a WebView once its page has loaded by hiding the paired progress bar and showing the
 * view, then logs whether the host activity is in light or dark mode. The tag decides whether the
 * host is treated as an AboutActivity or an InstructionActivity, which changes only the cast and
 * the log tag.
 */
package app.ui.callbacks;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.media.AppUtils;
import app.ui.BaseActivity;

import net.obvalia.mobile.AboutActivity;
import net.obvalia.mobile.InstructionActivity;

/**
 * WebView client that hides the progress bar and shows the WebView once a page has
 * finished loading, and logs the current light/dark UI mode.
 */
public final class ThemeWebViewClient extends WebViewClient {
    /**
     * 0 means the host is an AboutActivity and any other value means an InstructionActivity; a
     * host of the wrong type fails its cast.
     */
    public final int keyTag;        
    public final ProgressBar loaderBar;  
    public final WebView pageViewer;    
    public final BaseActivity uiHost; 

    /**
     * Creates the client for the page host chosen by {@code tag}.
     */
    public ThemeWebViewClient(BaseActivity host, ProgressBar bar, WebView viewer, int tag) {
        this.keyTag = tag;
        this.uiHost = host;
        this.loaderBar = bar;
        this.pageViewer = viewer;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        WebView webView = this.pageViewer;
        ProgressBar loadingBar = this.loaderBar;
        BaseActivity activity = this.uiHost;

        switch (keyTag) {
            case 0: { // AboutActivity
                // Masking uiMode with 48 keeps two bits, so the result is 0, 16, 32 or 48; the log
                // treats 16 as light, 32 as dark and the other two as undefined.
                int themeType = ((AboutActivity) activity).getResources().getConfiguration().uiMode & 48;
                // The view is revealed before the mode check, so it appears whatever the mode
                // value is.
                loadingBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                switch (themeType) {
                    case 16:
                        AppUtils.logDebug("AboutActivity", "light mode"); 
                        break;
                    case 32:
                        AppUtils.logDebug("AboutActivity", "dark mode");
                        break;
                    default:
                        AppUtils.logDebug("AboutActivity", "undefined mode"); 
                        break;
                }
                return;
            }

            // Same steps as case 0, with the InstructionActivity cast and tag.
            default: { // InstructionActivity
                int themeType = ((InstructionActivity) activity).getResources().getConfiguration().uiMode & 48;
                loadingBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                switch (themeType) {
                    case 16:
                        AppUtils.logDebug("InstructionActivity", "light mode"); 
                        break;
                    case 32:
                        AppUtils.logDebug("InstructionActivity", "dark mode"); 
                        break;
                    default:
                        AppUtils.logDebug("InstructionActivity", "undefined mode");
                        break;
                }
                return;
            }
        }
    }
}
