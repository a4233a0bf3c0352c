/*
 * Drives the broadcast menu on the live screen of a LiveActivity. Tapping row 0 or 2 opens a
 * three-choice dialog whose listener is a new instance of this class, so onItemClick here receives
 * the chosen result code. Code 0 tears down a running broadcast. Code 1 replaces the subscription
 * and restarts the service when nothing is broadcasting. Row 5 shows the current stream label, and
 * loadBitmap picks the header icon from the broadcasting state.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.SpannableString;

import java.util.ArrayList;

import app.core.StreamLabelFormatter;
import app.media.AppUtils;
import app.task.FontFamilyResult;
import app.ui.items.BitmapLoader;
import app.ui.items.BitmapUtils;
import app.ui.items.AudioBuffer;
import app.ui.items.ItemCallback;
import app.ui.items.ItemResult;
import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.LiveActivity;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xctool.XCXID;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemHeader;

public final class LiveActivityHandler implements BitmapLoader, ItemUpdateListener, ItemCallback {
  public final LiveActivity activity;

  public LiveActivityHandler(LiveActivity liveActivity) {
    this.activity = liveActivity;
  }

  @Override
  public void onItemClick(int i, ItemResult result) {
    int defaultValue = LiveActivity.initialZero;
    LiveActivity activity = this.activity;
    int code = result.code;
    // Code 2 and any other non-zero code return here. Code 1 goes on only when no broadcast is
    // running.
    if (code != 0) {
      if (code != 1 || BroadcastManager.getInstance().isBroadcasting()) {
        return;
      }
      AppUtils.logDebug("LiveActivity", "unbind all");
      // An empty XCXID is passed as the target, which the logs describe as unbinding all channels.
      BroadcastManager.getInstance()
          .unbindChannel(new XCXID(), false);
      AppUtils.logDebug("LiveActivity", "stop capture service");
      ObvaliaApplication.stopCaptureService(activity);
      // A new FontFamilyResult replaces the subscription before cast methods are recomputed.
      XCSettings.getInstance().subscription = new FontFamilyResult();
      AppUtils.logDebug("LiveActivity", "set subscription");
      net.obvalia.mobile.LiveActivity.setCastMethods();
      AppUtils.logDebug("LiveActivity", "restart service");
      // Switching the service state to 0 and then to 1 restarts the service, as the log says.
      XCCenterAction.getInstance().changeServiceState(0);
      XCCenterAction.getInstance().changeServiceState(1);
      return;
    }
    // Code 0 acts only while broadcasting. The subscription is set to null before cast methods are
    // recomputed, and stopBroadcast runs last, after channels are unbound and capture has stopped.
    if (BroadcastManager.getInstance().isBroadcasting()) {
      AppUtils.logDebug("LiveActivity", "unbind all");
      BroadcastManager.getInstance().unbindChannel(new XCXID(), false);
      AppUtils.logDebug("LiveActivity", "reset");
      XCSettings.getInstance().subscription = null;
      AppUtils.logDebug("LiveActivity", "stop capture service");
      ObvaliaApplication.stopCaptureService(activity);
      AppUtils.logDebug("LiveActivity", "remove subscription");
      net.obvalia.mobile.LiveActivity.setCastMethods();
      AppUtils.logDebug("LiveActivity", "stop broadcast");
      BroadcastManager.getInstance().stopBroadcast();
    }
  }

  @Override
  public void onItemSelected(XIAdapterItem xIAdapterItem) {
    int defaultValue = LiveActivity.initialZero;
    LiveActivity activity = this.activity;
    switch (xIAdapterItem.id) {
      case 0:
      case 2:
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ItemResult(0, new SpannableString(activity.getString(2131689739))));
        arrayList.add(new ItemResult(1, new SpannableString(activity.getString(2131689637))));
        arrayList.add(new ItemResult(2, AppUtils.makeBoldSpannable(activity.getString(2131689506))));
        AudioBuffer createListDialog = AppUtils.createListDialog(activity, arrayList);
        // A fresh handler becomes the listener, so the chosen code arrives at onItemClick above.
        createListDialog.listener = new LiveActivityHandler(activity);
        createListDialog.display();
        return;
      case 1:
      case 3:
      case 4:
      default:
        return;
      case 5:
        String string = activity.getString(2131689739);
        // The label falls back to a fixed string unless a broadcast is running and a subscription
        // exists; the null check guards the read of its data.
        if (BroadcastManager.getInstance().isBroadcasting() && XCSettings.getInstance().subscription != null) {
          FontFamilyResult fontFamilyResult = XCSettings.getInstance().subscription;
          string = StreamLabelFormatter.buildLabel(activity, (String) fontFamilyResult.data);
        }
        ((Dialog) AppUtils.createMessageDialog(activity, activity.getString(2131689614), activity.getString(2131689535) + ": " + string).dialog).show();
        return;
    }
  }

  @Override
  public Bitmap loadBitmap(int i, XIAdapterItemHeader xIAdapterItemHeader) {
    int defaultValue = LiveActivity.initialZero;
    LiveActivity activity = this.activity;
    // Only header 0 gets an icon; any other header returns null.
    if (xIAdapterItemHeader.id != 0) {
      return null;
    }
    // The asset name depends on whether a broadcast is running when the header is drawn.
    String str = BroadcastManager.getInstance().isBroadcasting() ? "icon_p2m" : "icon_p2p";
    return BitmapUtils.loadAsset(activity, str);
  }
}
