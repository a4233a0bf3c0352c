/*
 * Shows a TV guided-step screen for viewing and changing the channel bindings of a broadcast.
 * Guidance text and the action list are both chosen by the same test: broadcasting with a non-null
 * subscription. When that holds, the list has actions 0 and 1 plus one group per channel slot,
 * each group carrying watch and unbind sub-actions. Otherwise the list has a single action 0.
 * Action 2 is always added last and finishes the activity. Click handlers update the shared
 * pendingChannel and watchedChannel fields or call BroadcastManager, then call refreshViews to
 * rewrite the guidance views. The activity field is set in onAttach and cleared in onDetach, so it
 * is only usable while attached.
 */
package app.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import app.core.StreamLabelFormatter;
import app.media.AppUtils;
import app.task.FontFamilyResult;

import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xctool.XCXID;

public class ConnectionGuidedFragment extends GuidedStepSupportFragment
{
    public Activity activity;
    /**
     * Registered in onResume and unregistered in onPause, so it only gets notify-center broadcasts
     * while the fragment is resumed.
     */
    public final NotifyReceiver statusReceiver = new NotifyReceiver(10, this);
    /**
     * Source ID that getChannelSourceID returns for pendingChannel; recomputed whenever
     * pendingChannel is set, except in case 1 of onGuidedActionClicked.
     */
    public XCXID watchedChannel;
    /**
     * Channel currently picked for watching; case 0 and unbind sub-actions compare against it
     * before refreshing.
     */
    public XCXID pendingChannel;
    public static final int defaultFocusIndex = 0;

    @Override
    public final int onProvideTheme() {

        return 2131755016;
    }

    @Override
    public final GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

        String description = this.buildStatusText();
        Drawable selectionIcon = ContextCompat.getDrawable(activity, 2131165378);

        String itemSubtitle = getString(2131689647);
        // Default pick is buildChannelId(0, 0); the broadcasting branch below replaces it with a
        // newly constructed XCXID.
        pendingChannel = BroadcastManager.buildChannelId(0, 0);
        if (BroadcastManager.getInstance().isBroadcasting() && XCSettings.getInstance().subscription != null) {

            XCSettings settings = XCSettings.getInstance();
            String channelId = (String) settings.subscription.data;
            pendingChannel = new XCXID();
            itemSubtitle = StreamLabelFormatter.buildLabel(activity, channelId);
        }
        // Runs for both branches, so watchedChannel always matches whichever pendingChannel was
        // chosen above.
        watchedChannel = BroadcastManager.getInstance().getChannelSourceID(pendingChannel);

