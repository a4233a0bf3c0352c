/*
 * Handles clicks on the video player's on-screen controls, using one listener per button, chosen
 * by the action code given at construction. Code 0 closes the activity, 1 opens a confirm dialog
 * for the next button, 2 steps the aspect mode, and any other value enters picture-in-picture.
 * Each branch reads or drives state held on the shared activity, such as its aspect mode and video
 * size, so the activity must hold those values when a click arrives.
 */
package app.tv.ui;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Rational;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.AppUtils;
import app.ui.items.ApiCompat;
import net.obvalia.tv.R;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.XCSize;

public final class ControlClickListener implements View.OnClickListener {
    // Enclosing instance
    public final VideoTVActivity activity;

    // Control action
    public final int action;


    // Constructor
    public ControlClickListener(VideoTVActivity activity, int action)
    {
        this.action = action;

        this.activity = activity;
    }



    // Handle action
    @Override
    public final void onClick(View v)
    {
        // Holds the next aspect mode; only the aspect branch assigns and reads it.
        int i;

        switch (action)
        {
            // Close button clicked
            case 0: AppUtils.logDebug("VideoTVActivity", "close"); activity.finish(); break;

            // Next button clicked (confirm dialog)
            case 1:
                AppUtils.logDebug("VideoTVActivity", "next");

                // Create the confirm dialog
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.confirm));

                // Message text
                final TextView textView = new TextView(activity);
                textView.setText(activity.getString(R.string.switch_next));
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(activity.getColor(android.R.color.white));
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                // Text layout
                final LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                // Padding is in pixels, giving 40 px above and below the message.
                layout.setPadding(0, 40, 0, 40);
                layout.addView(textView);

                builder.setView(layout);

                // Answers
                builder.setPositiveButton(activity.getString(R.string.ok), new ActionClickListener(1, this));
                builder.setNegativeButton(activity.getString(R.string.cancel), new CancelClickListener(1));
                // Dismissing the dialog by any route also cancels it, through
                // DismissCancelListener.
                builder.setOnDismissListener(new DismissCancelListener());
                // show() creates the dialog before its positive button can be fetched, and
                // focusing that button makes OK the initially selected choice.
                builder.show().getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
                break;

            // Aspect button clicked
            case 2:
                AppUtils.logDebug("VideoTVActivity", "aspect");

                // Modes run from 0 to 4 and wrap, so mode 2 becomes 3 and mode 4 becomes 0.
                if ((activity.aspectMode + 1) >= 5) i = 0; else i = activity.aspectMode + 1;

                // Set video aspect
                AppUtils.logDebug("VideoTVActivity", "user change aspect");
                activity.setAspectRatio(i, true);
                break;

            // PIP button clicked
            default:
                // Picture-in-picture parameters need API 26; older releases use the no-argument
                // call below, which sets no ratio.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    // Set aspect ratio and start PIP mode
                    final XCSize size = new XCSize(activity.videoSize);
                    size.rotate2landscape();

                    // Unknown sizes leave the platform default; ratios are kept within 100:239 to 239:100.
                    final Rational ratio = (size.width <= 0 || size.height <= 0) ? null
                            : (size.width * 100L > size.height * 239L) ? new Rational(239, 100)
                            : (size.width * 239L < size.height * 100L) ? new Rational(100, 239)
                            : new Rational(size.width, size.height);
                    // The bounds compare long products so the multiplication cannot overflow int.
                    // For example, 1920x1080 passes both checks and stays 1920:1080, while
                    // 3000x1000 gives 300000 > 239000 and becomes 239:100.
                    ApiCompat.enterPictureInPictureTv(activity, ApiCompat.createPictureInPictureParams().setAspectRatio(ratio).build());
                }
                else activity.enterPictureInPictureMode();
        }
    }
}
