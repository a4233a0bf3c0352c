package app.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.leanback.widget.z_2;

import java.util.ArrayList;

import app.core.StreamLabelFormatter;
import app.media.AppUtils;

import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xctool.XCXID;

/**
 * Guided screen for the broadcast channel. Top-level ids are 0 for unbind or stop, 1 for reset and
 * 2 for close. Each slot i gets a group with id 10+i whose sub-actions use i*4 for watch and i*4+1
 * for unbind.
 */
public class ConnectionGuidedFragment extends androidx.leanback.app.f_2
{
    public Activity activity;
    public final NotifyReceiver statusReceiver = new NotifyReceiver(10, this);
    public XCXID watchedChannel;
    public XCXID pendingChannel;
    public static final int defaultFocusIndex = 0;

    @Override
    public final int T() {

        return 2131755016;
    }

    @Override
    public final androidx.emoji2.text.v_2 Q() {

        String description = this.buildStatusText();
        Drawable selectionIcon = w.a_2.b(activity, 2131165378);

        String itemSubtitle = j(2131689647);
        // Starts from buildChannelId(0, 0). While broadcasting this is replaced by an empty XCXID.
        pendingChannel = BroadcastManager.buildChannelId(0, 0);
        if (BroadcastManager.getInstance().isBroadcasting()) {

            XCSettings settings = XCSettings.getInstance();
            String channelId = (String) settings.channel.channelId;
            pendingChannel = new XCXID();
            itemSubtitle = StreamLabelFormatter.buildLabel(activity, channelId);
        }
        // watchedChannel is always derived from the current pendingChannel.
        watchedChannel = BroadcastManager.getInstance().getChannelSourceID(pendingChannel);

        return new androidx.emoji2.text.v_2(j(2131689614), description, itemSubtitle, selectionIcon, 3);
    }

    @Override
    public final void P(ArrayList actions) {

        String title;
        String description;

        if (BroadcastManager.getInstance().isBroadcasting()) {

            XCSettings settings = XCSettings.getInstance();
            String channelId = (String) settings.channel.channelId;
            // One action group is added for each of the count slots. A count of 0 or less adds
            // none.
            int count = C.k_2.a(channelId);

            title = j(2131689546);
            description = j(2131689768);

            z_2 action = new z_2();
            action.a = -1L;
            new ArrayList<>();
            action.a = 0L;
            action.c = title;
            action.f = null;
            action.d = description;
            action.g = null;
            action.b = null;
            action.h = 0;
            action.i = 524289;
            action.j = 524289;
            action.k = 1;
            action.l = 1;
            action.e = 112;
            action.m = null;
            actions.add(action);

            title = j(2131689738);
            description = j(2131689712);

            action = new z_2();
            action.a = -1L;
            new ArrayList<>();
            action.a = 1L;
            action.c = title;
            action.f = null;
            action.d = description;
            action.g = null;
            action.b = null;
            action.h = 0;
            action.i = 524289;
            action.j = 524289;
            action.k = 1;
            action.l = 1;
            action.e = 112;
            action.m = null;
            actions.add(action);

            for (int i = 0; i < count; i++) {

                ArrayList actionInfos = new ArrayList<>();

                // watch button
                String btnWatch = j(2131689737);
                String watchDescription = j(2131689711);
                z_2 watchAction = new z_2();
                watchAction.a = -1L;
                new ArrayList<>();
                // Sub-action ids hold the slot and the type. For example, slot 2 gives 8 for watch
                // and 9 for unbind, and U decodes them with /4 and %4.
                watchAction.a = i * 4L;
                watchAction.c = btnWatch;
                watchAction.f = null;
                watchAction.d = watchDescription;
                watchAction.g = null;
                watchAction.b = null;
                watchAction.h = 0;
                watchAction.i = 524289;
                watchAction.j = 524289;
                watchAction.k = 1;
                watchAction.l = 1;
                watchAction.e = 112;
                watchAction.m = null;

                // unbind button
                String btnUnbind = j(2131689545);
                String unbindDescription = j(2131689713);
                z_2 unbindAction = new z_2();
                unbindAction.a = -1L;
                new ArrayList<>();
                unbindAction.a = i * 4L + 1;
                unbindAction.c = btnUnbind;
                unbindAction.f = null;
                unbindAction.d = unbindDescription;
                unbindAction.g = null;
                unbindAction.b = null;
                unbindAction.h = 0;
                unbindAction.i = 524289;
                unbindAction.j = 524289;
                unbindAction.k = 1;
                unbindAction.l = 1;
                unbindAction.e = 112;
                unbindAction.m = null;

                actionInfos.add(watchAction);
                actionInfos.add(unbindAction);

                title = j(2131689509);
                // Slot numbers shown to the user start at 1, so slot 0 reads as 1.
                title = title + " " + (i + 1);
                description = j(2131689710);

                action = new z_2();
                action.a = -1L;
                new ArrayList<>();
                // Group ids start at 10 so they stay apart from top-level ids 0, 1 and 2. R
                // ignores them through its default branch.
                action.a = i + 10L;
                action.c = title;
                action.f = null;
                action.d = description;
                action.g = null;
                action.b = null;
                action.h = 0;
                action.i = 524289;
                action.j = 524289;
                action.k = 1;
                action.l = 1;
                action.e = 112;
                action.m = null;
                // Attaches the watch and unbind pair as this group's sub-actions.
                action.m = actionInfos;
                actions.add(action);
            }
        } else {

            title = j(2131689545);
            description = j(2131689713);

            z_2 action = new z_2();
            action.a = -1L;
            new ArrayList<>();
            action.a = 0L;
            action.c = title;
            action.f = null;
            action.d = description;
            action.g = null;
            action.b = null;
            action.h = 0;
            action.i = 524289;
            action.j = 524289;
            action.k = 1;
            action.l = 1;
            action.e = 112;
            action.m = null;
            actions.add(action);
        }

        title = j(2131689506);
        description = j(2131689727);

        z_2 action = new z_2();
        action.a = -1L;
        new ArrayList<>();
        action.a = 2L;
        action.c = title;
        action.f = null;
        action.d = description;
        action.g = null;
        action.b = null;
        action.h = 0;
        action.i = 524289;
        action.j = 524289;
        action.k = 1;
        action.l = 1;
        action.e = 112;
        action.m = null;
        actions.add(action);
    }

