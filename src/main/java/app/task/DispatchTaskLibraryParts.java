// R8-merged library code of DispatchTask that no app code calls; kept out of the build (README)
import androidx.fragment.app.W_2;
import completion.CompletionListener;
import completion.TaskResult;
import listener.ResultListener;
import menu.MenuCallback;
import menu.MenuModel;
import widget.CaptureSettings;
import widget.OverflowMenuPresenter;
import widget.OverflowPopup;
            case 0: {
                CaptureSettings settings = (CaptureSettings) ((font.AvatarField) target).settings;
                if (settings != null) {
                    settings.applyTypeface((Typeface) arg);
                }
                break;
            }
            case 1:
                ((ResultListener) target).onResult(arg);
                break;
            case 2:
                ((androidx.fragment.app.i_2) target).a();
                // Level 2 is Log.VERBOSE, so the message is only built when verbose logging is
                // enabled for the tag.
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "Transition for operation " + (W_2) arg + "has completed");
                }
                break;
            case 3: {
                OverflowMenuPresenter presenter = (OverflowMenuPresenter) arg;
                MenuModel menu = presenter.menu;
                if (menu != null) {
                    MenuCallback callback = menu.callback;
                    if (callback != null) {
                        callback.onMenuModeChange(menu);
                    }
                }
                View menuView = presenter.menuView;
                // A view without a window token is not attached, so no popup is shown.
                if (menuView != null && menuView.getWindowToken() != null) {
                    OverflowPopup popup = (OverflowPopup) target;
                    // If the popup cannot be shown directly, it is shown at offset 0,0 only when
                    // it has an anchor. Otherwise the presenter keeps no popup reference.
                    if (!popup.tryShow()) {
                        if (popup.anchorView != null) {
                            popup.show(0, 0, false, false);
                            presenter.overflowPopup = popup;
                        }
                    } else {
                        presenter.overflowPopup = popup;
                    }
                }
                // Cleared whether or not the popup was shown.
                presenter.postedOpenRunnable = null;
                break;
            }
            case 4:
                // The listener is read and called under the same lock, so a change made under that
                // lock happens wholly before or after delivery.
                synchronized (((completion.AvatarField) arg).lock) {
                    CompletionListener listener = ((completion.AvatarField) arg).listener;
                    if (listener != null) {
                        listener.onComplete((TaskResult) target);
                    }
                }
                break;
