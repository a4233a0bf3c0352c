/*
 * Shows the about page in a web view. An HTML raw resource is read, its fixed white text and dark
 * gray background rules are rewritten with the theme's colors, and the page is loaded. The web
 * view starts hidden and the progress bar shown, and both are handed to the DarkModeWebClient set
 * at the end.
 */
package net.obvalia.tv;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.media.AppUtils;

import app.tv.ui.DarkModeWebClient;
import app.tv.ui.MirrorBaseActivity;

public class AboutTVActivity extends MirrorBaseActivity
{
    public final static int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_about);

        WebView textWebView = findViewById(R.id.about_text_web);
        ProgressBar progressBar = findViewById(R.id.about_progress_web);

        textWebView.getSettings().setJavaScriptEnabled(true);
        textWebView.getSettings().setDomStorageEnabled(true);
        textWebView.getSettings().setAllowFileAccess(true);
        textWebView.getSettings().setBuiltInZoomControls(false);
        textWebView.getSettings().setLoadsImagesAutomatically(true);
        textWebView.getSettings().setUseWideViewPort(false);
        textWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        textWebView.requestFocus(View.FOCUS_DOWN);

        textWebView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        Resources.Theme theme = getTheme();
        // getColor returns ARGB, and masking drops the alpha so %06X prints exactly six hex
        // digits; e.g. 0xFF1A2B3C becomes 0x1A2B3C and then "color: #1A2B3C;".
        int textColor = getResources().getColor(R.color.xc_text, theme) & 0xFFFFFF;
        int backgroundColor = getResources().getColor(R.color.xc_background, theme) & 0xFFFFFF;
        String textCSS = "color: #" + String.format("%06X", textColor) + ";";
        String backgroundCSS = "background-color: #" + String.format("%06X", backgroundColor) + ";";

        String str;

        str = AppUtils.readRawResourceAsString(this, "xcabout_text");
        // The match must be exact, spacing and case included. Every occurrence is replaced, and if
        // the resource spells the rule differently its default color stays.
        str = str.replace("color: #FFFFFF;",textCSS);
        str = str.replace("background-color: #333333;",backgroundCSS);
        // The raw-resource base URL lets relative links in the page resolve against the app's raw
        // resources.
        textWebView.loadDataWithBaseURL("file:///android_res/raw/", str, "text/html", "UTF-8", null);

        textWebView.setWebViewClient(new DarkModeWebClient(progressBar,textWebView,DEFAULT_VALUE));
    }
}
