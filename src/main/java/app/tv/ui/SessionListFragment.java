package app.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.leanback.widget.z_2;

import app.media.AppUtils;
import compat.ResourceCompat;

import java.util.ArrayList;

import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.CenterSession;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;

/**
 * Lists one action per tag of the session passed in as SESSIONID, plus a back action. Any choice
 * finishes the activity.
 */
public class SessionListFragment extends androidx.leanback.app.f_2 {

    public Activity activity;

//---------------------------------------------------------------------------------------------

    @Override
    public final void r(Context context) {
        super.r(context);
        if (context instanceof Activity)
            activity = (Activity)context;
    }

    @Override
    public final void v() {
        super.v();
        activity = null;
    }

//---------------------------------------------------------------------------------------------

    @Override
    public final int T() {
        return 2131755016;
    }

//---------------------------------------------------------------------------------------------

    @Override
    public final androidx.emoji2.text.v_2 Q() {
        String sessionName = j(2131689516);

        Drawable drawable = ResourceCompat.getDrawable(activity,2131165374);

        return new androidx.emoji2.text.v_2(j(2131689511),
                sessionName,
                null,
                drawable,
                3);
    }

    public XCXID  sessionId;

//---------------------------------------------------------------------------------------------

    @Override
    public final void P(ArrayList actions) {
      // вот тут соответственно пилим Actions

        Bundle args = this.f;

        // Without arguments no actions are added. A status toast is shown and the activity
        // finishes.
        if (args==null)
        {
            AppUtils.logError("d","no session");
            SparseArray<Object> args2 = new SparseArray<>();
            args2.put(32, 14);
            AppUtils.showStatusToast(activity,args2);
            activity.finish();
            return;
        }

        // Kept for R, which passes it on to VideoTVActivity. An unknown session yields only the
        // back action.
        sessionId = (XCXID)args.getSerializable("SESSIONID");

        CenterSession session = XCCenterNotify.getInstance().getSession(sessionId);

        if (session !=null)
            for (int pos = 0; pos <session.tags.size();pos++)
            {
                // Labels count from 1, so position 0 is shown as number 1.
                String name = j(2131689509) + " " + (pos +1);

                // поля действия: a - id, c - заголовок, d - описание
                z_2 channelAction = new z_2();
                // The position doubles as the channel index in R. It must stay below 4096, the
                // back action's id, or a tag would be taken for the back action.
                channelAction.a = pos;
                channelAction.c = name;
                channelAction.f = null;
                channelAction.d = activity.getString(2131689521);
                channelAction.g = null;
                channelAction.b = null;
                channelAction.h = 0;
                channelAction.i = 524289;
                channelAction.j = 524289;
                channelAction.k = 1;
                channelAction.l = 1;
                channelAction.e = 112;
                channelAction.m = null;
                actions.add(channelAction);

            }

// добавляем "возврат в неожиданных ситуациях"

        String openTitle = j(2131689506);
        String openDescr = j(2131689727);

        z_2 backAction = new z_2();
        backAction.a = 4096L;
        backAction.c = openTitle;
        backAction.f = null;
        backAction.d = openDescr;
        backAction.g = null;
        backAction.b = null;
        backAction.h = 0;
        backAction.i = 524289;
        backAction.j = 524289;
        backAction.k = 1;
        backAction.l = 1;
        backAction.e = 112;
        backAction.m = null;
      actions.add(backAction);

    }

//---------------------------------------------------------------------------------------------

    @Override
    public final void R(z_2 action) {
        long actionId = action.a;

        if (actionId != 4096L) {
            XCXID channelId = BroadcastManager.buildChannelId(1,(int)actionId);

            Intent intent = new Intent(activity, VideoTVActivity.class);
            intent.putExtra("SESSIONID", sessionId);
            intent.putExtra("CHANNELID", channelId);
            J(intent);
        }

        // Reached for every action, after the video is started when a channel was picked.
        activity.finish();
    }
}
