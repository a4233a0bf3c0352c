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

public class InstructionActivity
        extends BaseActivity {

    public static final int defaultValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set main layout
        setContentView(R.layout.activity_instructions);

        //declare webview
        WebView webView = findViewById(R.id.ActInstrWebViewA);
        final ProgressBar progressBar = findViewById(R.id.ActInstrProgressBarA);

        // HTML preferences
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.requestFocus(View.FOCUS_DOWN);
        // The page starts hidden behind the progress bar. Both views are passed to ThemeWebViewClient
        // at the end.
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        //declare head and body
        String cssHead;
        String htmlBody;

        //get theme colors
        Resources.Theme theme = getTheme();
        // Masking with 0xFFFFFF drops the alpha byte, so 0xFF202020 becomes 0x202020, which %06X
        // prints as "202020". The zero padding keeps leading zeros, so 0x00FF00 gives "00FF00".
        int textColor = getResources().getColor(R.color.colorSurfaceText,
                theme) & 0xFFFFFF;
        int backgroundColor = getResources().getColor(R.color.colorSurface,
                theme) & 0xFFFFFF;

        //format RGB as hex string strip transparency
        String textColorHex = String.format("%06X", textColor);
        String backgroundColorHex = String.format("%06X", backgroundColor);

        //read
        cssHead = AppUtils.readRawResourceAsString(this, "xcinstruction_head");
        // The body resource name ends with the language code from getSupportedLanguage, so each
        // supported language needs a matching raw file.
        htmlBody =  AppUtils.readRawResourceAsString(this, "xcinstruction_body_".concat(AppUtils.getSupportedLanguage(this)));

        //replace the default colors in the head
        cssHead = cssHead.replace("color: #FFFFFF;", "color: #" + textColorHex + ";");
        cssHead = cssHead.replace("background-color: #333333;", "background-color: #" + backgroundColorHex + ";");

        //combine but add line of space
        String html = cssHead + "\n" + htmlBody;

        //load html
        webView.loadDataWithBaseURL("file:///android_res/raw/", html, "text/html", "UTF-8", null);

        //web view client code
        webView.setWebViewClient(new ThemeWebViewClient(this, progressBar, webView, 1));
    }
}
