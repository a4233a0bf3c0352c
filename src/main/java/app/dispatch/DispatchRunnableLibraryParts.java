// R8-merged library code of DispatchRunnable that no app code calls; kept out of the build (README)
import androidx.fragment.app.a0_2;
            case 0:
                z.b_2 typefaceCallback = (z.b_2) ((A.h_2) this.owner).b;
                if (typefaceCallback != null) {
                    typefaceCallback.i((Typeface) this.arg);
                    return;
                }
                return;
            case 1:
                ((I.a_2) this.owner).a(this.arg);
                return;
            case 2:
                ((androidx.fragment.app.i_2) this.owner).a();
                // 2 is Log.VERBOSE. The message is only built when verbose logging is on for this
                // tag.
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "Transition for operation " + ((a0_2) this.arg) + "has completed");
                    return;
                }
                return;
            case 4:
                j.j_2 viewHost = (j.j_2) this.arg;
                i.j_2 touchOwner = viewHost.c;
                if (touchOwner != null) {
                    i.h_2 touchDispatcher = touchOwner.e;
                    if (touchDispatcher != null) {
                        touchDispatcher.c(touchOwner);
                    }
                }
                // The popup is recorded only while g has a window token. t is cleared in every
                // case, including when g is detached.
                View view = viewHost.g;
                if (view != null && view.getWindowToken() != null) {
                    j.f_2 popupDelegate = (j.f_2) this.owner;
                    // If b() holds, the delegate is recorded as is. Otherwise it is shown with
                    // d(0, 0, false, false) and recorded only when its f is set.
                    if (popupDelegate.b()) {
                        viewHost.r = popupDelegate;
                    } else if (popupDelegate.f != null) {
                        popupDelegate.d(0, 0, false, false);
                        viewHost.r = popupDelegate;
                    }
                }
                viewHost.t = null;
                return;
            case 15:
                s0.e listenerHolder = (s0.e) this.arg;
                // The listener is read and called while holding b, so c cannot change mid-call.
                // The callback itself runs under that lock.
                synchronized (listenerHolder.b) {
                    s0.b_2 eventListener = listenerHolder.c;
                    if (eventListener != null) {
                        eventListener.c((s0.g_2) this.owner);
                    }
                }
                return;
            default:
                // Re-posts itself for the next animation frame while f() returns true. It stops
                // once f() returns false or a is null.
                R.e dragHelper = ((SwipeDismissBehavior) this.arg).a;
                if (dragHelper != null && dragHelper.f()) {
                    ((View) this.owner).postOnAnimation(this);
                    return;
                }
                return;
