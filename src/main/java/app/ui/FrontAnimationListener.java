/*
 * Animation listener shared by the phone and TV front screens: kind 0 drives a FrontActivity and
 * any other kind drives a FrontTVActivity. When a cover animation ends, the listener reads the
 * activity's queue of pending cover states in items, takes the last entry, and passes it to
 * applyCoverState to start the next step. A queued state of 3 empties the queue. An empty queue
 * ends the sequence by resetting a flag and clearing the cover layout's animation. Start and
 * repeat only log.
 */
package app.ui;

import android.app.Activity;
import android.view.animation.Animation;

import java.util.ArrayList;

import app.logging.LogHelper;
import app.media.AppUtils;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.tv.FrontTVActivity;

public final class FrontAnimationListener implements Animation.AnimationListener {
  public final Activity activity;
  public final int kind;

  public FrontAnimationListener(Activity activity, int i) {
    this.kind = i;
    this.activity = activity;
  }

  @Override // android.view.animation.Animation.AnimationListener
  public final void onAnimationEnd(Animation animation) {
    int state;
    switch (this.kind) {
      case 0:
        Activity activity = this.activity;
        int i = FrontActivity.defaultValue;
        AppUtils.logDebug("FrontActivity", "onAnimationEnd");
        FrontActivity frontActivity = (FrontActivity) activity;
        int i2 = -1;
        // The first queued entry is read only for the log. When the queue is empty, i2 stays -1,
        // and that value later selects the stop path.
        if (frontActivity.items.size() != 0) {
          i2 = frontActivity.items.get(0).intValue();
          LogHelper.logWithValue("onAnimationEnd current state ", i2, "FrontActivity");
        }
        AppUtils.logDebug("FrontActivity", "onAnimationEnd check");
        if (frontActivity.items.size() != 0) {
          ArrayList<Integer> arrayList = frontActivity.items;
          // The newest entry wins: with items [1, 2, 3], state is 3.
          state = arrayList.get(arrayList.size() - 1).intValue();
          // State 3 empties the queue but is still applied below, so the next animation end finds
          // an empty queue and stops.
          if (state == 3) {
            AppUtils.logDebug("FrontActivity", "onAnimationEnd clear all");
            frontActivity.items.clear();
          }
          // Set whenever a queued state is taken, even when the queue was just cleared.
          frontActivity.firstCover = true;
        } else {
          state = i2;
        }
        // -1 comes only from an empty queue. resumed is reset and the cover animation is cleared,
        // so no further state runs.
        if (state == -1) {
          AppUtils.logDebug("FrontActivity", "onAnimationEnd reset in progress");
          frontActivity.resumed = false;
          frontActivity.coverLayout.clearAnimation();
          return;
        }
        AppUtils.logDebug("FrontActivity", "onAnimationEnd animate next state " + state);
        frontActivity.applyCoverState(state);
        return;
      // Any kind other than 0 follows the same steps on a FrontTVActivity, using coverStateFresh
      // and splashDismissed in place of firstCover and resumed.
      default:
        Activity activity2 = this.activity;
        int cacheValue = FrontTVActivity.cacheHelper;
        AppUtils.logDebug("FrontTVActivity", "onAnimationEnd");
        FrontTVActivity frontTVActivity = (FrontTVActivity) activity2;
        int i3 = -1;
        if (frontTVActivity.items.size() != 0) {
          i3 = frontTVActivity.items.get(0).intValue();
          LogHelper.logWithValue("onAnimationEnd current state ", i3, "FrontTVActivity");
        }
        AppUtils.logDebug("FrontTVActivity", "onAnimationEnd check");
        if (frontTVActivity.items.size() != 0) {
          ArrayList<Integer> arrayList2 = frontTVActivity.items;
          state = arrayList2.get(arrayList2.size() - 1).intValue();
          if (state == 3) {
            AppUtils.logDebug("FrontTVActivity", "onAnimationEnd clear all");
            frontTVActivity.items.clear();
          }
          frontTVActivity.coverStateFresh = true;
        } else {
          state = i3;
        }
        if (state == -1) {
          AppUtils.logDebug("FrontTVActivity", "onAnimationEnd reset in progress");
          frontTVActivity.splashDismissed = false;
          frontTVActivity.coverLayout.clearAnimation();
          return;
        }
        AppUtils.logDebug("FrontTVActivity", "onAnimationEnd animate next state " + state);
        frontTVActivity.applyCoverState(state);
        return;
    }
  }

  @Override // android.view.animation.Animation.AnimationListener
  public final void onAnimationRepeat(Animation animation) {
    // Both kinds only log here and in onAnimationStart; only the end of an animation changes
    // state.
    switch (this.kind) {
      case 0:
        int i = FrontActivity.defaultValue;
        AppUtils.logDebug("FrontActivity", "onAnimationRepeat");
        return;
      default:
        int cacheValue = FrontTVActivity.cacheHelper;
        AppUtils.logDebug("FrontTVActivity", "onAnimationRepeat");
        return;
    }
  }

  @Override // android.view.animation.Animation.AnimationListener
  public final void onAnimationStart(Animation animation) {
    switch (this.kind) {
      case 0:
        int i = FrontActivity.defaultValue;
        AppUtils.logDebug("FrontActivity", "onAnimationStart");
        return;
      default:
        int cacheValue = FrontTVActivity.cacheHelper;
        AppUtils.logDebug("FrontTVActivity", "onAnimationStart");
        return;
    }
  }
}