    @Override
    public final void R(z_2 action) {

        int position = (int)action.a;
        switch (position) {

            case 0: {

                // While broadcasting, this unbinds an empty XCXID and skips the refresh when
                // pendingChannel is empty. Otherwise it unbinds pendingChannel and stops the
                // capture service.
                if (BroadcastManager.getInstance().isBroadcasting()) {

                    XCXID nullChannel = new XCXID();
                    BroadcastManager.getInstance().unbindChannel(nullChannel, false);
                    if (pendingChannel.isEmpty()) return;
                } else {

                    // unbind pending channel
                    BroadcastManager.getInstance().unbindChannel(pendingChannel, false);

                    ObvaliaApplication.stopCaptureService(activity);
                }
                this.refreshViews();
                break;
            }

            case 1: {

                // reset pending and watched channel
                pendingChannel = new XCXID();
                watchedChannel = new XCXID();
                TextView descView = activity.findViewById(2131296520);
                if (descView != null) {

                    XCSettings settings = XCSettings.getInstance();
                    String channelId = (String) settings.channel.channelId;
                    String selectionId = StreamLabelFormatter.buildLabel(activity, channelId);
                    descView.setText(selectionId);
                } break;
            }

            case 2: {

                activity.finish();
                break;
            }

            default:
            break;
        }
    }

    @Override
    public final void U(z_2 action) {

        // For example, id 9 decodes to slot 2 and type 1 (unbind), and the channel is
        // buildChannelId(1, 2).
        int position = (int)action.a / 4;
        int type = (int)action.a % 4;
        XCXID channel = BroadcastManager.buildChannelId(1, position);

        if (type == 0) {

            AppUtils.logDebug("j", "change watch channel");
            pendingChannel = channel;
            watchedChannel = BroadcastManager.getInstance().getChannelSourceID(pendingChannel);
        } else if (type == 1) {

            AppUtils.logDebug("j", "unbind");
            BroadcastManager.getInstance().unbindChannel(channel, false);
            // Refreshes only when the unbound channel is the pending one.
            if (pendingChannel.isEmpty() || pendingChannel.compareTo(channel) != 0) return;
        } else {

            // Types 2 and 3 are never produced, so they are ignored.
            return;
        }

        this.refreshViews();
    }

    @Override
    public final void r(Context context) {
        super.r(context);
        AppUtils.logDebug("j", "onAttach");

        if (context instanceof Activity) {

            this.activity = (Activity) context;
        }
    }

    @Override
    public final void v() {

        C_3 = true;
        this.activity = null;
    }

    @Override
    public final void w() {
        C_3 = true;
        AppUtils.logDebug("j", "onPause");

        // Unregistered on pause and registered again on resume, so the receiver is active only
        // while this fragment is resumed. These two calls must stay paired.
        Y.c manager = Y.c.a(activity);
        manager.d(statusReceiver);
    }

    @Override
    public final void y() {
        super.y();
        AppUtils.logDebug("j", "onResume");

        Y.c manager = Y.c.a(activity);
        // Listens only for the net.local.notify.center action.
        manager.b(statusReceiver, new IntentFilter("net.local.notify.center"));
    }

    /**
     * Builds five lines, each set to the off text, in the order channel, source, udp, tcp, dtls.
     */
    public final String buildStatusText() {

        String channel = j(2131689549);
        String source = j(2131689569);
        String udp = j(2131689501);
        String tcp = j(2131689524);
        String dtls = j(2131689742);
        String offString = j(2131689642);

        channel = channel + ": " + offString;
        source = source + ": " + offString;
        udp = udp + ": " + offString;
        tcp = tcp + ": " + offString;
        dtls = dtls + ": " + offString;

        return channel + "\n" + source + "\n" + udp + "\n" + tcp + "\n" + dtls;
    }

    /**
     * Needs an attached activity. It resets the subtitle view to the default text that Q uses when
     * not broadcasting.
     */
    public final void refreshViews() {

        TextView descView = activity.findViewById(2131296522);
        if (descView != null) descView.setText(this.buildStatusText());

        descView = activity.findViewById(2131296520);
        if (descView != null) descView.setText(j(2131689647));
    }

}