        return new GuidanceStylist.Guidance(getString(2131689614), description, itemSubtitle, selectionIcon);
    }

    @Override
    public final void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {

        String title;
        String description;

        // Same test as onCreateGuidance, so the actions match the guidance that was shown.
        if (BroadcastManager.getInstance().isBroadcasting() && XCSettings.getInstance().subscription != null) {

            XCSettings settings = XCSettings.getInstance();
            String channelId = (String) settings.subscription.data;
            // The loop below runs this many times; a count of zero or less adds no slot groups.
            int count = FontFamilyResult.parseChannelCount(channelId);

            title = getString(2131689546);
            description = getString(2131689768);

            GuidedAction action = new GuidedAction.Builder(getActivity()).id(0L).title(title).description(description).build();
            actions.add(action);

            title = getString(2131689738);
            description = getString(2131689712);

            action = new GuidedAction.Builder(getActivity()).id(1L).title(title).description(description).build();
            actions.add(action);

            for (int i = 0; i < count; i++) {

                List<GuidedAction> actionInfos = new ArrayList<>();

                // watch button
                String btnWatch = getString(2131689737);
                String watchDescription = getString(2131689711);
                // Sub-action ids hold the slot and the type. For example, slot 2 gives 8 for watch
                // and 9 for unbind, and onSubGuidedActionClicked decodes them with /4 and %4.
                GuidedAction watchAction = new GuidedAction.Builder(getActivity()).id(i * 4L).title(btnWatch).description(watchDescription).build();

                // unbind button
                String btnUnbind = getString(2131689545);
                String unbindDescription = getString(2131689713);
                GuidedAction unbindAction = new GuidedAction.Builder(getActivity()).id(i * 4L + 1).title(btnUnbind).description(unbindDescription).build();

                actionInfos.add(watchAction);
                actionInfos.add(unbindAction);

                title = getString(2131689509);
                // Titles number slots from 1, so slot 0 shows as the label followed by " 1".
                title = title + " " + (i + 1);
                description = getString(2131689710);

                // Group ids start at 10 so they stay apart from top-level ids 0, 1 and 2. onGuidedActionClicked
                // ignores them through its default branch. Attaches the watch and unbind pair as this group's sub-actions.
                action = new GuidedAction.Builder(getActivity()).id(i + 10L).title(title).description(description).subActions(actionInfos).build();
                actions.add(action);
            }
        } else {

            title = getString(2131689545);
            description = getString(2131689713);

            GuidedAction action = new GuidedAction.Builder(getActivity()).id(0L).title(title).description(description).build();
            actions.add(action);
        }

        // Added after either branch, so id 2 is always the last action.
        title = getString(2131689506);
        description = getString(2131689727);

        GuidedAction action = new GuidedAction.Builder(getActivity()).id(2L).title(title).description(description).build();
        actions.add(action);
    }

    @Override
    public final void onGuidedActionClicked(GuidedAction action) {

        // Group ids 10 and up, and sub-action ids, reach only the default branch here.
        int position = (int)action.getId();
        switch (position) {

            case 0: {

                // While broadcasting, a new XCXID is unbound and the view refresh is skipped when
                // pendingChannel is empty. Otherwise pendingChannel is unbound and the capture
                // service is stopped before the refresh.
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
                // Writes to the same view that refreshViews later resets. It reads
                // settings.subscription, which onCreateActions checked as non-null before adding
                // action 1.
                TextView descView = activity.findViewById(2131296520);
                if (descView != null) {

                    XCSettings settings = XCSettings.getInstance();
                    String channelId = (String) settings.subscription.data;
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
    public final boolean onSubGuidedActionClicked(GuidedAction action) {

        // Reverses the encoding from onCreateActions: id 9 gives position 2 and type 1, so slot 2
        // is unbound. Sub-action channels come from buildChannelId(1, position).
        int position = (int)action.getId() / 4;
        int type = (int)action.getId() % 4;
        XCXID channel = BroadcastManager.buildChannelId(1, position);

        if (type == 0) {

            AppUtils.logDebug("j", "change watch channel");
            pendingChannel = channel;
            // Refreshes watchedChannel together with pendingChannel so the pair stays in step.
            watchedChannel = BroadcastManager.getInstance().getChannelSourceID(pendingChannel);
        } else if (type == 1) {

            AppUtils.logDebug("j", "unbind");
            BroadcastManager.getInstance().unbindChannel(channel, false);
            // The views are refreshed only when the unbound channel equals a non-empty
            // pendingChannel. Any other unbind returns without a refresh.
            if (pendingChannel.isEmpty() || pendingChannel.compareTo(channel) != 0) return true;
        } else {

            // Ids with a remainder of 2 or 3 are reported as handled without any change.
            return true;
        }

        this.refreshViews();
        // Returning true tells the leanback fragment to collapse the sub-action list after the
        // click.
        return true;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        AppUtils.logDebug("j", "onAttach");

        // A non-Activity context leaves the field unchanged.
        if (context instanceof Activity) {

            this.activity = (Activity) context;
        }
    }

    @Override
    public final void onDetach() {

        super.onDetach();
        // Clears the reference so the fragment does not keep the activity after detaching.
        this.activity = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppUtils.logDebug("j", "onPause");

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        manager.unregisterReceiver(statusReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppUtils.logDebug("j", "onResume");

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        manager.registerReceiver(statusReceiver, new IntentFilter("net.local.notify.center"));
    }

    /**
     * Builds five lines, each "<label>: <off text>", joined by newlines. No state is read, so the
     * result is the same every time.
     */
    public final String buildStatusText() {

        String channel = getString(2131689549);
        String source = getString(2131689569);
        String udp = getString(2131689501);
        String tcp = getString(2131689524);
        String dtls = getString(2131689742);
        String offString = getString(2131689642);

        channel = channel + ": " + offString;
        source = source + ": " + offString;
        udp = udp + ": " + offString;
        tcp = tcp + ": " + offString;
        dtls = dtls + ": " + offString;

        return channel + "\n" + source + "\n" + udp + "\n" + tcp + "\n" + dtls;
    }

    public final void refreshViews() {

        // Resets the guidance description to the status text and the second view to the default
        // subtitle string that onCreateGuidance uses outside broadcasting. A view that is not
        // found is skipped.
        TextView descView = activity.findViewById(2131296522);
        if (descView != null) descView.setText(this.buildStatusText());

        descView = activity.findViewById(2131296520);
        if (descView != null) descView.setText(getString(2131689647));
    }

}
