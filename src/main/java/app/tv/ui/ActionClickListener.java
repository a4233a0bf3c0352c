/*
 * Dialog button handler whose action depends on kind: kind 0 hands the device's brand and model to
 * PlaybackSettingsStep.applyUserName for the stored step, and every other kind opens the store URL
 * with an ACTION_VIEW intent started from the stored VideoTvClickListener's activity.
 */
package app.tv.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import net.obvalia.tv.VideoTVActivity;

import app.media.AppUtils;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * The type of var must match kind (PlaybackSettingsStep for 0, VideoTvClickListener
     * otherwise), or the cast in onClick throws ClassCastException.
     */
    public ActionClickListener(int i, Object var) {
        this.kind = i;
        this.variable = var;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int id) {
        switch (this.kind) {
            case 0:
                String name = Build.BRAND + " " + Build.MODEL;
                PlaybackSettingsStep.applyUserName((PlaybackSettingsStep)this.variable, name);
                break;
            default:
                String cmd = AppUtils.getStoreUrl();
                int chromePackage = VideoTVActivity.NONE_MODE;
                AppUtils.logDebug("VideoTVActivity","extended");
                Uri uri = Uri.parse(cmd);
                ((VideoTvClickListener) this.variable).activity.startActivity(new Intent(Intent.ACTION_VIEW,uri));
                break;
        }
    }


    public final int kind;
    public final Object variable;
}
