package net.obvalia.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.leanback.widget.F0_2;
import androidx.leanback.widget.G0_2;
import androidx.leanback.widget.H0;

/**
 * Title view inflated from front_tv_title_view. setTitle ignores its argument, so no title text is
 * ever set through it.
 */
public class FrontTVTitleView extends RelativeLayout implements G0_2
{
    public final F0_2 titleViewAdapter= new F0_2(this,1);

    public FrontTVTitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.front_tv_title_view,this);
    }

    /**
     * Always returns the single adapter created with the view.
     */
    @Override public H0 getTitleViewAdapter()
    {
        return titleViewAdapter;
    }

    public void setTitle(CharSequence titleText) {}
}
