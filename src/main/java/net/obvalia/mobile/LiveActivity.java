/*
 * Shows a live-cast screen with an image header, a camera-switch entry and the stream id, and
 * fills the shared cast-method list in XCSettings. setCastMethods rebuilds that list and uses the
 * active subscription when there is one. onCreate builds the rows once and takes the stream label
 * only when broadcasting with a subscription. notifyReceiver gets local notify broadcasts only
 * between onResume and onPause.
 */
package net.obvalia.mobile;

import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.media.AppUtils;

import net.dortevo.xctool.XCCastMethod;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xitool.XIAdapterItemHeader;
import net.dortevo.xitool.XIAdapterItemSubtitle;

import app.core.StreamLabelFormatter;
import app.task.FontFamilyResult;

import app.ui.LiveActivityHandler;
import app.ui.ItemAdapter;
import app.ui.BaseActivity;

public class LiveActivity
        extends BaseActivity {

    // Log tag
    private static final String LOG_TAG = "LiveActivity";

    // Layout components
    public ItemAdapter adapter;
    public RecyclerView itemList;

    // Receivers
    public final NotifyReceiver notifyReceiver = new NotifyReceiver(6, this);

    public static final int initialZero = 0;

    /**
     * castMethods is cleared first, so repeated calls do not stack older entries, and is then
     * given cast3 followed by cast2 in that order.
     */
    public static void setCastMethods() {
        new XCCastMethod(1, 1, 0);
        XCCastMethod cast2 = new XCCastMethod(0, 2, 1);
        XCCastMethod cast3 = new XCCastMethod(1, 2, 0);

        // Use a cast method built from the active stream when there is one
        if (XCSettings.getInstance().subscription == null) /*empty*/;
        else {
            // With a subscription, cast2 takes its first argument from the parsed
            // subscription.data, which must be a String, and its second from subscription.status;
            // cast3 stays the same either way.
            int pipType = FontFamilyResult.parseChannelCount(
                    (String) XCSettings.getInstance().subscription.data);
            cast2 = new XCCastMethod(pipType, XCSettings.getInstance().subscription.status,
                    1);
        }

        XCSettings.getInstance().castMethods.clear();
        XCSettings.getInstance().castMethods.add(cast3);
        XCSettings.getInstance().castMethods.add(cast2);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set main layout
        setContentView(R.layout.activity_livecast);

        // Items
        ArrayList items = new ArrayList<>();
        XIAdapterItemHeader swImage;
        XIAdapterItemHeader thSubtitle;
        XIAdapterItemSubtitle spMethodId;
        XIAdapterItemHeader th311;
        XIAdapterItemSubtitle spRed;
        LiveActivityHandler itemListener;

        // The stream id row shows this label. It is worked out only here, so onResume does not
        // refresh it.
        String SSID = getString(R.string.button_switch_ssid);
        if (!BroadcastManager.getInstance().isBroadcasting() ||
                XCSettings.getInstance().subscription == null)
            ;
        else {
            String filename = (String) XCSettings.getInstance().subscription.data;
            filename = StreamLabelFormatter.buildLabel(this, filename);
            SSID = filename;
        }

        // Declare the RecyclerView
        itemList = findViewById(R.id.ActCastListA);

        // Create the image layout
        swImage = new XIAdapterItemHeader(
                0, "", "");
        swImage
                .setImageRoundCorners(0.1f);
        swImage.setImageRanges(96.0f, 256.0f, 0.2f);
        // The image row and the adapter's item listener each get their own LiveActivityHandler
        // instance.
        swImage.setImageProvider(new LiveActivityHandler(this));
        items.add(swImage);

        // Show the session layout section

        thSubtitle = new XIAdapterItemHeader(1, getString(R.string.button_session),
                "");
        items.add(thSubtitle);

        // Rows by position: image 0, session header 1, switch-cameras entry 2, info header 3 with
        // id 4, stream id 4 with id 5; after position 2 the ids run one ahead of the positions.
        spMethodId = new XIAdapterItemSubtitle(2, getString(R.string.button_live_switchcams),
                getString(R.string.label_livecast_switchcams_description),
                "icon_switch", "");
        items.add(spMethodId);

        // Show the info section

        th311 = new XIAdapterItemHeader(4, getString(R.string.label_session),
                "");
        items.add(th311);

        spRed = new XIAdapterItemSubtitle(5, getString(R.string.button_info_stream_id),
                SSID, "icon_info", "");
        items.add(spRed);

        // Create the adapter for the RecyclerView and set the item click listener
        adapter = new ItemAdapter(items);

        itemListener = new LiveActivityHandler(this);
        adapter.itemListener = itemListener;

        // Initialize the list
        itemList.setHasFixedSize(true);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        itemList.setAdapter(adapter);
        itemList.setItemAnimator(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppUtils.logDebug(LOG_TAG, "onResume");

        // Paired with the unregister call in onPause, so the receiver is only active while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver,
                new IntentFilter("net.local.notify.center"));

    }

    @Override
    public final void onPause() {
        super.onPause();
        AppUtils.logDebug(LOG_TAG, "onPause");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);

    }
}
