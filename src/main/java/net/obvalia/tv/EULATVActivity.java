/*
 * Shows the licence text and reports acceptance to the caller. The plain-text "eula" raw resource
 * is wrapped in fixed HTML with hard-coded colors and loaded into a web view. The accept button
 * sets RESULT_OK and finishes. Leaving any other way, such as with back, finishes without setting
 * a result, so a caller that started this for a result gets RESULT_CANCELED.
 */
package net.obvalia.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import app.media.AppUtils;

import app.tv.ui.BaseActivity;

public class EULATVActivity extends BaseActivity
{
    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_eula);

        Button acceptButton = (Button) findViewById(R.id.eula_accept);
        acceptButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The result intent carries no data, so the caller can rely only on the result
                // code.
                Intent resultIntent = new Intent();
                setResult(RESULT_OK,resultIntent);
                finish();
            }
        });

        WebView textWebView = findViewById(R.id.eula_text_web);

        textWebView.getSettings().setJavaScriptEnabled(true);
        textWebView.getSettings().setDomStorageEnabled(true);
        textWebView.getSettings().setAllowFileAccess(true);
        textWebView.getSettings().setBuiltInZoomControls(false);
        textWebView.getSettings().setLoadsImagesAutomatically(true);
        textWebView.getSettings().setUseWideViewPort(false);
        textWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        textWebView.requestFocus(View.FOCUS_DOWN);

        // This fixed header disables the touch callout and text selection on every element. It
        // sets white text on dark gray, centered Verdana-family 14pt type and zero margin, then
        // opens a pre element of class left. Unlike the about and instruction pages, these colors
        // are not taken from the theme.
        String strBefore = "<html>\n<head>\n\n<style type=\"text/css\">\n" +
                "* {\n" +
                "-webkit-touch-callout: none;\n" +
                "-webkit-user-select: none;\n" +
                "}\n" +
                "</style>\n\n<style type=\"text/css\">\n" +
                "html,body {\n" +
                "color: #FFFFFF;\n" +
                "background-color: #333333;\n" +
                "text-align: center;\n" +
                "font-family: Verdana, Geneva, Arial, Helvetica, sans-serif;\n" +
                "font-size: 14pt;\n" +
                "margin: 0;\n" +
                "}\n\n" +
                "a {\n" +
                "margin: 0;\n" +
                "color: #FFFFFF;\n" +
                "}\n\n" +
                "p.center {\n" +
                "margin-left: 5%;\n" +
                "margin-right: 5%;\n" +
                "margin-top: 0em;\n" +
                "margin-bottom: 0em;\n" +
                "text-align: center;\n" +
                "}\n\n" +
                "p.left {\n" +
                "margin-left: 5%;\n" +
                "margin-right: 5%;\n" +
                "margin-top: 0em;\n" +
                "margin-bottom: 0em;\n" +
                "text-align: left;\n" +
                "}\n\n" +
                "p.newleft {\n" +
                "margin-left: 8%;\n" +
                "margin-right: 5%;\n" +
                "margin-top: 0em;\n" +
                "margin-bottom: 0em;\n" +
                "text-align: left;\n" +
                "}\n\n" +
                "pre.center {\n" +
                "white-space: pre-wrap;\n" +
                "margin-left: 5%;\n" +
                "margin-right: 5%;\n" +
                "margin-top: 0em;\n" +
                "margin-bottom: 0em;\n" +
                "text-align: center;\n" +
                "font-family: Verdana, Geneva, Arial, Helvetica, sans-serif;\n" +
                "font-size: 14pt;\n" +
                "}\n\n" +
                "pre.left {\n" +
                "white-space: pre-wrap;\n" +
                "margin-left: 5%;\n" +
                "margin-right: 5%;\n" +
                "margin-top: 0em;\n" +
                "margin-bottom: 0em;\n" +
                "text-align: left;\n" +
                "font-family: Verdana, Geneva, Arial, Helvetica, sans-serif;\n" +
                "font-size: 14pt;\n" +
                "}\n\n" +
                "img.rcorners {\n" +
                "border-radius: 12%;\n" +
                "}\n\n" +
                "</style>\n" +
                "</head><body><pre class=\"left\">";

        // Closes the pre, body and html elements opened at the end of strBefore, so the two
        // strings must stay matched.
        String strAfter = "</pre></body></html>";

        String str;

        // The text goes inside pre.left as is, so its line breaks and spacing are kept while
        // pre-wrap still wraps long lines within the 5% side margins.
        str = AppUtils.readRawResourceAsString(this, "eula");

        textWebView.loadDataWithBaseURL("file:///android_res/raw/", strBefore + str + strAfter, "text/html", "UTF-8", null);
    }
}
