/*
 * A leanback title view that inflates front_tv_title_view into itself and gives leanback a
 * TitleViewAdapter whose search affordance view is null.
 */
package net.obvalia.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.leanback.widget.TitleViewAdapter;

public class FrontTVTitleView extends RelativeLayout implements TitleViewAdapter.Provider
{
    public final TitleViewAdapter titleViewAdapter= new TitleViewAdapter()
    {
        // The title view has no search button.
        @Override public View getSearchAffordanceView()
        {
            return null;
        }
    };

    public FrontTVTitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.front_tv_title_view,this);
    }

    @Override public TitleViewAdapter getTitleViewAdapter()
    {
        return titleViewAdapter;
    }

    /**
     * Titles passed here are discarded, so only what the inflated layout itself contains appears.
     */
    public void setTitle(CharSequence titleText) {}
}
