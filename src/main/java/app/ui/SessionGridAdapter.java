/*
 * Grid adapter for the front screen, with one tile per session that XCCenterNotify reports for
 * argument 2. When there are none, it still reports one item backed by an empty SessionInfo, so
 * the grid shows a single placeholder tile. Tiles are SessionTileViews that carry their position
 * as their tag. A recycled view is rebound only if its tag matches the requested position;
 * otherwise a new tile is built. The session count is read again on every call, so the grid
 * follows XCCenterNotify without a local copy.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.media.AppUtils;
import net.obvalia.mobile.FrontActivity;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCCenterNotify;

public final class SessionGridAdapter extends BaseAdapter {
  public final FrontActivity activity;
  public final String tag = SessionGridAdapter.class.getSimpleName();

  public SessionGridAdapter(FrontActivity frontActivity) {
    this.activity = frontActivity;
  }

  @Override // android.widget.Adapter
  public final int getCount() {
    int sessionsCount = XCCenterNotify.getInstance().getSessionsCount(2);
    // Zero sessions still give a count of 1 for the placeholder tile.
    if (sessionsCount == 0) {
      return 1;
    }
    return sessionsCount;
  }

  @Override // android.widget.Adapter
  public final Object getItem(int i) {
    if (XCCenterNotify.getInstance().getSessionsCount(2) == 0) {
      return new SessionInfo();
    }
    return XCCenterNotify.getInstance()
        .getSession(this.activity.transitionHelper, i, 2);
  }

  @Override // android.widget.Adapter
  public final long getItemId(int i) {
    // Ids are simply positions.
    return i;
  }

  @Override // android.widget.Adapter
  public final View getView(int i, View view, ViewGroup viewGroup) {
    SessionTileView sessionTileView;
    int sessionsCount = XCCenterNotify.getInstance().getSessionsCount(2);
    SessionInfo centerSession = new SessionInfo();
    // With no sessions, every position gets the empty SessionInfo, which bind shows as the generic
    // streamer tile.
    if (sessionsCount != 0) {
      centerSession = XCCenterNotify.getInstance().getSession(this.activity.transitionHelper, i, 2);
    }
    FrontActivity frontActivity = this.activity;
    String str = this.tag;
    if (view == null) {
      AppUtils.logDebug(str, "convertView null getView position " + i);
      return new SessionTileView(frontActivity, frontActivity.gridView.getContext(), centerSession, i);
    }
    AppUtils.logDebug(str, "convertView not null getView position " + i);
    SessionTileView sessionTileView2 = (SessionTileView) view;
    Integer num = (Integer) sessionTileView2.getTag();
    // A tile built for another position is replaced rather than rebound, because bind never
    // changes the tile's stored position.
    if (num == null || num.intValue() != i) {
      AppUtils.logDebug(str, "create new convertView position " + i);
      sessionTileView = new SessionTileView(frontActivity, frontActivity.gridView.getContext(), centerSession, i);
    } else {
      sessionTileView = sessionTileView2;
      sessionTileView.bind(frontActivity.gridView.getContext(), centerSession);
    }
    return sessionTileView;
  }
}
