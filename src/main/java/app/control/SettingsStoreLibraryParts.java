// R8-merged library code of SettingsStore that no app code calls; kept out of the build (README)
import app.binding.CaptureBinder;
import app.binding.CornerValue;
import app.events.ValueListener;
import app.menu.MenuState;
import app.menu.PriorityThreadFactory;
import app.res.Styleables;

    /**
     * Requires a non-zero style resource. Offsets are read as left 0, top 2, right 1 and bottom 3,
     * and the typed array is recycled before the store is built.
     */
    public static SettingsStore fromStyle(Context context, int i) {
        android.support.v4.media.session.a_2.g("Cannot create a CalendarItemStyle with a styleResId of 0", i != 0);
        TypedArray typedArray = context.obtainStyledAttributes(i, Styleables.calendarItem);
        int dimensionPixelOffset = typedArray.getDimensionPixelOffset(0, 0);
        int dimensionPixelOffset2 = typedArray.getDimensionPixelOffset(2, 0);
        int dimensionPixelOffset3 = typedArray.getDimensionPixelOffset(1, 0);
        int dimensionPixelOffset4 = typedArray.getDimensionPixelOffset(3, 0);
        Rect rect = new Rect(dimensionPixelOffset, dimensionPixelOffset2, dimensionPixelOffset3, dimensionPixelOffset4);
        android.support.v4.media.session.a_2.D(context, typedArray, 4);
        android.support.v4.media.session.a_2.D(context, typedArray, 9);
        android.support.v4.media.session.a_2.D(context, typedArray, 7);
        typedArray.getDimensionPixelSize(8, 0);
        CaptureBinder.builder(context, typedArray.getResourceId(5, 0), typedArray.getResourceId(6, 0), new CornerValue(0)).build();
        typedArray.recycle();
        SettingsStore start = new SettingsStore();
        android.support.v4.media.session.a_2.h(rect.left);
        android.support.v4.media.session.a_2.h(rect.top);
        android.support.v4.media.session.a_2.h(rect.right);
        android.support.v4.media.session.a_2.h(rect.bottom);
        return start;
    }

    /**
     * The menu and value callbacks do nothing, and onOpen and acceptsText always return false.
     */
    @Override
    public void onClose(MenuState menu, boolean z) {

    }

    public boolean acceptsText(CharSequence charSequence) {
        return false;
    }

    @Override
    public boolean onOpen(MenuState menu) {
        return false;
    }

    @Override
    public void onValue(int i, Serializable serializable) {

    }

    @Override
    public void onReset() {

    }
