/*
 * Lists the channels of one session as a header row followed by one check item per channel. The
 * session id arrives as the serializable "SESSIONID" extra and is resolved through the
 * XCCenterNotify singleton. If the extras, the id or the session are missing, the activity shows a
 * status toast and finishes before building any UI. The item listener is a MenuHelper that is
 * handed the playback button, which starts disabled.
 */
package net.obvalia.mobile;

import app.ui.helper.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AppUtils;

import app.ui.ItemAdapter;
import ui.MenuHelper;
import app.ui.BaseActivity;

import java.util.ArrayList;

import net.dortevo.xctool.ChannelEntry;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;
import net.dortevo.ximobile.XIButton;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemCheck;
import net.dortevo.xitool.XIAdapterItemHeader;

import app.ui.ActivityClickListener;

public class ChannelsActivity extends BaseActivity
{
    /**
     * onCreate sets sessionId from the extras; nothing in this class assigns selectedId.
     */
    public XCXID sessionId, selectedId;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels);

        SessionInfo sessionInfo;
    // The labeled blocks act as a guard: only "break check_session_object" skips the error path,
    // and it is reached only after a non-null session was found. Every "break error_desc" and
    // every fall-through ends in the toast, finish and return, so the code after this block always
    // has a non-null sessionInfo.
    check_session_object:
        {
            error_desc:
            {
                Intent intent = getIntent();
                if(null != intent) {
                    Bundle extras = intent.getExtras();
                    if (null != extras) {

                        sessionId = (XCXID)extras.getSerializable("SESSIONID");
                        if(null == sessionId) {
                            AppUtils.logError("ChannelsActivity", "no sessionid");
                            break error_desc;
                        }
                        else {
                            sessionInfo = XCCenterNotify.getInstance().getSession(sessionId);
                            if(null == sessionInfo) {
                                AppUtils.logError("ChannelsActivity", "no session");
                                break error_desc;
                            }
                        }
                        break check_session_object;
                    }
                }

                // Reached when the intent or its extras are null.
                String errorDesc = "extras";
                AppUtils.logError("ChannelsActivity", errorDesc);
                sessionInfo = null;
            }

            SparseArray<Integer> errors = new SparseArray<>();
            AppUtils.logError("ChannelsActivity", "no session");
            // Key 32 is given code 14 here; the same key carries 12 in FrontActivity and 20 in
            // IndexSelectionActivity when passed to showStatusToast.
            errors.put(32, 14);
            AppHelper.showStatusToast(this, errors);
            // The return is needed because finish() does not stop this method, and the list code
            // below would dereference the null session.
            finish();
            return;
        }

        // get ui controls
        ArrayList<XIAdapterItem> adapterItems = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recycler_list_view);
        XIButton askPlaybackButton = findViewById(R.id.ask_play_button);

        // add list title
        XIAdapterItemHeader header = new XIAdapterItemHeader(0, getString(R.string.channels_available_message), "icon_multi");
        header.setImageRoundCorners(0.1f);
        header.setImageRanges(96.0f, 256.0f, 0.2f);
        adapterItems.add(header);

        for (int i=0 ; i<sessionInfo.channels.size(); i++)
        {
            // Each element of channels is cast to ChannelEntry, so an element of any other type
            // throws ClassCastException here.
            String channelDesc = AppHelper.describeChannel(this, ((ChannelEntry) sessionInfo.channels.get(i)).channelId);
            XIAdapterItemCheck channelItem = new XIAdapterItemCheck(
                i+1,
                channelDesc,
                getString(R.string.channel_can_play),
                "");
            adapterItems.add(channelItem);
        }

        ItemAdapter adapter = new ItemAdapter(adapterItems);
        adapter.itemListener = new MenuHelper(this, askPlaybackButton, adapter, 9);

        // setup list view
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);

        // The button starts disabled, and this method never enables it again.
        askPlaybackButton.setEnabled(false);
        askPlaybackButton.setOnClickListener(new ActivityClickListener(this, 0));
    }
}
