/*
 * Handles a click for one of six activity screens, chosen by the mode given at construction. The
 * activity passed in must be of the type that mode casts to, or the click throws
 * ClassCastException. Mode 0 opens video for the chosen channel and mode 1 opens the front menu
 * dialog. Modes 2 and 4 return a result to the caller and finish, mode 3 shows a confirmation
 * dialog, and any other mode opens the TV options screen. Mode 1 stores the front activity in
 * CaptureBinder.frontHolder, which DialogResultHandler's result-code-6 branch reads from its
 * CaptureBinder to finish that activity.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import net.obvalia.R;
import net.obvalia.mobile.ChannelsActivity;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.IndexSelectionActivity;
import net.obvalia.mobile.InfoActivity;
import net.obvalia.mobile.InputTextActivity;
import net.obvalia.mobile.VideoActivity;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.OptionsTVActivity;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemCheck;
import net.dortevo.xitool.XIAdapterItemEdit;
import app.callback.CallbackHolder;
import app.media.AppUtils;
import app.ui.items.AudioBuffer;

public final class ActivityClickListener implements View.OnClickListener {

    public final int mode;
    public final Activity activity;

    public ActivityClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity;
        Activity activity_1;
        XIAdapterItem item = null;
        XIAdapterItem item_ = null;
        int i = 0;

        activity = this.activity;

        switch (mode) {
            case 0:
                ChannelsActivity channelsActivity = (ChannelsActivity) activity;
                // getClass() throws NullPointerException when the activity is null, so a missing
                // activity fails here before any intent is built.
                channelsActivity.getClass();

                activity_1 = channelsActivity;
                Intent intent = new Intent(activity_1, VideoActivity.class);
                AppUtils.logDebug("ChannelsActivity", "selected session " + channelsActivity.sessionId.getHexString());

                // NO_HISTORY keeps VideoActivity out of the back stack once it is left; the extras
                // carry the session and the channel picked in ChannelsActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SESSIONID", channelsActivity.sessionId);
                intent.putExtra("CHANNELID", channelsActivity.selectedId);
                channelsActivity.startActivity(intent);

                AppUtils.logDebug("ChannelsActivity", "started video activity for session " + channelsActivity.sessionId.getHexString());

                // Finishing here removes the channel list, so leaving the video does not land on
                // it again.
                channelsActivity.finish();
                return;

            case 1:
                // Shows the menu dialog and registers this activity, so ActionHandler's exit
                // branch can finish it later.
                FrontActivity frontActivity = (FrontActivity) activity;
                frontActivity.getClass();

                ((AudioBuffer) CaptureBinder.getInstance().buffer).show();
                CaptureBinder.getInstance().frontHolder = new CallbackHolder((Object) frontActivity);
                return;

            case 2:
                IndexSelectionActivity indexSelectionActivity = (IndexSelectionActivity) activity;
                indexSelectionActivity.getClass();

                Intent intent_ = new Intent();
                // Scans for the first checked XIAdapterItemCheck row; its id becomes
                // SELECTION_RESULT_ID, or -1 when no row is checked.
                for (int i_ = 0; i_ < indexSelectionActivity.adapter.items.size(); i_ = i_ + 1) {
                    XIAdapterItem item__ = (XIAdapterItem) indexSelectionActivity.adapter.items.get(i_);
                    if (item__ instanceof XIAdapterItemCheck) {
                        XIAdapterItemCheck item2 = (XIAdapterItemCheck) item__;
                        if (item2.isSelected()) {
                            item_ = item2;
                            break;
                        }
                    }
                }
                int i_2 = item_ != null ? item_.id : -1;
                intent_.putExtra("SELECTION_RESULT_ID", i_2);
                // A second scan finds the index of that same first checked row; for example, if
                // the row at index 3 is the first checked one, i stops at 3 and
                // SELECTION_RESULT_POSITION is 2.
                for (i = 0; i < indexSelectionActivity.adapter.items.size(); i = i + 1) {
                    item = (XIAdapterItem) indexSelectionActivity.adapter.items.get(i);
                    if ((item instanceof XIAdapterItemCheck) && ((XIAdapterItemCheck) item).isSelected())
                        break;
                }
                if (i >= indexSelectionActivity.adapter.items.size())
                    i = -1;
                intent_.putExtra("SELECTION_RESULT_POSITION", i - 1);
                // -1 is Activity.RESULT_OK, so the caller receives these extras through
                // onActivityResult.
                indexSelectionActivity.setResult(-1, intent_);
                indexSelectionActivity.finish();
                return;

            case 3:
                int zero = InfoActivity.initialZero;
                InfoActivity infoActivity = (InfoActivity) activity;
                String title = infoActivity.getString(R.string.message_title_question);
                String msgText = infoActivity.getString(R.string.message_text_pause_info);

                // An empty xcxid swaps the question texts for the unavailable notice, but the same
                // two-button dialog and handler are still used.
                if (infoActivity.xcxid.isEmpty()) {
                    title = infoActivity.getString(R.string.message_title_info);
                    msgText = infoActivity.getString(R.string.message_text_unavailable);
                }

                String confirm = infoActivity.getString(R.string.button_text_done);
                String cancel = infoActivity.getString(R.string.button_text_info);

                final AudioBuffer twoButtonDialog = AppUtils.createConfirmDialog(infoActivity, title, msgText, confirm, cancel);
                // InfoActivityHandler receives the button choice; the callback is attached before
                // show() so the dialog never appears without it.
                twoButtonDialog.callback = new InfoActivityHandler(infoActivity);
                ((Dialog) twoButtonDialog.dialog).show();
                return;

            case 4:
                int initialZero = InputTextActivity.initialZero;
                InputTextActivity inputTextActivity = (InputTextActivity) activity;
                inputTextActivity.getClass();

                Intent intent_2 = new Intent();
                // "input_method" is the value of Context.INPUT_METHOD_SERVICE; a null manager only
                // skips hiding the keyboard below.
                InputMethodManager manager = (InputMethodManager) inputTextActivity.getSystemService("input_method");
                // Takes the first XIAdapterItemEdit whose id is 0 as the text field; item is still
                // null here because only one branch runs per click.
                for (int i_4 = 0; i_4 < inputTextActivity.adapter.items.size(); i_4 = i_4 + 1) {
                    XIAdapterItem item__ = (XIAdapterItem) inputTextActivity.adapter.items.get(i_4);
                    if (item__ instanceof XIAdapterItemEdit) {
                        XIAdapterItemEdit item2 = (XIAdapterItemEdit) item__;
                        if (item2.id == 0) {
                            item = item2;
                            break;
                        }
                    }
                }

                // With no such field the result is an empty string, never null.
                String str = "";
                if (item != null) {
                    str = item.value.toString();
                }
                intent_2.putExtra("INPUT_TEXT_RESULT", str);
                inputTextActivity.setResult(-1, intent_2);
                // Hides the keyboard using the clicked view's window token before finish(), so it
                // does not stay open over the previous screen.
                if (manager != null)
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                inputTextActivity.finish();
                return;

            // Every mode other than 0 to 4 lands here and opens OptionsTVActivity without
            // finishing the TV front screen, so Back returns to it.
            default:
                int int_ = FrontTVActivity.INITIAL_VALUE;
                activity_1 = (FrontTVActivity) activity;
                activity_1.getClass();
                activity_1.startActivity(new Intent(activity_1, OptionsTVActivity.class));
        }
    }
}
