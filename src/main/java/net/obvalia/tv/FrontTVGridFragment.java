/*
 * Shows sessions as cards in a four-column leanback grid backed by an ArrayObjectAdapter of XCXID
 * values. An empty XCXID placeholder is added once the activity is created, and addSession swaps
 * it for the first real session. updateSession rebinds the card of a session already in the grid.
 * The adapter exists only from onCreate on, so both methods need onCreate to have run first.
 */
package net.obvalia.tv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;

import app.tv.ui.GridPresenter;
import app.tv.ui.SessionCardPresenter;

import app.util.GridClickListener;

import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;

public class FrontTVGridFragment extends VerticalGridSupportFragment
{
    public ArrayObjectAdapter adapter;
    public Activity hostActivity;

    /**
     * Worked example: direction 3 gives 3 & 2 = 2 and the session is added, while direction 1
     * gives 0 and it is skipped. Duplicates are not checked, so adding the same ID twice shows two
     * cards.
     */
    public final void addSession(XCXID sessionID)
    {
        // only sessions with the outgoing direction bit are shown
        if ( (XCCenterNotify.getInstance().getSession(sessionID).binderDirection.getDirection() & 2) == 0 )
            return;

        // remove the empty placeholder
        if ( adapter.size() == 1 &&  ((XCXID)adapter.get(0)).isEmpty() )
        {
            // With exactly one item present, this count is always 1.
            int count = Math.min(1,adapter.size());
            if ( count > 0 )
                adapter.removeItems(0,count);
        }

        adapter.add(sessionID);
        // Rebinds position 0, which after a placeholder removal holds the new card.
        adapter.notifyArrayItemRangeChanged(0,1);
    }

    public final void updateSession(XCXID sessionID)
    {
        // A linear scan with compareTo. Only the first match is refreshed, and an ID not in the
        // grid changes nothing.
        for ( int it = 0; it < adapter.size(); it++ )
        {
            if (  ((XCXID)adapter.get(it)).compareTo(sessionID) == 0 )
            {
                adapter.notifyArrayItemRangeChanged(it, 1);
                break;
            }
        }
    }

    @Override public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        adapter.add(new XCXID());
        adapter.notifyArrayItemRangeChanged(0,1);
    }

    @Override public final void onAttach(Context context)
    {
        super.onAttach(context);

        if ( context instanceof Activity )
            hostActivity = (Activity) context;
    }

    @Override public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GridPresenter gridPresenter = new GridPresenter(this);
        gridPresenter.setNumberOfColumns(4);
        gridPresenter.setShadowEnabled(false);
        setGridPresenter(gridPresenter);

        SessionCardPresenter cardPresenter = new SessionCardPresenter();
        cardPresenter.focusPending = true;

        adapter = new ArrayObjectAdapter(cardPresenter);

        setAdapter(adapter);

        setOnItemViewClickedListener(new GridClickListener(this));
    }

    @Override public final void onDetach()
    {
        super.onDetach();

        hostActivity = null;
    }
}
