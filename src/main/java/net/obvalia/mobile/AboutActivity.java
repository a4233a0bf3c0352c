/*
 * Shows a themed HTML page in a WebView. It reads a raw text resource and swaps two fixed CSS
 * colors for the current theme's text and secondary background colors. It then loads the result
 * with the raw resource folder as its base URL. The WebView starts hidden behind a spinner, and
 * both views are handed to the ThemeWebViewClient.
 */
package net.obvalia.mobile;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.media.AppUtils;

import app.ui.BaseActivity;
import app.ui.callbacks.ThemeWebViewClient;

public class AboutActivity extends BaseActivity
{
    @Override public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // get web view
        WebView contentWebView = findViewById(R.id.about_web_view);
        ProgressBar webViewSpinner = findViewById(R.id.about_progress_bar);

        // set webview attributes
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setDomStorageEnabled(true);
        contentWebView.getSettings().setAllowFileAccess(true);
        contentWebView.getSettings().setBuiltInZoomControls(false);
        contentWebView.getSettings().setLoadsImagesAutomatically(true);
        contentWebView.getSettings().setUseWideViewPort(false);
        contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        contentWebView.requestFocus(View.FOCUS_DOWN);

        // setup ui
        contentWebView.setVisibility(View.GONE);
        webViewSpinner.setVisibility(View.VISIBLE);

        // get text and background colors
        Resources.Theme theme = getTheme();
        // The mask drops the alpha byte so the value fits a six-digit CSS color: 0xFF1A2B3C
        // becomes 0x1A2B3C, which "%06X" prints as "1A2B3C"; the zero padding turns 0x00000F into
        // "00000F".
        int textColor = getResources().getColor(R.color.whiteText, theme) & 0xFFFFFF;
        int surfaceColor = getResources().getColor(R.color.secondaryBackground, theme) & 0xFFFFFF;
        String textColorText = String.format("%06X", textColor);
        String surfaceColorText = String.format("%06X", surfaceColor);

        // load content
        String contentString = AppUtils.readRawResourceAsString(this, "xcabout_link");
        // Only the exact texts "color: #FFFFFF;" and "background-color: #333333;" are replaced;
        // any other spelling in the resource keeps its original color.
        contentString = contentString.replace("color: #FFFFFF;", "color: #" + textColorText + ";");
        contentString = contentString.replace("background-color: #333333;", "background-color: #" + surfaceColorText + ";");
        contentWebView.loadDataWithBaseURL("file:///android_res/raw/", contentString, "text/html", "UTF-8", null);

        contentWebView.setWebViewClient(new ThemeWebViewClient(this, webViewSpinner, contentWebView, 0));
    }
}
