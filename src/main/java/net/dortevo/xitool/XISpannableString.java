/*
 * Wraps an Android SpannableString so styled text can go through Java serialization. writeObject
 * stores the text as an HTML string, and readObject parses it back. Only bold/italic style spans
 * and foreground colour spans are rebuilt, clamped to the trimmed text, so other span kinds do not
 * survive a round trip.
 */
package net.dortevo.xitool;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * extended Spannable, serialized as HTML
 */
@Keep
public class XISpannableString implements Serializable {
    
    private SpannableString spannable;
    
    public XISpannableString() {
        spannable = new SpannableString("");
    }
    
    public XISpannableString(String _src) {
        spannable = new SpannableString(_src);
    }
    
    /**
     * Keeps the passed instance itself, so later changes to the source show up here too; use the
     * XISpannableString overload to get a copy.
     */
    public XISpannableString(SpannableString _src) {
        spannable = _src;
    }
    
    public XISpannableString(XISpannableString _src) {
        spannable = new SpannableString(_src.spannable);
    }
    
    /**
     * Spans are collected from the parsed text before trimming, because the trimmed String no
     * longer has spans and their positions must be reattached by hand.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        String text = stream.readObject().toString();
        Spanned build = Html.fromHtml(text);
        text = build.toString();
        SpannableString spannableTemp = new SpannableString(build);
        StyleSpan[] spansBold = spannableTemp.getSpans(0, spannableTemp.length(), StyleSpan.class);
        ForegroundColorSpan[] spansFgColor = spannableTemp.getSpans(0, spannableTemp.length(), ForegroundColorSpan.class);
        
        // trailing RETURN symbols added by the HTML conversion are removed
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text = text.substring(0, text.length() - 1);
        }
        
        spannable = new SpannableString(text);
        for (StyleSpan span : spansBold) {
            int spanStart = spannableTemp.getSpanStart(span);
            int spanEnd =  spannableTemp.getSpanEnd(span);
            int flags = spannableTemp.getSpanFlags(span);
            // Clamping is needed because trimming can leave span ends past the new length, and
            // setSpan rejects out-of-range positions. Example: parsed "Hi\n\n" with a bold span
            // 0..4 is trimmed to "Hi", so the span becomes 0..2.
            spanStart = spanStart < spannable.length() ? spanStart : spannable.length();
            spanEnd = spanEnd < spannable.length() ? spanEnd : spannable.length();
            spannable.setSpan(span, spanStart, spanEnd, flags);
        }
        for (ForegroundColorSpan span : spansFgColor) {
            int spanStart = spannableTemp.getSpanStart(span);
            int spanEnd =  spannableTemp.getSpanEnd(span);
            int flags = spannableTemp.getSpanFlags(span);
            spanStart = spanStart < spannable.length() ? spanStart : spannable.length();
            spanEnd = spanEnd < spannable.length() ? spanEnd : spannable.length();
            spannable.setSpan(span, spanStart, spanEnd, flags);
        }
    }
    
    private void writeObject(ObjectOutputStream stream) throws IOException {
        // Only the HTML String is written, because SpannableString is not Serializable; readObject
        // must read exactly this one object back.
        stream.writeObject(Html.toHtml(spannable));
    }
    
    public SpannableString getSpannable() { return spannable; }
    
    @Override
    public String toString() {
        return spannable.toString();
    }
}
