package ui;

import app.ui.ItemAdapter;
import app.ui.ItemUpdateListener;
import net.obvalia.mobile.ChannelsActivity;
import net.dortevo.xctool.ChannelEntry;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.ximobile.XIButton;
import net.dortevo.xitool.XIAdapterItem;

/**
 * Row listener of the channel list: the row with id n picks channel n-1 of the session and
 * enables the play button.
 */
public final class MenuHelper implements ItemUpdateListener {
    public final ChannelsActivity activity;
    public final XIButton button;
    public final ItemAdapter adapter;
    public final int kind;

    public MenuHelper(ChannelsActivity activity, XIButton button, ItemAdapter adapter, int kind) {
        this.activity = activity;
        this.button = button;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final void onItemSelected(XIAdapterItem item) {
        SessionInfo session = XCCenterNotify.getInstance().getSession(activity.sessionId);
        if (session == null || item.id < 1 || item.id > session.channels.size()) {
            return;
        }
        activity.selectedId = ((ChannelEntry) session.channels.get(item.id - 1)).channelId;
        button.setEnabled(true);
    }
}
