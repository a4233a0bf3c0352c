/*
 * Lists the channels of one session on a Leanback guided step screen and opens the chosen one in
 * VideoTVActivity. onCreateActions reads the session id from the SESSIONID argument and looks the
 * session up in XCCenterNotify. It adds one action per channel plus a back action, keeping the id
 * in a field for onGuidedActionClicked. Picking a channel starts VideoTVActivity with the session
 * id and a channel id built from the action's position. Every click, back included, finishes the
 * hosting activity.
 */
package app.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import app.media.AppUtils;

import java.util.List;

import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;

public class SessionListFragment extends GuidedStepSupportFragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach. The drawable, toast, intent and
     * finish() calls below use it without a null check.
     */
    public Activity activity;

//---------------------------------------------------------------------------------------------

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (Activity)context;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        activity = null;
    }

//---------------------------------------------------------------------------------------------

    @Override
    public final int onProvideTheme() {
        return 2131755016;
    }

//---------------------------------------------------------------------------------------------

    @Override
    public final GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String sessionName = getString(2131689516);

        Drawable drawable = ContextCompat.getDrawable(activity,2131165374);

        return new GuidanceStylist.Guidance(getString(2131689511),
                sessionName,
                null,
                drawable);
    }

    /**
     * Set in onCreateActions from the arguments, then sent by onGuidedActionClicked as the
     * SESSIONID extra.
     */
    public XCXID  sessionId;

//---------------------------------------------------------------------------------------------

    @Override
    public final void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {

        Bundle args = getArguments();

        // Without arguments there is no session to list, so a status toast is shown, the activity
        // finishes and no actions are added.
        if (args==null)
        {
            AppUtils.logError("d","no session");
            SparseArray<Object> args2 = new SparseArray<>();
            args2.put(32, 14);
            AppUtils.showStatusToast(activity,args2);
            activity.finish();
            return;
        }

        sessionId = (XCXID)args.getSerializable("SESSIONID");

        // A null session adds no channel actions, so only the back action is listed.
        SessionInfo session = XCCenterNotify.getInstance().getSession(sessionId);

        if (session !=null)
            for (int pos = 0; pos <session.channels.size();pos++)
            {
                // Labels count from 1 while ids count from 0, so the channel at position 0 shows
                // the label string followed by 1.
                String name = getString(2131689509) + " " + (pos +1);

                // The position doubles as the channel index in onGuidedActionClicked. It must stay below 4096, the
                // back action's id, or a tag would be taken for the back action.
                GuidedAction channelAction = new GuidedAction.Builder(getActivity()).id(pos).title(name).description(activity.getString(2131689521)).build();
                actions.add(channelAction);

            }

// добавляем "возврат в неожиданных ситуациях"

        String openTitle = getString(2131689506);
        String openDescr = getString(2131689727);

        GuidedAction backAction = new GuidedAction.Builder(getActivity()).id(4096L).title(openTitle).description(openDescr).build();
      actions.add(backAction);

    }

//---------------------------------------------------------------------------------------------

    @Override
    public final void onGuidedActionClicked(GuidedAction action) {
        long actionId = action.getId();

        if (actionId != 4096L) {
            // The action id is the channel's position, so the third channel (id 2) gives
            // buildChannelId(1, 2).
            XCXID channelId = BroadcastManager.buildChannelId(1,(int)actionId);

            Intent intent = new Intent(activity, VideoTVActivity.class);
            intent.putExtra("SESSIONID", sessionId);
            intent.putExtra("CHANNELID", channelId);
            startActivity(intent);
        }

        // Runs for channel and back clicks alike, so this screen closes once VideoTVActivity has
        // been started.
        activity.finish();
    }
}
