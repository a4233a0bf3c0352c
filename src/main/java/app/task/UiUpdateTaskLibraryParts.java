// R8-merged library code of UiUpdateTask that no app code calls; kept out of the build (README)
import androidx.fragment.app.Q_2;
import androidx.fragment.app.W_2;
import androidx.fragment.app.j_2;
import app.util.StringUtils;
    public UiUpdateTask(Q_2 impl, View view, Rect rect) {
        this.action = 2;
        this.source = impl;
        this.value = view;
        this.target = rect;
    }
            case 0:
                Object callable = this.source;
                Object result = null;
                // An exception from the callable is dropped. The null result is still posted, so
                // the callback always runs.
                try {
                    result = ((Callable) callable).call();
                } catch (Exception ignored) {
                }

                // Posting moves the callback onto the handler's thread.
                DispatchTask dispatchTask = new DispatchTask((CallbackDispatcher) this.value, 1, result);
                ((Handler) this.target).post(dispatchTask);
                return;
            case 1:
                List list = (List) this.source;
                W_2 operation = (W_2) this.value;
                // The state is applied only if the operation is still in the list. Removing it
                // first means a second run does nothing.
                if (list.contains(operation)) {
                    list.remove(operation);
                    ((j_2) this.target).getClass();
                    StringUtils.applyState(operation.c.E, operation.a);
                }
                return;
            case 2:
                Q_2 impl = (Q_2) this.source;
                impl.getClass();
                Q_2.b((View) this.value, (Rect) this.target);
                return;
