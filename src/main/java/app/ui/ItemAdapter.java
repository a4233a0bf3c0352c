/*
 * Binds a caller-owned list of XIAdapterItem objects to a RecyclerView, using one of six row
 * layouts chosen from each item's runtime class. getItemViewType maps the class to a type code,
 * onCreateViewHolder inflates the matching layout and caches its child views in a holder, and
 * onBindViewHolder sends each row to a fill method. Each fill method resets the optional views,
 * then shows only those that have data. The click, text and editor listeners created while binding
 * keep this adapter and the bound position, so they read the items list and pickerTarget when they
 * fire. updateItem swaps in an item with the same id but does not notify the view.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AppUtils;
import app.ui.items.AudioBuffer;
import app.ui.items.BitmapUtils;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.util.ArrayList;

import net.obvalia.mobile.R;
import net.dortevo.xctool.XCSize;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemCheck;
import net.dortevo.xitool.XIAdapterItemDetails;
import net.dortevo.xitool.XIAdapterItemEdit;
import net.dortevo.xitool.XIAdapterItemHeader;
import net.dortevo.xitool.XIAdapterItemSingle;
import net.dortevo.xitool.XIAdapterItemSubtitle;

// --------------------------------------------------------------------------------------

    /**
     * Adapter per la gestione degli elementi nella lista delle impostazioni.
     * Gestisce il rendering degli elementi con supporto per header, sottotitoli,
     * elementi di selezione, dettagli, elementi semplici e input editabili.
     * Utilizza pattern ViewHolder per ottimizzare le prestazioni.
     *
     * Genera periodicamente: Eventi di callback per interazioni UI
     * Legge o scrive altre classi: InputDoneListener, InputTextWatcher, ItemClickListener, pickerTarget (AudioBuffer)
     *
     * Per utilizzare l'adapter:
     *
     * 1. Creazione:
     *    ItemAdapter adapter = new ItemAdapter(settingsList);
     *
     * 2. Configurazione:
     *    adapter.itemListener = new ItemUpdateListener() {
     *        @Override
     *        public void onItemSelected(XIAdapterItem item) {
     *            // Gestisci selezione elemento
     *        }
     *    };
     *
     * 3. Aggiornamento elementi:
     *    adapter.updateItem(updatedItem);
     */

