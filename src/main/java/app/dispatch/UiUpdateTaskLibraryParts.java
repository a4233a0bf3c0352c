// R8-merged library code of UiUpdateTask that no app code calls; kept out of the build (README)
import callback.FontRequestCallback;
import viewutil.AnimationHelper;
import viewutil.ViewHolderBinder;
import androidx.activity.result.b_2;
import androidx.fragment.app.W_2;
import androidx.fragment.app.a0_2;
import androidx.fragment.app.j_2;
				case 0: {
					Object loaded = null;
					try {
						// The Callable runs on the calling thread. Any exception is swallowed and
						// null is dispatched instead.
						Callable task = (Callable) this.first;
						loaded = task.call();
					} catch (Exception ignored) {
					}
					DispatchRunnable runnable = new DispatchRunnable((FontResultDispatcher) (FontRequestCallback) second, 1, loaded);
					((Handler) third).post(runnable);
					return;
				}
				case 1: {
					AudioPositionListener listener = (AudioPositionListener) second;
					AnimationHelper.setAnimationCallback((View) this.first, listener);
					((ValueAnimator) third).start();
					return;
				}
				case 2: {
					List list = (List) first;
					a0_2 entry = (a0_2) second;
					// The contains check makes the removal one-time; an entry already gone is
					// skipped.
					if (list.contains(entry)) {
						list.remove(entry);
						j_2 fragment = (j_2) third;
						// getClass() only forces a NullPointerException when third is null.
						fragment.getClass();
						b_2.a(entry.c.E, entry.a);
					}
					return;
				}
				case 3: {
					W_2 parent = (W_2) first;
					View host = (View) second;
					Rect rect = (Rect) third;
					// Same null check, on first.
					parent.getClass();
					W_2.g(host, rect);
					return;
				}
	public UiUpdateTask(View view, ViewHolderBinder holder, AudioPositionListener listener, ValueAnimator animator) {
		this.kind = 1;
		this.first = view;
		this.second = listener;
		this.third = animator;
	}

	public UiUpdateTask(W_2 parent, View view, Rect rect) {
		this.kind = 3;
		this.first = parent;
		this.second = view;
		this.third = rect;
	}

