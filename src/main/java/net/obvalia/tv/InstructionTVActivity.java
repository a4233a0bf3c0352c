/*
 * Shows the instructions page. A shared HTML head resource has its fixed white text and dark gray
 * background rewritten with the theme's colors, and a body resource chosen by the supported
 * language is appended. The page then loads with the progress bar shown and the web view hidden,
 * and both are passed to the DarkModeWebClient.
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

public class InstructionTVActivity extends MirrorBaseActivity
{
    public final static int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_instruction);

        WebView textWebView = findViewById(R.id.instruction_text_web);
        ProgressBar progressBar = findViewById(R.id.instruction_progress_web);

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
        // The alpha is masked off so %06X gives six digits; e.g. 0x80FFAA00 prints FFAA00.
        int textColor = getResources().getColor(R.color.xc_text, theme) & 0xFFFFFF;
        int backgroundColor = getResources().getColor(R.color.xc_background, theme) & 0xFFFFFF;
        String textCSS = "color: #" + String.format("%06X", textColor) + ";";
        String backgroundCSS = "background-color: #" + String.format("%06X", backgroundColor) + ";";

        String str;

        str = AppUtils.readRawResourceAsString(this, "xcinstruction_head");
        str = str.replace("color: #FFFFFF;",textCSS);
        str = str.replace("background-color: #333333;",backgroundCSS);

        // The body is appended after the color replacement, so any color rules it contains are
        // left as they are. The resource name is the prefix plus the language string; e.g. a
        // language of "de" reads xcinstruction_body_de.
        str += "\n" + AppUtils.readRawResourceAsString(this, "xcinstruction_body_".concat(AppUtils.getSupportedLanguage(this)));

        textWebView.loadDataWithBaseURL("file:///android_res/raw/", str, "text/html", "UTF-8", null);

        textWebView.setWebViewClient(new DarkModeWebClient(progressBar,textWebView,1));
    }
}
