// R8-merged library code of UiTask that no app code calls; kept out of the build (README)
import androidx.fragment.app.D_2;
import androidx.fragment.app.L_2;
import androidx.leanback.widget.B_2;
import androidx.leanback.widget.y_2;
import recycler.VideoCodecInfo;
import scroll.ScrollAnimator;
import tvui.AudioPositionListener;
import widget.OverflowMenuPresenter;
import widget.PopupListView;

    /**
     * This constructor always selects action 0; the int is ignored.
     */
    public UiTask(font.AvatarField avatarField, int ignored) {
        this.action = 0;
        this.target = avatarField;
    }
            case 0: {
                Object settings = ((font.AvatarField) target).settings;
                break;
            }
            case 1: {
                // One auto-scroll step; reposts itself while scrolling continues.
                scroll.AvatarField helper = (scroll.AvatarField) target;
                // Stops reposting once animating has been cleared.
                if (!helper.animating) break;
                boolean needsReset = helper.needsReset;
                ScrollAnimator scroller = helper.scroller;
                // A reset restarts the ramp. -1 means no stop time yet, and the delta clock starts
                // now.
                if (needsReset) {
                    helper.needsReset = false;
                    long startTime = scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                    scroller.stopTime = -1L;
                    scroller.deltaTime = startTime;
                    scroller.stopValue = 0.5F;
                }
                // Scrolling ends once the ramp-down after the stop time has fully elapsed, or when
                // the helper no longer wants to animate.
                if (scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.effectiveRampDown || !helper.shouldAnimate()) {
                    helper.animating = false;
                    break;
                }
                boolean needsCancel = helper.needsCancel;
                View targetView = helper.targetView;
                if (needsCancel) {
                    helper.needsCancel = false;
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Action 3 is MotionEvent.ACTION_CANCEL. It makes the target view drop any
                    // touch in progress before the list scrolls.
                    MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0F, 0.0F, 0);
                    targetView.onTouchEvent(event);
                    event.recycle();
                }
                // deltaTime is set on reset, so 0 means the scroller was never started.
                if (scroller.deltaTime == 0L) {
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }
                long currentTime = AnimationUtils.currentAnimationTimeMillis();
                float value = scroller.getValueAt(currentTime);
                long elapsed = currentTime - scroller.deltaTime;
                scroller.deltaTime = currentTime;
                // 4v - 4v² is 0 at v = 0 and v = 1 and peaks at 1 when v = 0.5. For example, 16 ms
                // at v = 0.5 and velocity 2 scrolls 32 pixels.
                int deltaY = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * scroller.targetVelocityY);
                helper.listView.scrollListBy(deltaY);
                // Reposts itself for the next animation frame.
                targetView.postOnAnimation(this);
                break;
            }
            case 2:
                try {
                    androidx.activity.k_2.e((AudioPositionListener) (androidx.activity.k_2) target);
                } catch (IllegalStateException e) {
                    // Only the state-loss error after onSaveInstanceState is swallowed. Any other
                    // IllegalStateException propagates.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                }
                break;
            case 3: {
                androidx.fragment.app.e transition = (androidx.fragment.app.e) target;
                transition.b.endViewTransition(transition.c);
                transition.d.a();
                break;
            }
            case 4:
                L_2.a((ArrayList) target, 4);
                break;
            case 5:
                ((D_2) target).w(true);
                break;
            case 6: {
                androidx.leanback.app.g_2 progressManager = (androidx.leanback.app.g_2) target;
                // Adds the spinner only when d and e are set, a exists and b is still null, so it
                // is added at most once.
                if (progressManager.d && progressManager.a != null && progressManager.e && progressManager.b == null) {
                    progressManager.b = new ProgressBar(progressManager.a.getContext(), null, android.R.attr.progressBarStyleLarge);
                    // -2 is WRAP_CONTENT and gravity 17 is Gravity.CENTER.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                    layoutParams.gravity = 17;
                    progressManager.a.addView(progressManager.b, layoutParams);
                }
                break;
            }
            case 7:
                ((androidx.leanback.app.i_2) target).q0.c.setChildrenVisibility(0);
                break;
            case 8:
                ((androidx.leanback.widget.e) target).a(true);
                break;
            case 9:
                ((y_2) target).z0();
                break;
            case 10: {
                SearchBar searchBar = (SearchBar) ((B_2) target).b;
                searchBar.j = true;
                searchBar.b.requestFocus();
                break;
            }
            case 11: {
                // Fades the indicator out unless it is already hidden or fading out.
                VideoCodecInfo codecInfo = (VideoCodecInfo) target;
                int state = codecInfo.animationState;
                ValueAnimator valueAnimator = codecInfo.showHideAnimator;
                // State 1 cancels its running animation first, and state 2 fades from where it is.
                // Any other state is left alone.
                if (state != 1) {
                    if (state != 2) break;
                } else {
                    valueAnimator.cancel();
                }
                // State 3 means fading out, so running this again does nothing.
                codecInfo.animationState = 3;
                // Starting from the current animated value keeps the fade from jumping.
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0.0F);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                break;
            }
            case 12:
                ((StaggeredGridLayoutManager) target).N0();
                break;
            case 13: {
                drawable.AvatarField container = (drawable.AvatarField) target;
                container.animate(true);
                container.invalidateSelf();
                break;
            }
            case 14: {
                PopupListView listView = (PopupListView) target;
                listView.resolveHoverRunnable = null;
                listView.drawableStateChanged();
                break;
            }
            case 15: {
                SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) target;
                // The keyboard is requested only while f is set, and f is then cleared, so each
                // set yields one request.
                if (autoComplete.f) {
                    ((InputMethodManager) autoComplete.getContext().getSystemService("input_method")).showSoftInput(autoComplete, 0);
                    autoComplete.f = false;
                }
                break;
            }
            case 16: {
                ActionMenuView menuView = ((Toolbar) target).a;
                // A missing menu view or presenter skips showing the overflow menu.
                if (menuView == null) break;
                OverflowMenuPresenter presenter = menuView.s;
                if (presenter == null) break;
                presenter.showOverflowMenu();
                break;
            }
