package net.obvalia.tv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.leanback.app.i_2;
import androidx.leanback.widget.a_2;

import java.util.ArrayList;

import app.tv.ui.GridPresenter;
import app.tv.ui.SessionCardPresenter;

import app.util.GridClickListener;

import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;

/**
 * Grid of session cards. An empty XCXID holds the place whenever no session is shown.
 */
public class FrontTVGridFragment extends i_2
{
    public a_2 adapter;
    public Activity hostActivity;

    public final void addSession(XCXID sessionID)
    {
        // only sessions with the outgoing direction bit are shown
        if ( (XCCenterNotify.getInstance().getSession(sessionID).connection.getDirection() & 2) == 0 )
            return;

        // remove the empty placeholder
        if ( adapter.c.size() == 1 &&  ((XCXID)adapter.c.get(0)).isEmpty() )
        {
            ArrayList adapterItems = adapter.c;
            // At most one item is removed: only the placeholder.
            int count = Math.min(1,adapterItems.size());
            if ( count > 0 )
            {
                for ( int it = 0; it < count; it++ )
                    adapterItems.remove(0);

                adapter.a.g(0,count);
            }
        }

        adapter.a(sessionID);
        adapter.c(0,1);
    }

    /**
     * Matches by compareTo and refreshes only the first matching card; an unknown id does nothing.
     */
    public final void updateSession(XCXID sessionID)
    {
        for ( int it = 0; it < adapter.c.size(); it++ )
        {
            if (  ((XCXID)adapter.c.get(it)).compareTo(sessionID) == 0 )
            {
                adapter.c(it, 1);
                break;
            }
        }
    }

    @Override public final void r()
    {
        C = true;

        // Seeds the placeholder so the grid has one item before any session arrives.
        adapter.a(new XCXID());
        adapter.c(0,1);
    }

    @Override public final void t(Context context)
    {
        super.t(context);

        if ( context instanceof Activity )
            hostActivity = (Activity) context;
    }

    @Override public final void u(Bundle savedInstanceState)
    {
        super.u(savedInstanceState);

        GridPresenter gridPresenter = new GridPresenter(this);
        if ( gridPresenter.a != 4 )
            gridPresenter.a = 4;
        gridPresenter.b = false;
        p0 = gridPresenter;
        // The old r0 is copied here; it is replaced at the end of this method, so p0.d is assigned
        // again below.
        gridPresenter.c = v0;

        if ( r0 != null )
            gridPresenter.d = r0;

        SessionCardPresenter cardPresenter = new SessionCardPresenter();
        cardPresenter.focusPending = true;

        adapter = new a_2(cardPresenter);

        o0 = adapter;

        if ( q0 != null )
        {
            p0.c(q0,adapter);

            // A t0 of -1 skips restoring the selection.
            if ( t0 != -1 )
                q0.c.setSelectedPosition(t0);
        }

        r0 = new GridClickListener(this);

        if ( p0 != null )
            p0.d = r0;
    }

    @Override public final void x()
    {
        C = true;

        // Cleared on detach so the fragment keeps no activity reference afterwards.
        hostActivity = null;
    }
}
