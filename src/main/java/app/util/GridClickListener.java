package app.util;

import android.app.Dialog;
import android.content.Intent;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import app.media.AppUtils;
import app.ui.helper.AppHelper;
import app.ui.items.AudioBuffer;

import net.obvalia.R;
import net.obvalia.tv.ChannelsTVActivity;
import net.obvalia.tv.FrontTVGridFragment;
import net.obvalia.tv.InstructionTVActivity;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;

/**
 * Card click of the TV front grid, with the same outcomes as the phone grid: no session (the empty
 * placeholder card) opens the instructions, an active connection or broadcast shows a dialog, a
 * session with channels opens the channel list, any other session opens the viewer.
 */
public final class GridClickListener implements OnItemViewClickedListener {
    public final FrontTVGridFragment fragment;

    public GridClickListener(FrontTVGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                    RowPresenter.ViewHolder rowViewHolder, Row row) {
        android.app.Activity activity = fragment.hostActivity;
        if (activity == null) {
            return;
        }

        XCXID sessionId = (XCXID) item;
        SessionInfo session = sessionId.isEmpty() ? null : XCCenterNotify.getInstance().getSession(sessionId);

        Intent targetIntent;

        if (session != null) {
            // A connection or broadcast is already active
            if (BroadcastManager.getInstance().state != 0) {
                AudioBuffer dialog;
                if (BroadcastManager.getInstance().isBroadcasting()) {
                    AppUtils.logDebug("FrontTVActivity", "broadcast mode");
                    dialog = AppHelper.createInfoDialog(activity,
                            activity.getString(R.string.dialog_fallback_title),
                            activity.getString(R.string.error_mode));
                } else {
                    AppUtils.logDebug("FrontTVActivity", "already connected");
                    dialog = AppHelper.createInfoDialog(activity,
                            activity.getString(R.string.dialog_fallback_title),
                            activity.getString(R.string.status_already_connected));
                }

                ((Dialog) dialog.dialog).show();
                return;
            }

            if (session.channels.size() != 0) {
                targetIntent = new Intent(activity, ChannelsTVActivity.class);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                targetIntent.putExtra("SESSIONID", session.id);
            } else {
                targetIntent = new Intent(activity, VideoTVActivity.class);
                // As on the phone: the viewer stays off the back stack.
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                targetIntent.putExtra("SESSIONID", session.id);
                targetIntent.putExtra("CHANNELID", BroadcastManager.buildChannelId(0, 0));
                AppUtils.logDebug("FrontTVActivity", "selected session " + session.id.getHexString());
            }
        } else {
            targetIntent = new Intent(activity, InstructionTVActivity.class);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        activity.startActivity(targetIntent);
    }
}
