/*
 * Handles list dialogs and row taps on the info screen of an InfoActivity. onItemClick takes a
 * position where 0 means the whole subscription and n means channel n-1, matching the entries of
 * the target-row dialog. It sets activity.xcxid, the title and the action button to match, then
 * rewrites the target row. Row 0 opens a dialog of count choices handled by the activity's
 * loginReceiver, and rows 8 to 12 show their field and value. run unbinds the selected channel and
 * stops capture once nothing is broadcasting.
 */
package app.ui;

import android.app.Dialog;
import android.text.SpannableString;

import java.util.ArrayList;

import app.core.StreamLabelFormatter;
import app.media.AppUtils;
import app.task.FontFamilyResult;
import app.ui.items.Callback;
import app.ui.items.AudioBuffer;
import app.ui.items.ItemCallback;
import app.ui.items.ItemResult;
import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.InfoActivity;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xctool.XCXID;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemSingle;

public final class InfoActivityHandler implements ItemUpdateListener, ItemCallback, Callback {
   public final InfoActivity activity;

   public InfoActivityHandler(InfoActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onItemClick(int position, ItemResult result) {
      InfoActivity activity = this.activity;
      // Position 0 selects the whole subscription: an empty XCXID, a reset UI, and the button
      // enabled unconditionally.
      if (position == 0) {
         AppUtils.logDebug("InfoActivity", "selected total info");
         activity.xcxid = new XCXID();
         activity.resetUI(true);
         activity.actionButton.setText(activity.getString(2131689546));
         activity.actionButton.setEnabled(true);
         activity.toolbar.setTitle(StreamLabelFormatter.buildLabel(activity, (String) XCSettings.getInstance().subscription.data));
      } else if (position > 0) {
         // Positions are shifted by one because entry 0 is the whole-subscription choice, so
         // position 3 maps to channel 2.
         int channel = position - 1;
         AppUtils.logDebug("InfoActivity", "selected channel " + channel);
         activity.xcxid = BroadcastManager.buildChannelId(1, channel);
         activity.resetUI(false);
         activity.actionButton.setText(activity.getString(2131689545));
         // The action button is usable only if the channel is bound.
         activity.actionButton.setEnabled(BroadcastManager.getInstance().isBindedChannel(activity.xcxid));
         // The title names the contact whose session feeds an active channel. If the channel is
         // inactive or its session is not found, a fixed string is shown.
         if (BroadcastManager.getInstance().isActiveChannel(activity.xcxid)) {
            activity.sessionId = BroadcastManager.getInstance().getChannelSourceID(activity.xcxid);
            SessionInfo session = XCCenterNotify.getInstance().getSession(activity.sessionId);
            if (session != null) {
               activity.toolbar.setTitle(AppUtils.buildContactName(session));
            } else {
               activity.toolbar.setTitle(activity.getString(2131689647));
            }
         } else {
            activity.toolbar.setTitle(activity.getString(2131689647));
         }
      }

      int index;
      // The target row (id 2) is rewritten with a fixed label for the whole subscription or with
      // the channel's label. The index returned by updateItem lets only that row redraw.
      if (activity.xcxid.isEmpty()) {
         index = activity.adapter.updateItem(new XIAdapterItemSingle(2, activity.getString(2131689816), ""));
      } else {
         index = activity.adapter.updateItem(
            new XIAdapterItemSingle(2, AppUtils.getChannelLabel(activity, activity.xcxid), "")
         );
      }

      activity.adapter.notifyItemChanged(index);
      // Both modes are set to 1 after every click, whichever branch ran.
      activity.detailsLabelMode = 1;
      activity.stateMode = 1;
   }

   @Override
   public void onItemSelected(XIAdapterItem item) {
      InfoActivity activity = this.activity;
      switch (item.id) {
         case 0: {
            // Six choices: ids 0 to 4 carry the counts 1, 2, 3, 5 and 10 with the same suffix
            // string, and id 5 is a bold entry. The picks go to loginReceiver, not to this
            // handler.
            ArrayList list = new ArrayList();
            list.add(new ItemResult(0, new SpannableString("1 " + activity.getString(2131689962))));
            list.add(new ItemResult(1, new SpannableString("2 " + activity.getString(2131689962))));
            list.add(new ItemResult(2, new SpannableString("3 " + activity.getString(2131689962))));
            list.add(new ItemResult(3, new SpannableString("5 " + activity.getString(2131689962))));
            list.add(new ItemResult(4, new SpannableString("10 " + activity.getString(2131689962))));
            list.add(new ItemResult(5, AppUtils.makeBoldSpannable(activity.getString(2131689506))));
            AudioBuffer dialog = AppUtils.createListDialog(activity, list);
            dialog.listener = activity.loginReceiver;
            dialog.display();
            return;
         }
         case 2: {
            // The channel count comes from the subscription data string. With a count of 3, the
            // list holds the bold whole-subscription entry 0 followed by channel entries 1, 2 and
            // 3.
            int channelCount = FontFamilyResult.parseChannelCount((String) XCSettings.getInstance().subscription.data);
            ArrayList list = new ArrayList();
            list.add(new ItemResult(0, AppUtils.makeBoldSpannable(activity.getString(2131689816))));

            for (int channel = 0; channel < channelCount; ++channel) {
               XCXID channelId = BroadcastManager.buildChannelId(1, channel);
               // Ids are channel + 1 so they line up with the position mapping in onItemClick.
               list.add(new ItemResult(channel + 1, new SpannableString(AppUtils.getChannelLabel(activity, channelId))));
            }

            AudioBuffer dialog = AppUtils.createListDialog(activity, list);
            dialog.listener = activity.buttonListener;
            dialog.display();
            return;
         }
         // Rows 8 to 12 only display their field name and value; other ids are ignored.
         case 8:
         case 9:
         case 10:
         case 11:
         case 12: {
            ((Dialog) AppUtils.createMessageDialog(activity, activity.getString(2131689614), item.field + ": " + item.value).dialog).show();
            return;
         }
         default:
            return;
      }
   }

   @Override
   public void run() {
      InfoActivity activity = this.activity;
      XCXID channelId = new XCXID(activity.xcxid);
      // The selected channel is unbound, and the capture service is stopped only if no broadcast
      // remains after that.
      BroadcastManager.getInstance().unbindChannel(channelId, false);
      if (!BroadcastManager.getInstance().isBroadcasting()) {
         ObvaliaApplication.stopCaptureService(activity);
      }

      // Title and button are refreshed last so they reflect the unbound state.
      InfoActivity.refreshTitleAndButton(activity);
   }
}
