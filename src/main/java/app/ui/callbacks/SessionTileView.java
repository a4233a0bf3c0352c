/*
 * Builds one square tile of the front screen's session grid from the session_tile layout. It sizes
 * the tile from the screen width and the grid's column count, then fills it through bindSession,
 * which can be called again to show another session in the same tile. The tag is kept in the
 * position field, so getTag and setTag read and write the grid position as an Integer.
 */
package app.ui.callbacks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.BitmapUtils;
import app.util.AppUtils;

import net.obvalia.R;
import net.obvalia.mobile.FrontActivity;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCSize;

/**
 * A grid cell showing a session's thumbnail and name. The cell size is computed
 * at runtime from the screen width and the number of grid columns.
 */
public final class SessionTileView extends RelativeLayout {
    public Integer position;  
    public final FrontActivity activity;
    public final ImageView badge;
    public final ImageView icon;
    public final TextView label;

    public SessionTileView(FrontActivity activity, Context ctx, SessionInfo session, Integer posIdx) {
        super(ctx);
        this.activity = activity;
        String tagName = SessionTileView.class.getSimpleName();

        View baseLayout = View.inflate(ctx, R.layout.session_tile, this);
        XCSize screenSize = AppUtils.getScreenSize(ctx);

        // The size is swapped to match the current orientation before its width is used, so the
        // cell fits the axis the grid actually spans.
        if (getResources().getConfiguration().orientation == 2) { // ORIENTATION_LANDSCAPE
            screenSize.rotate2landscape();
        } else {
            screenSize.rotate2portrait();
        }

        // Square cell size from the screen width and the column count
        int margins = (int) ctx.getResources().getDimension(R.dimen.controls_width);
        // Margins are subtracted before and after the integer division: with width 1080, margin 40
        // and 3 columns, (1080 - 40) / 3 = 346, and minus 40 gives a 306 pixel cell.
        int cellWidth = (screenSize.width - margins) / activity.gridView.getNumColumns() - margins;

        AppUtils.logVerbose(tagName, "create position " + posIdx);

        ImageView badge = (ImageView) baseLayout.findViewById(R.id.multi); 
        
        this.icon = (ImageView) baseLayout.findViewById(R.id.tile_icon);
        this.badge = badge;
        this.label = (TextView) baseLayout.findViewById(R.id.tile_name);

        badge.setImageBitmap(BitmapUtils.loadBitmap(getContext(), "multi"));

        View tileWrapper = (ConstraintLayout) baseLayout.findViewById(R.id.layout_item);
        tileWrapper.setBackgroundColor(BitmapUtils.backgroundColor());
        
        // The wrapper and the icon both take cellWidth as width and height, which keeps the tile
        // square.
        tileWrapper.getLayoutParams().width = cellWidth;
        tileWrapper.getLayoutParams().height = cellWidth;
        this.icon.getLayoutParams().width = cellWidth;
        this.icon.getLayoutParams().height = cellWidth;

        this.position = posIdx;
        bindSession(ctx, session);
    }

    /**
     * Updates the icon, name and channel badge from the given session.
     */
    public final void bindSession(Context ctx, SessionInfo session) {
        // An empty id marks an unused slot, which gets the idle icon and label and no badge; the
        // later steps are skipped.
        if (session.id.isEmpty()) {
            this.icon.setImageBitmap(BitmapUtils.loadBitmap(ctx, "icon_streamer"));
            this.label.setText(activity.getString(R.string.tile_idle));
            this.badge.setVisibility(View.GONE);
            return;
        }

        // Build a scaled preview from the session's image data
        if (session.image != null && session.image.hasData()) {
            XCSize preview = new XCSize(320, 320);
            session.image.getClass();
            
            byte[] raw = session.image.data;
            Bitmap original = BitmapFactory.decodeByteArray(raw, 0, raw.length);
            Bitmap previewScaled = BitmapUtils.scaleToFit(original, preview);
            
            // The pixels are copied into a new ARGB_8888 bitmap, so the icon uses that format
            // whatever config the scaled bitmap had.
            int pxCount = previewScaled.getWidth() * previewScaled.getHeight();
            int[] pixels = new int[pxCount];
            previewScaled.getPixels(pixels, 0, previewScaled.getWidth(), 0, 0,
                    previewScaled.getWidth(), previewScaled.getHeight());
                    
            this.icon.setImageBitmap(Bitmap.createBitmap(pixels, previewScaled.getWidth(),
                    previewScaled.getHeight(), Bitmap.Config.ARGB_8888));
        } else {
            this.icon.setImageBitmap(BitmapUtils.sessionIcon(session));
        }

        this.label.setText(AppUtils.buildFullName(session));
        // The badge shows only for sessions with channels, the same test FrontItemClickListener
        // uses to open the channel list instead of the video.
        if (session.channels.size() == 0) {
            this.badge.setVisibility(View.GONE);
        } else {
            this.badge.setVisibility(View.VISIBLE);
        }
    }

    @Override 
    public Object getTag() {
        // The value held by the superclass is ignored, so this returns the constructor's posIdx
        // until setTag replaces it.
        super.getTag();
        return this.position;
    }

    @Override 
    public void setTag(Object tag) {
        // A tag that is neither an Integer nor null throws ClassCastException here, after the
        // superclass has already stored it.
        super.setTag(tag);
        this.position = (Integer) tag;
    }
}
