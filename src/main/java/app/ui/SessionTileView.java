/*
 * Square grid tile showing one session's avatar, name and channel badge. The constructor inflates
 * the layout, sizes the tile from the screen width and the grid's column count, stores its
 * position, and calls bind. The adapter calls bind again on a reused tile to show fresh session
 * data. getTag and setTag are routed through position, so the adapter can compare a recycled
 * tile's position.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.media.AppUtils;
import app.ui.items.BitmapUtils;
import net.obvalia.mobile.FrontActivity;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCBuffer;
import net.dortevo.xctool.XCSize;

public final class SessionTileView extends RelativeLayout {
  public final FrontActivity activity;
  public final ImageView badge;
  public final ImageView icon;
  public Integer position;
  public final TextView title;

  public SessionTileView(FrontActivity frontActivity, Context context, SessionInfo centerSession,
      Integer num) {
    super(context);
    this.activity = frontActivity;
    String simpleName = SessionTileView.class.getSimpleName();
    View inflate = View.inflate(context, 2131492981, this);
    XCSize screenSize = AppUtils.getScreenSize(context);
    // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, and the screen size is rotated to
    // match before its width is used.
    if (getResources().getConfiguration().orientation == 2) {
      screenSize.rotate2landscape();
    } else {
      screenSize.rotate2portrait();
    }
    int dimension = (int) context.getResources().getDimension(2131099736);
    // Tile side = (screen width - margin) / columns - margin. For example, width 1080, margin 20
    // and 3 columns give 1060 / 3 = 353, minus 20 = 333 px.
    int numColumns = ((screenSize.width - dimension) / frontActivity.gridView.getNumColumns())
        - dimension;
    AppUtils.logVerbose(simpleName, "create position " + num);
    this.icon = (ImageView) inflate.findViewById(2131296664);
    this.badge = (ImageView) inflate.findViewById(2131296666);
    this.title = (TextView) inflate.findViewById(2131296667);
    this.badge.setImageBitmap(BitmapUtils.loadAsset(getContext(), "multi"));
    ConstraintLayout constraintLayout = (ConstraintLayout) inflate.findViewById(2131296665);
    constraintLayout.setBackgroundColor(BitmapUtils.getDefaultColor());
    // The container and the icon both get this side length, so the tile is square.
    constraintLayout.getLayoutParams().width = numColumns;
    constraintLayout.getLayoutParams().height = numColumns;
    this.icon.getLayoutParams().width = numColumns;
    this.icon.getLayoutParams().height = numColumns;
    // Position is stored before bind, so getTag returns it once construction ends.
    this.position = num;
    bind(context, centerSession);
  }

  public final void bind(Context context, SessionInfo centerSession) {
    // An empty id gets the generic streamer icon and title, with the badge hidden (8 is
    // View.GONE).
    if (centerSession.id.isEmpty()) {
      this.icon.setImageBitmap(BitmapUtils.loadAsset(context, "icon_streamer"));
      this.title.setText(this.activity.getString(2131689655));
      this.badge.setVisibility(View.GONE);
      return;
    }
    if (centerSession.image != null && centerSession.image.hasData()) {
      XCBuffer settings = centerSession.image;
      // The decoded image is cropped and scaled toward 320 by 320 before its pixels are copied.
      XCSize size = new XCSize(320, 320);
      byte[] data = settings.data;
      Bitmap scaled = BitmapUtils.cropAndScale(BitmapFactory.decodeByteArray(data, 0, data.length), size);
      int width = scaled.getWidth();
      int height = scaled.getHeight();
      // copy the scaled avatar into a fresh ARGB_8888 bitmap
      int[] pixels = new int[width * height];
      scaled.getPixels(pixels, 0, width, 0, 0, width, height);
      this.icon.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
    } else {
      // Without image data, an avatar generated from the session is shown instead.
      this.icon.setImageBitmap(BitmapUtils.createAvatar(centerSession));
    }
    this.title.setText(AppUtils.buildContactName(centerSession));
    // The badge is visible (0) only when the session has at least one channel.
    if (centerSession.channels.size() != 0) {
      this.badge.setVisibility(View.VISIBLE);
    } else {
      this.badge.setVisibility(View.GONE);
    }
  }

  @Override // android.view.View
  public Object getTag() {
    // The stored view tag is ignored; position is returned instead, which is what the adapter
    // compares.
    super.getTag();
    return this.position;
  }

  @Override // android.view.View
  public void setTag(Object obj) {
    super.setTag(obj);
    // Any non-Integer tag throws ClassCastException, and the value also replaces position.
    this.position = (Integer) obj;
  }
}
