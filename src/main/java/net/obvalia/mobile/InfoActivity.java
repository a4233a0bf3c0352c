/*
 * Shows a list of broadcast or session details with a title and one action button, and picks the
 * layout by whether BroadcastManager reports broadcasting. onCreate builds the items, keeps the
 * channel id in xcxid and the source id derived from it in sessionId, and sets a first title and
 * button state. onResume runs after every onCreate and on each return to the screen, so its title,
 * its resetUI call and its button state replace those set in onCreate. notifyReceiver gets local
 * notify broadcasts only between onResume and onPause. resetUI and refreshTitleAndButton relabel
 * existing items by id, so they rely on the adapter that onCreate creates.
 */
package net.obvalia.mobile;

import app.ui.items.ListenerAdapter;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toolbar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.media.AppUtils;

import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xitool.XIAdapterItemDetails;
import net.dortevo.xitool.XIAdapterItemHeader;
import net.dortevo.xitool.XIAdapterItemSingle;

import app.core.StreamLabelFormatter;

import app.ui.InfoActivityHandler;
import app.ui.ItemAdapter;
import app.ui.BaseActivity;
import app.ui.ActivityClickListener;

public class InfoActivity
        extends BaseActivity {

    // Log tag
    private static final String LOG_TAG = "InfoActivity";

    // Layout components
    public ItemAdapter adapter;
    /**
     * Its enabled state is set in onCreate, onResume and refreshTitleAndButton; onCreate also
     * gives it its click listener and, while a stream is active, the stop label.
     */
    public Button actionButton;
    public Toolbar toolbar;

    // Bundles
    public XCXID xcxid;
    public int headerLabelMode = 1;
    public int detailsLabelMode = 1;
    public int sessionMode = 1;
    public int stateMode = 1;

    // Branches
    public XCXID sessionId;
    /**
     * Registered in onResume and unregistered in onPause, so it only gets local broadcasts while
     * the screen is in the foreground.
     */
    public final NotifyReceiver notifyReceiver = new NotifyReceiver(5, this);

    // Receivers
    public final InfoActivityHandler itemListener = new InfoActivityHandler(this);
    public final ListenerAdapter loginReceiver = new ListenerAdapter(2, this);
    public final InfoActivityHandler buttonListener = new InfoActivityHandler(this);

    // Resets the title, the items and the button unless broadcasting on an empty channel
    public static void refreshTitleAndButton(InfoActivity context) {
        // The reset runs when nothing is broadcasting, or when an XCXID built from the context's
        // xcxid is not empty; a broadcast with an empty id leaves the screen as it is. In either
        // case resetUI(false) applies the session labels to ids 8 to 12, and the method relies on
        // the toolbar, adapter and actionButton that onCreate sets.
        if (!BroadcastManager.getInstance().isBroadcasting() || !new XCXID(context.xcxid).isEmpty()) {
            context.toolbar.setTitle(context.getString(R.string.title_encrypted));
            context.resetUI(false);
            context.actionButton.setEnabled(false);
        }
    }

    /**
     * Relabels the five detail items in place. The ids 0x08 to 0x0C are 8 to 12, the same ids
     * onCreate gives them, so the labels in each branch must stay in step with the matching layout
     * in onCreate. Each returned position is redrawn in turn.
     */
    public final void resetUI(final boolean isBroadcasting) {

        AppUtils.logDebug(LOG_TAG, "resetUI broadcast " + isBroadcasting);
        // onResume passes true only when broadcasting with an empty xcxid and a subscription, so
        // the labels chosen here can differ from the layout onCreate built.
        if (isBroadcasting) {
            int pos0 =  adapter.updateItem(new XIAdapterItemDetails(0x08, getString(R.string.button_info_roles),
                    getString(R.string.label_participant)));
            // notifyItemChanged must follow each updateItem, or the RecyclerView keeps showing the
            // old text in that row until it binds it again.
            adapter.notifyItemChanged(pos0);
            int pos1 = adapter.updateItem(new XIAdapterItemDetails(0x09, getString(R.string.button_info_allow_microphone),
                    getString(R.string.label_participant)));
            adapter.notifyItemChanged(pos1);
            int pos2 = adapter.updateItem(new XIAdapterItemDetails(0x0A, getString(R.string.button_share_text),
                    getString(R.string.label_participant)));
            adapter.notifyItemChanged(pos2);
            int pos3 = adapter.updateItem(new XIAdapterItemDetails(0x0B, getString(R.string.button_cast_music),
                    getString(R.string.label_participant)));
            adapter.notifyItemChanged(pos3);
            int pos4 = adapter.updateItem(new XIAdapterItemDetails(0x0C, getString(R.string.button_info_permissions),
                    getString(R.string.label_participant)));
            adapter.notifyItemChanged(pos4);
        }
        else {
            // These match the session layout in onCreate label for label, so on that layout
            // resetUI(false) rewrites each row with the text it already had.
            int pos0 =  adapter.updateItem(new XIAdapterItemDetails(0x08, getString(R.string.button_info_assigned),
                    getString(R.string.label_participant)));
            adapter.notifyItemChanged(pos0);
            int pos1 = adapter.updateItem(new XIAdapterItemDetails(0x09, getString(R.string.button_info_call_type),
                    getString(R.string.label_participant)));
            adapter.notifyItemChanged(pos1);
            int pos2 = adapter.updateItem(new XIAdapterItemDetails(0x0A, getString(R.string.button_info_mode),
                    getString(R.string.label_participant)));
            adapter.notifyItemChanged(pos2);
            int pos3 = adapter.updateItem(new XIAdapterItemDetails(0x0B, getString(R.string.button_info_security),
                    getString(R.string.label_participant)));
            adapter.notifyItemChanged(pos3);
            int pos4 = adapter.updateItem(new XIAdapterItemDetails(0x0C, getString(R.string.button_info_ports),
                    getString(R.string.label_participant)));
            adapter.notifyItemChanged(pos4);
        }
    }

    /**
     * Passed as both arguments to buildChannelId in onCreate to make the starting channel id.
     */
    public static final int initialZero = 0;
    public static final int defaultValue = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set main layout
        setContentView(R.layout.activity_info);

        // Initialization
        xcxid = BroadcastManager.buildChannelId(initialZero, initialZero);
        // When broadcasting, the id built from zeros is replaced by a newly constructed XCXID;
        // otherwise it is kept. sessionId is derived after this choice, so it follows whichever id
        // is kept.
        if (!BroadcastManager.getInstance().isBroadcasting()) /*empty*/;
        else { xcxid = new XCXID(); }
        sessionId = BroadcastManager.getInstance().getChannelSourceID(xcxid);

        // Branches
        SessionInfo participant;

        // Items
        ArrayList items = new ArrayList<>();
        XIAdapterItemHeader swImage;
        XIAdapterItemHeader thBroadcast;
        XIAdapterItemHeader thSession;
        XIAdapterItemSingle thId;
        XIAdapterItemDetails spRoles;
        XIAdapterItemDetails spAllocateVideo;
        XIAdapterItemDetails spMute;
        XIAdapterItemDetails spMicrophone;
        XIAdapterItemDetails spSpeaker;
        // Only the session layout assigns this, giving id 12 the ports entry; the broadcast layout
        // uses spMute for id 12 instead.
        XIAdapterItemDetails spClient;

        // Declare the RecyclerView
        RecyclerView itemList = findViewById(R.id.ActInfoListA);

        // Declare components
        actionButton = findViewById(R.id.ActInfoBottomButtonA);
        toolbar = findViewById(R.id.ActInfoToolbarA);

        // Create the image layout

        swImage = new XIAdapterItemHeader(
                0, "", "icon_incoming");
        swImage.setImageRoundCorners(0.1f);
        swImage.setImageRanges(96.0f, 256.0f, 0.2f);
        items.add(swImage);

        // Show the broadcast layout if the user is broadcasting
        if (BroadcastManager.getInstance().isBroadcasting()) {

            // Broadcast layout has nine rows: the image at position 0, headers with ids 1 and 3,
            // the single row with id 2, and details 8 to 12 at positions 4 to 8.
            thBroadcast =
                    new XIAdapterItemHeader(1, getString(R.string.label_broadcast), "");
            thId = new XIAdapterItemSingle(2, getString(R.string.button_session_id), "");
            thSession =
                    new XIAdapterItemHeader(3, getString(R.string.label_session), "");
            spRoles = new XIAdapterItemDetails(8, getString(R.string.button_info_roles),
                    getString(R.string.label_participant));
            spMicrophone = new XIAdapterItemDetails(9, getString(R.string.button_info_allow_microphone),
                    getString(R.string.label_participant));
            spAllocateVideo = new XIAdapterItemDetails(10, getString(R.string.button_share_text),
                    getString(R.string.label_participant));
            spSpeaker = new XIAdapterItemDetails(11, getString(R.string.button_cast_music),
                    getString(R.string.label_participant));
            spMute = new XIAdapterItemDetails(12, getString(R.string.button_info_permissions),
                    getString(R.string.label_participant));

            items.add(thBroadcast);
            items.add(thId);
            items.add(thSession);
            items.add(spRoles);
            items.add(spMicrophone);
            items.add(spAllocateVideo);
            items.add(spSpeaker);
            items.add(spMute);
        }
        // Else show the session layout
        else {

            // Session layout has seven rows: the image at position 0, the session header at 1 and
            // details 8 to 12 at positions 2 to 6; ids 1 and 2 are absent.
            thSession =
                    new XIAdapterItemHeader(3, getString(R.string.label_session), "");
            spRoles = new XIAdapterItemDetails(8, getString(R.string.button_info_assigned),
                    getString(R.string.label_participant));
            spMicrophone = new XIAdapterItemDetails(9, getString(R.string.button_info_call_type),
                    getString(R.string.label_participant));
            spAllocateVideo = new XIAdapterItemDetails(10, getString(R.string.button_info_mode),
                    getString(R.string.label_participant));
            spSpeaker = new XIAdapterItemDetails(11, getString(R.string.button_info_security),
                    getString(R.string.label_participant));
            spClient = new XIAdapterItemDetails(12, getString(R.string.button_info_ports),
                    getString(R.string.label_participant));

            items.add(thSession);
            items.add(spRoles);
            items.add(spMicrophone);
            items.add(spAllocateVideo);
            items.add(spSpeaker);
            items.add(spClient);
        }

        // Create the adapter and set the item listener
        adapter = new ItemAdapter(items);
        adapter.itemListener = itemListener;

        // Initialize the list
        itemList.setHasFixedSize(true);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        itemList.setAdapter(adapter);
        // With no item animator, the notifyItemChanged calls in resetUI redraw rows at once,
        // without the default change animation.
        itemList.setItemAnimator(null);

        // Set title
        if (!BroadcastManager.getInstance().isBroadcasting() || XCSettings.getInstance().subscription == null)
        {
            // This title comes from the first active source's session, not from sessionId; when no
            // session is found the title falls back to the encrypted title and the button is
            // disabled.
            XCXID heroChannel = BroadcastManager.getInstance().getFirstActiveSourceID();
            participant = XCCenterNotify.getInstance().getSession(heroChannel);
            if (participant != null) {

                toolbar.setTitle(AppUtils.buildContactName(participant));
                actionButton.setEnabled(true);
            }
            else {
                toolbar.setTitle(getString(R.string.title_encrypted));
                actionButton.setEnabled(false);
            }
        }
        else {
            // The cast requires subscription.data to hold a String, or a ClassCastException is
            // thrown here, as in onResume.
            String filename = (String) XCSettings.getInstance().subscription.data;
            filename = StreamLabelFormatter.buildLabel(this, filename);
            toolbar.setTitle(filename);
            actionButton.setText(getString(R.string.button_stop));
            actionButton.setEnabled(true);
        }

        // Set the button click listener
        actionButton.setOnClickListener(new ActivityClickListener(this, 3));
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppUtils.logDebug(LOG_TAG, "onResume");

        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver,
                new IntentFilter("net.local.notify.center"));

        // The stream title is used only when broadcasting, with an empty xcxid and a subscription;
        // every other case starts from the encrypted title. Example: broadcasting with a non-empty
        // xcxid takes the else branch, so the rows get the session labels even though onCreate
        // built the broadcast layout.
        if (BroadcastManager.getInstance().isBroadcasting() && xcxid.isEmpty() && XCSettings.getInstance().subscription != null) {
            String filename = (String) XCSettings.getInstance().subscription.data;
            filename = StreamLabelFormatter.buildLabel(this, filename);
            toolbar.setTitle(filename);
            resetUI(true);
        }
        else {
            toolbar.setTitle(getString(R.string.title_encrypted));
            // A contact name replaces the encrypted title only for a non-empty, bound xcxid whose
            // sessionId has a known session; sessionId comes from onCreate and is not derived
            // again here.
            if (!xcxid.isEmpty() && BroadcastManager.getInstance().isBindedChannel(xcxid)) {
                SessionInfo session = XCCenterNotify.getInstance().getSession(sessionId);
                if (session != null) { toolbar.setTitle(AppUtils.buildContactName(session)); }
            }
            resetUI(false);
            // Unlike onCreate, the button state here depends on whether xcxid itself is non-empty
            // and active, not on the first active source.
            actionButton.setEnabled(!xcxid.isEmpty() &&
                               BroadcastManager.getInstance().isActiveChannel(xcxid));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppUtils.logDebug(LOG_TAG, "onPause");

        // Matches the registration in onResume, so the receiver does not fire while the activity
        // is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
    }
}
