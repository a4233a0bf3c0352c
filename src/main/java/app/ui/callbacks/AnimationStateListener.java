/*
 * Drives a queue of cover states held by the front screen. Each time the cover animation ends, the
 * listener reads the host's items list and either applies the newest queued state or, when the
 * list is empty, clears the cover animation and marks the sequence as finished. Selector 0 works
 * on a FrontActivity and any other value on a FrontTVActivity, running the same logic on different
 * fields. Start and repeat events are only logged.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.view.animation.Animation;

import app.media.AppUtils;

import java.util.ArrayList;

import net.obvalia.mobile.FrontActivity;
import net.obvalia.tv.FrontTVActivity;

/**
 * Listener for the cover animation of the front screens. When an animation ends it
 * either animates the next queued cover state or resets the cover.
 */
public final class AnimationStateListener implements Animation.AnimationListener {
    public final Activity target; 
    /**
     * 0 means the target is a FrontActivity and any other value means a FrontTVActivity; a target
     * of the wrong type fails its cast.
     */
    public final int selector;   

    /**
     * Creates the listener for the activity chosen by {@code id}.
     */
    public AnimationStateListener(Activity container, int id) {
        this.selector = id;
        this.target = container;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Activity hostRef = this.target;

        switch (selector) {
            case 0: { // FrontActivity
                int sigFlag = FrontActivity.defaultCode;
                AppUtils.logDebug("FrontActivity", "onAnimationEnd");
                int activeStateId = -1;

                // The first queued entry is read only for logging; the value actually applied
                // comes from the next check.
                if (!((FrontActivity) hostRef).items.isEmpty()) {
                    activeStateId = (Integer) ((FrontActivity) hostRef).items.get(0);
                    AppUtils.logDebug("FrontActivity", "onAnimationEnd current state " + activeStateId);
                }

                AppUtils.logDebug("FrontActivity", "onAnimationEnd check");
                // The last entry wins, so intermediate states are skipped: for items [1, 2, 4]
                // state 4 is applied, and this code leaves the list unchanged.
                if (!((FrontActivity) hostRef).items.isEmpty()) {
                    // Continue with the last queued state
                    activeStateId = (Integer) ((FrontActivity) hostRef).items.get(((FrontActivity) hostRef).items.size() - 1);

                    // State 3 empties the whole queue. For items [1, 3] the list is cleared and 3
                    // is still applied, so the next animation end finds the list empty and resets.
                    if (activeStateId == 3) {
                        AppUtils.logDebug("FrontActivity", "onAnimationEnd clear all");
                        ((FrontActivity) hostRef).items.clear();
                    }
                    ((FrontActivity) hostRef).firstRun = true; 
                }

                // -1 survives only when the list was empty on entry; then started goes false and
                // the cover's animation is cleared instead of a state being applied.
                if (activeStateId == -1) { // No queued state
                    AppUtils.logDebug("FrontActivity", "onAnimationEnd reset in progress");
                    ((FrontActivity) hostRef).started = false;
                    ((FrontActivity) hostRef).coverLayout.clearAnimation();
                } else {
                    AppUtils.logDebug("FrontActivity", "onAnimationEnd animate next state " + activeStateId);
                    ((FrontActivity) hostRef).applyCoverState(activeStateId);
                }
                return;
            }

            // Same sequence as case 0, with initialCover and sessionsLoaded in place of firstRun
            // and started.
            default: { // FrontTVActivity
                int initialValue = FrontTVActivity.INITIAL_VALUE;
                AppUtils.logDebug("FrontTVActivity", "onAnimationEnd");
                int activeStateId = -1;

                if (!((FrontTVActivity) hostRef).items.isEmpty()) {
                    activeStateId = (Integer) ((FrontTVActivity) hostRef).items.get(0);
                    AppUtils.logDebug("FrontTVActivity", "onAnimationEnd current state " + activeStateId);
                }

                AppUtils.logDebug("FrontTVActivity", "onAnimationEnd check");
                if (!((FrontTVActivity) hostRef).items.isEmpty()) {
                    activeStateId = (Integer) ((FrontTVActivity) hostRef).items.get(((FrontTVActivity) hostRef).items.size() - 1);

                    if (activeStateId == 3) {
                        AppUtils.logDebug("FrontTVActivity", "onAnimationEnd clear all");
                        ((FrontTVActivity) hostRef).items.clear();
                    }
                    ((FrontTVActivity) hostRef).initialCover = true;
                }

                if (activeStateId == -1) {
                    AppUtils.logDebug("FrontTVActivity", "onAnimationEnd reset in progress");
                    ((FrontTVActivity) hostRef).sessionsLoaded = false;
                    ((FrontTVActivity) hostRef).coverLayout.clearAnimation();
                } else {
                    AppUtils.logDebug("FrontTVActivity", "onAnimationEnd animate next state " + activeStateId);
                    ((FrontTVActivity) hostRef).applyCoverState(activeStateId);
                }
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Repeat and start events only log under the host's tag, and the selector picks which tag
        // is used.
        switch (selector) {
            case 0: {
                int sigFlag = FrontActivity.defaultCode;
                AppUtils.logDebug("FrontActivity", "onAnimationRepeat");
                return;
            }
            default: {
                int initialValue = FrontTVActivity.INITIAL_VALUE;
                AppUtils.logDebug("FrontTVActivity", "onAnimationRepeat");
                return;
            }
        }
    }

    @Override 
    public final void onAnimationStart(Animation animation) {
        switch (selector) {
            case 0: {
                int sigFlag = FrontActivity.defaultCode;
                AppUtils.logDebug("FrontActivity", "onAnimationStart");
                return;
            }
            default: {
                int initialValue = FrontTVActivity.INITIAL_VALUE;
                AppUtils.logDebug("FrontTVActivity", "onAnimationStart");
                return;
            }
        }
    }
}