@SuppressLint("NotifyDataSetChanged")
public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag for the error logged by updateItem.
     */
    private static final String TAG = "x";

    /**
     * Codes returned by getItemViewType; they need only be distinct, so their declaration order
     * does not match their numeric order. HEADER is also the fallback code.
     */
    public static final int HEADER = 0;
    public static final int SUBTITLE = 1;
    public static final int DETAILS = 3;
    public static final int CHECK = 2;
    public static final int SINGLE = 4;
    public static final int EDIT = 5;

    /**
     * Held by reference, so the caller's list and this adapter see the same contents, including
     * replacements made by updateItem.
     */
    public final ArrayList<XIAdapterItem> items;
    public int selectedPosition = RecyclerView.NO_POSITION;

    /** Listener chiamato quando un elemento viene cliccato */
    public ItemUpdateListener itemListener = null;

    /** Destinazione del testo inserito alla conferma dell'input */
    public AudioBuffer pickerTarget = null;

    /**
     * Stores the given list without copying it; it must not be null, since getItemCount reads its
     * size.
     */
    public ItemAdapter(ArrayList<XIAdapterItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Tests run in a fixed order and the first matching class wins. An item of none of these
     * classes falls through to HEADER.
     */
    @Override
    public int getItemViewType(int position) {

        if (items.get(position) instanceof XIAdapterItemHeader) {
            return HEADER;
        }
        if (items.get(position) instanceof XIAdapterItemSubtitle) {
            return SUBTITLE;
        }
        if (items.get(position) instanceof XIAdapterItemCheck) {
            return CHECK;
        }
        if (items.get(position) instanceof XIAdapterItemDetails) {
            return DETAILS;
        }
        if (items.get(position) instanceof XIAdapterItemSingle) {
            return SINGLE;
        }
        if (items.get(position) instanceof XIAdapterItemEdit) {
            return EDIT;
        }
        return HEADER;
    }

    /**
     * Builds a holder and stores every child view that its fill method will later touch. Each
     * layout must contain the ids looked up here, or the fill method will dereference a null view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        HeaderHolder holder1;
        SubtitleHolder holder2;
        DetailsHolder holder3;
        CheckHolder holder4;
        SingleHolder holder5;
        EditHolder holder6;

        // default shares the HEADER branch, so an unknown view type gets the header layout and the
        // returned holder is never null.
        switch (viewType) {
            case HEADER:
            default:
                // The view variable declared in this first case stays in scope for the later
                // cases, which assign it without redeclaring it.
                View view = inflater.inflate(R.layout.view_header_settings, parent, false);
                holder1 = new HeaderHolder(view);
                holder1.title = view.findViewById(R.id.header_settings_title);
                holder1.icon = view.findViewById(R.id.header_settings_icon);
                holder = holder1;
                break;
            case SUBTITLE:
                view = inflater.inflate(R.layout.view_content_settings, parent, false);
                holder2 = new SubtitleHolder(view);
                holder2.container = view.findViewById(R.id.id_content_settings);
                holder2.title = view.findViewById(R.id.content_settings_title);
                holder2.subtitle = view.findViewById(R.id.content_settings_subtitle);
                holder2.icon = view.findViewById(R.id.content_settings_icon);
                holder = holder2;
                break;

            case CHECK:
                view = inflater.inflate(R.layout.view_dialog_settings, parent, false);
                holder4 = new CheckHolder(view);
                holder4.container = view.findViewById(R.id.id_dialog_settings);
                holder4.title = view.findViewById(R.id.dialog_settings_title);
                holder4.subtitle = view.findViewById(R.id.dialog_settings_subtitle);
                holder4.icon = view.findViewById(R.id.dialog_settings_icon);
                holder4.checkMark = view.findViewById(R.id.dialog_settings_check);
                holder = holder4;
                break;


            case DETAILS:
                view = inflater.inflate(R.layout.view_details_settings, parent, false);
                holder3 = new DetailsHolder(view);
                holder3.container = view.findViewById(R.id.id_details_settings);
                holder3.title = view.findViewById(R.id.details_settings_title);
                holder3.subtitle = view.findViewById(R.id.details_settings_subtitle);
                holder3.icon = view.findViewById(R.id.details_settings_icon);
                holder3.arrow = view.findViewById(R.id.details_settings_arrow);
                holder = holder3;
                break;

            case SINGLE:
                view = inflater.inflate(R.layout.view_single_settings, parent, false);
                holder5 = new SingleHolder(view);
                holder5.container = view.findViewById(R.id.id_single_settings);
                holder5.title = view.findViewById(R.id.single_settings_title);
                holder = holder5;
                break;

            case EDIT:
                view = inflater.inflate(R.layout.view_edit_settings, parent, false);
                holder6 = new EditHolder(view);
                holder6.editField = view.findViewById(R.id.edit_settings_field);
                holder = holder6;
                break;
        }

        return holder;
    }

    /**
     * The type is computed again from the item at position rather than read from the holder. A
     * fill method whose holder class does not match returns without binding anything.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position)
    {
        int itemType = getItemViewType(position);
        switch (itemType) {
            case HEADER -> {
                fillHeaderHolder(holder, position);

            }
            case SUBTITLE -> {
                fillSubtitleHolder(holder, position);
            }

            case CHECK -> {
                fillCheckHolder(holder, position);
            }

            case DETAILS -> {
                fillDetailsHolder(holder, position);
            }

            case SINGLE -> {
                fillSingleHolder(holder, position);

            }
            case EDIT -> {
                fillEditHolder(holder, position);
            }
        }
    }

    /**
     * Binds a one-line row: the background, the title text with its colour, and a click listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void fillSingleHolder(RecyclerView.ViewHolder v,
                                    int pos)
    {
        if (!(v instanceof SingleHolder))
            return;

        SingleHolder holder = (SingleHolder) v;
        XIAdapterItemSingle item = (XIAdapterItemSingle)items.get(pos);

        // -1 is the sentinel for "no custom background", and it selects the shared selectable
        // background; the title colour uses the same sentinel.
        if (item.backDrawableResID == -1) {
            holder.container.setBackground(
                    ContextCompat.getDrawable(holder.container.getContext(), R.drawable.selectable_item_background)
            );
        }
        else {
            holder.container.setBackground(
                    ContextCompat.getDrawable(holder.container.getContext(), item.backDrawableResID)
            );
        }

        holder.title.setText(item.field.getSpannable(), TextView.BufferType.SPANNABLE);
        if (item.titleColorResID == -1)
            holder.title.setTextColor(holder.container.getContext().getColor(R.color.text_default_color));
        else
            holder.title.setTextColor(holder.container.getContext().getColor(item.titleColorResID));

        // A new listener is set on every bind, replacing the one left on a recycled container, so
        // clicks report this row's position and item.
        View.OnClickListener listener = new ItemClickListener(this, pos, item,
                4);
        holder.container.setOnClickListener(listener);

    }

    /**
     * Binds a row with title, value, optional icon and a trailing arrow. The arrow appears only
     * when the value is missing or empty: a value of "On" shows the subtitle and no arrow, while
     * an empty value shows the arrow instead.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void fillDetailsHolder(RecyclerView.ViewHolder v,
                                   int pos)
    {
        if (!(v instanceof DetailsHolder))
            return;

        DetailsHolder holder = (DetailsHolder) v;
        XIAdapterItemDetails item = (XIAdapterItemDetails)items.get(pos);

        // All optional views are hidden first so a recycled holder shows nothing from the row it
        // displayed before.
        holder.title.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);
        holder.arrow.setVisibility(View.GONE);

        if (item.backDrawableResID == -1) {
            holder.container.setBackground(
                    ContextCompat.getDrawable(holder.container.getContext(), R.drawable.selectable_item_background)
            );
        }
        else {
            holder.container.setBackground(
                    ContextCompat.getDrawable(holder.container.getContext(), item.backDrawableResID)
            );
        }

        if (item.field != null && !item.field.toString().isEmpty()) {
            holder.title.setText(item.field.getSpannable(), TextView.BufferType.SPANNABLE);
            holder.title.setVisibility(View.VISIBLE);
            if (item.titleColorResID == -1)
                holder.title.setTextColor(holder.title.getContext().getColor(R.color.text_default_color));
            else
                holder.title.setTextColor(holder.title.getContext().getColor(item.titleColorResID));
        }

        if (item.value != null && !item.value.toString().isEmpty()) {

            holder.subtitle.setText(item.value.getSpannable(), TextView.BufferType.SPANNABLE);
            holder.subtitle.setVisibility(View.VISIBLE);
            if (item.subtitleColorResID == -1)
                holder.subtitle.setTextColor(holder.subtitle.getContext().getColor(R.color.text_value_default_color));
            else
                holder.subtitle.setTextColor(holder.subtitle.getContext().getColor(item.subtitleColorResID));
        }
        else {
            holder.arrow.setVisibility(View.VISIBLE);
        }

        // The asset is loaded again on each bind. If loading returns null, the icon stays hidden.
        if (item.icon != null && !item.icon.isEmpty()) {
            Bitmap bitmap = BitmapUtils.loadAsset(holder.icon.getContext(), item.icon);
            if (bitmap != null) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(holder.icon.getResources(), bitmap);
                // The corner radius is a quarter of the bitmap width, so a 64-pixel-wide icon gets
                // a 16-pixel radius.
                roundedBitmapDrawable.setCornerRadius((float)bitmap.getWidth() / 4.0F);
                holder.icon.setImageDrawable((Drawable)roundedBitmapDrawable);
                holder.icon.setVisibility(View.VISIBLE);
            }
        }

        View.OnClickListener listener = new ItemClickListener(this, pos, item,
                0);
        holder.container.setOnClickListener(listener);
    }

    /**
     * Binds the single text field of an edit row and wires its change and done listeners to this
     * position.
     */
    @SuppressLint({ "ClickableViewAccessibility" })
    private void fillEditHolder(RecyclerView.ViewHolder v,
                                int pos)
    {
        if (!(v instanceof EditHolder))
            return;

        EditHolder holder = (EditHolder) v;
        XIAdapterItemEdit item = (XIAdapterItemEdit) items.get(pos);

        (holder.editField).setVisibility(View.VISIBLE);
        // The watcher from the previous bind is stored under the field's id as tag key. It is
        // removed before the text is replaced; otherwise that watcher would still be attached and
        // would copy the new text into the item at its old position.
        Object oldWatcher = holder.editField.getTag(R.id.edit_settings_field);
        if (oldWatcher instanceof InputTextWatcher)
            holder.editField.removeTextChangedListener((InputTextWatcher) oldWatcher);

        // A non-empty field becomes the hint, and the field takes focus.
        if (item.field != null && !item.field.toString().isEmpty()) {
            (holder.editField).setHint(item.field.getSpannable());
            (holder.editField).requestFocus();
        }
        // The tag is set only when a value exists; a field without one is cleared. Selecting at
        // the value's length puts the cursor after the last character.
        if (item.value != null && !item.value.toString().isEmpty()) {
            (holder.editField).setText(item.value.getSpannable(), TextView.BufferType.SPANNABLE);
            (holder.editField).setSelection(item.value.toString().length());
            (holder.editField).setInputType(item.type);
            (holder.editField).setTag(holder);
        }
        else {
            (holder.editField).setText("");
            (holder.editField).setInputType(item.type);
        }

        // The watcher is attached only after the text has been set, so loading the item's own
        // value does not fire it. It is stored under the keyed tag, separate from the plain tag,
        // so the next bind can find and remove it.
        InputTextWatcher watcher = new InputTextWatcher(this, pos);
        holder.editField.addTextChangedListener(watcher);
        holder.editField.setTag(R.id.edit_settings_field, watcher);
        // Replaces any editor listener from an earlier bind with one that finishes the input for
        // this position.
        holder.editField.setOnEditorActionListener(new InputDoneListener(this, pos));
    }

    /**
     * Binds a selectable row: title, value, background, an optional rounded icon and a check mark.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void fillCheckHolder(RecyclerView.ViewHolder v,
                                 int pos)
    {
        if (!(v instanceof CheckHolder))
            return;

        CheckHolder holder = (CheckHolder) v;
        XIAdapterItemCheck item = (XIAdapterItemCheck)items.get(pos);

        holder.container.setTag(holder);

        // Every optional view is reset to hidden before the item's data decides what becomes
        // visible again.
        holder.title.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);
        holder.checkMark.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);

        if (item.field != null && !item.field.toString().isEmpty()) {
            holder.title.setText(item.field.getSpannable(), TextView.BufferType.SPANNABLE);
            holder.title.setVisibility(View.VISIBLE);
            if (item.titleColorResID == -1)
                holder.title.setTextColor(holder.title.getContext().getColor(R.color.text_default_color));
            else
                holder.title.setTextColor(holder.title.getContext().getColor(item.titleColorResID));
        }

        if (item.value != null && !item.value.toString().isEmpty()) {
            holder.subtitle.setText(item.value.getSpannable(), TextView.BufferType.SPANNABLE);
            holder.subtitle.setVisibility(View.VISIBLE);
            if (item.subtitleColorResID == -1)
                holder.subtitle.setTextColor(holder.subtitle.getContext().getColor(R.color.text_value_default_color));
            else
                holder.subtitle.setTextColor(holder.subtitle.getContext().getColor(item.subtitleColorResID));
        }

        if (item.backDrawableResID == -1) {
            holder.container.setBackground(
                    ContextCompat.getDrawable(holder.container.getContext(), R.drawable.selectable_item_background)
            );
        }
        else {
            holder.container.setBackground(
                    ContextCompat.getDrawable(holder.container.getContext(), item.backDrawableResID)
            );
        }

        // The icon gets the same quarter-width rounding as the other row types.
        if (item.icon != null && !item.icon.isEmpty()) {
            Bitmap bitmap = BitmapUtils.loadAsset(holder.icon.getContext(), item.icon);
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(holder.icon.getResources(), bitmap);
            roundedBitmapDrawable.setCornerRadius((float)bitmap.getWidth() / 4.0F);
            holder.icon.setImageDrawable((Drawable)roundedBitmapDrawable);
            holder.icon.setVisibility(View.VISIBLE);
        }

        // The check mark is considered only when the right style is 1. With any other style it
        // stays hidden from the reset above, whatever the selection state is.
        if (item.getRightStyle() == 1) {
            if (item.isSelected()) {
                AppUtils.logDebug("x", "fillCheckHolder item selected " +pos);
                holder.checkMark.setVisibility(View.VISIBLE);
            }
            else {
                AppUtils.logDebug("x", "fillCheckHolder item not selected " +pos);
                holder.checkMark.setVisibility(View.GONE);
            }
        }

        // The fully qualified name selects the ItemClickListener in app.ui.items, not the
        // same-package ItemClickListener that the other row types use.
        View.OnClickListener listener = new app.ui.items.ItemClickListener(this, item, pos);
        holder.container.setOnClickListener(listener);
    }

    /**
     * Binds a row with title, value, background and an optional rounded icon, without an arrow or
     * a check mark.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n" })
    private void fillSubtitleHolder(RecyclerView.ViewHolder v,
                                    int pos)
    {
        if (!(v instanceof SubtitleHolder))
            return;

        SubtitleHolder holder = (SubtitleHolder) v;
        XIAdapterItemSubtitle item = (XIAdapterItemSubtitle)items.get(pos);

        // Hidden first so a recycled holder does not keep the previous row's text or icon.
        holder.title.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);

        if (item.field != null && !item.field.toString().isEmpty()) {
            holder.title.setText(item.field.getSpannable(), TextView.BufferType.SPANNABLE);
            holder.title.setVisibility(View.VISIBLE);
            if (item.titleColorResID == -1)
                holder.title.setTextColor(holder.title.getContext().getColor(R.color.text_default_color));
            else
                holder.title.setTextColor(holder.title.getContext().getColor(item.titleColorResID));
        }

        if (item.value != null && !item.value.toString().isEmpty()) {
            holder.subtitle.setText(item.value.getSpannable(), TextView.BufferType.SPANNABLE);
            holder.subtitle.setVisibility(View.VISIBLE);
            if (item.subtitleColorResID == -1)
                holder.subtitle.setTextColor(holder.subtitle.getContext().getColor(R.color.text_value_default_color));
            else
                holder.subtitle.setTextColor(holder.subtitle.getContext().getColor(item.subtitleColorResID));
        }

        if (item.backDrawableResID == -1) {
            holder.container.setBackground(
                    ContextCompat.getDrawable(holder.container.getContext(), R.drawable.selectable_item_background)
            );
        }
        else {
            holder.container.setBackground(
                    ContextCompat.getDrawable(holder.container.getContext(), item.backDrawableResID)
            );
        }

        if (item.icon != null && !item.icon.isEmpty()) {
            Bitmap bitmap = BitmapUtils.loadAsset(holder.icon.getContext(), item.icon);
            if (bitmap != null) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(holder.icon.getResources(), bitmap);
                roundedBitmapDrawable.setCornerRadius((float)bitmap.getWidth() / 4.0F);
                holder.icon.setImageDrawable((Drawable)roundedBitmapDrawable);
                holder.icon.setVisibility(View.VISIBLE);
            }
        }

        // Same-package ItemClickListener, built here with the item before the position.
        View.OnClickListener listener = new ItemClickListener(this, item, pos);
        holder.container.setOnClickListener(listener);
    }

    /**
     * Binds a header with optional title and image. item.field and item.icon are dereferenced
     * without null checks, so a header item needs both set; an empty string is allowed.
     */
    private void fillHeaderHolder(RecyclerView.ViewHolder v, int pos) {
        if (!(v instanceof HeaderHolder))
            return;

        HeaderHolder holder = (HeaderHolder) v;
        XIAdapterItemHeader item = (XIAdapterItemHeader)items.get(pos);

        holder.icon.setVisibility(View.GONE);
        holder.title.setVisibility(View.GONE);

        Bitmap headerIcon = null;
        // Gravity and typeface style come from the item and are applied only when the title is
        // shown.
        if (!(item.field.toString()).isEmpty()) {
            holder.title.setText(item.field.getSpannable(), TextView.BufferType.SPANNABLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setGravity(item.gravity);
            holder.title.setTypeface(null, item.typefaceStyle);
        }

        // A non-empty asset name takes priority; the imageProvider is consulted only when the icon
        // name is empty.
        if (!item.icon.isEmpty()) {
            headerIcon = BitmapUtils.loadAsset(
                    holder.icon.getContext(), item.icon);
            if (headerIcon != null) {
                (holder.icon).setImageBitmap(headerIcon);
                (holder.icon).setVisibility(View.VISIBLE);
            }
        }
        else if (item.imageProvider != null) {
            headerIcon = item.imageProvider.loadBitmap(pos, item);
            if (headerIcon != null) {
                (holder.icon).setImageBitmap(headerIcon);
                (holder.icon).setVisibility(View.VISIBLE);
            }
        }

        // Click handling, rounding and sizing apply only when a bitmap was actually obtained.
        if (headerIcon != null) {

            // When itemListener is set, it takes precedence over reset2DefaultEnabled; the reset
            // listener receives the holder rather than the item.
            if (itemListener != null) {
                View.OnClickListener listener = new ItemClickListener(this, pos, item,
                        1);
                (holder.icon).setOnClickListener(listener);
            }
            else if (item.reset2DefaultEnabled) {
                View.OnClickListener listener = new ItemClickListener(this, holder);
                (holder.icon).setOnClickListener(listener);
            }

            // cornerRadius is a fraction of the bitmap width: a 200-pixel bitmap with 0.5 gets a
            // radius of 100, which makes a circle.
            if (item.cornerRadius != 0.0F) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(
                        holder.icon.getResources(), headerIcon);
                roundedBitmapDrawable.setCornerRadius(
                        (float)headerIcon.getWidth() * item.cornerRadius);
                holder.icon.setImageDrawable((Drawable)roundedBitmapDrawable);
                // The foreground ripple is copied through its constant state and mutated, so
                // changing its border radius does not alter other views that share the same
                // drawable state.
                Drawable ripple = holder.icon.getForeground();
                if (ripple != null && ripple instanceof RippleDrawable) {
                    ripple = ((RippleDrawable) ripple).getConstantState().newDrawable().mutate();
                    LayerDrawable rippleLayer = (RippleDrawable)ripple;
                    // Only a GradientDrawable in the first layer gets its corners matched to the
                    // image; other layer types are left unchanged.
                    if (rippleLayer.getNumberOfLayers() != 0) {
                        Drawable rippleDrawable = rippleLayer.getDrawable(0);
                        if (rippleDrawable instanceof GradientDrawable) {
                            GradientDrawable borderDrawable = (GradientDrawable)rippleDrawable;

                            float radius = (float)headerIcon.getWidth() * item.cornerRadius;

                            int orientation = holder.icon.getResources().getConfiguration().orientation;
                            // In landscape the border radius is cut by 30 percent, so 100 becomes
                            // 70.
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                radius = radius * 0.7f;
                            }

                            borderDrawable.setCornerRadius(radius);
                        }
                    }
                    holder.icon.setForeground((Drawable)rippleLayer);
                }
            }

            // Sizing runs only when the minimum, maximum and scale are all non-zero; otherwise the
            // layout's own size is kept.
            if (item.imageMinDP != 0.0F && item.imageMaxDP != 0.0F && item.imageMaxScale != 0.0F) {
                XCSize screenSize = AppUtils.getScreenSize(holder.icon.getContext());
                float scale = AppUtils.getScaledDensity(holder.icon.getContext());

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
                int orientation = holder.icon.getResources().getConfiguration().orientation;

                // Landscape uses the shorter screen side and portrait the longer one. For a 1080
                // by 2340 screen with imageMaxScale 0.3, portrait gives 702 and landscape gives
                // 324.
                int screenMax = (orientation == Configuration.ORIENTATION_LANDSCAPE) ?
                        Math.min(screenSize.width, screenSize.height) : Math.max(screenSize.width, screenSize.height);

                // The dp limits are multiplied by the density factor. With a factor of 3.0,
                // imageMaxDP 200 becomes 600 and imageMinDP 80 becomes 240, so the portrait width
                // of 702 is clamped to 600 while the landscape width of 324 is kept.
                float imageMax = item.imageMaxDP * scale;
                float imageMin = item.imageMinDP * scale;

                layoutParams.width = (int) ((float) screenMax * item.imageMaxScale);

                // The maximum is applied before the minimum, so if the minimum is larger, the
                // minimum wins.
                if (layoutParams.width > (int) imageMax) {
                    layoutParams.width = (int) imageMax;
                }

                if (layoutParams.width < (int) imageMin) {
                    layoutParams.width = (int) imageMin;
                }

                // The height copies the width, so the header image is square.
                layoutParams.height = layoutParams.width;
                holder.icon.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Searches linearly and replaces the first item whose id equals the new item's id under ==. It
     * returns that index, or -1 after logging an error. No notify method is called, so the caller
     * refreshes the row using the returned index.
     */
    public int updateItem(XIAdapterItem item) {
        for (int i = 0; i < items.size(); i++) {
            XIAdapterItem aItem = items.get(i);
            if (item.id == aItem.id) {
                items.set(i, item);
                return i;
            }
        }
        AppUtils.logError(TAG, "not found item");
        return -1;
    }
}
