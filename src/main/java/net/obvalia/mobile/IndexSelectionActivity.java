/*
 * Shows a single-choice list driven entirely by intent extras: a title, an item list, an initially
 * checked index, a header subtitle and image, and a default index. The items are copied behind a
 * header row into an ItemAdapter. The toolbar's select button is handled by ActivityClickListener
 * with code 2. Missing extras finish the activity silently; a missing or empty item list finishes
 * it with a status toast.
 */
package net.obvalia.mobile;

import app.ui.helper.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toolbar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AppUtils;

import app.ui.BaseActivity;
import app.ui.ItemAdapter;

import java.util.ArrayList;

import net.dortevo.ximobile.XIButton;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemCheck;
import net.dortevo.xitool.XIAdapterItemHeader;

import app.ui.ActivityClickListener;

public class IndexSelectionActivity extends BaseActivity
{
    /**
     * The adapter is kept in a field, unlike ChannelsActivity's local adapter, so it stays
     * reachable after onCreate returns.
     */
    public ItemAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // check extra bundles
        if(null == extras) {
            finish();
            return;
        }

        // setup toolbar
        Toolbar toolbar = findViewById(R.id.extra_selection_toolbar);
        // If no title extra is given, the playback-mode title is used.
        String menuTitle = extras.getString("SELECTION_TITLE", getString(R.string.title_select_playback_mode));
        AppUtils.logDebug("IndexSelectionActivity", "set title " + menuTitle);
        setActionBar(toolbar);
        toolbar.setTitle(menuTitle);

        @SuppressWarnings("unchecked")
        ArrayList <XIAdapterItem> adapterItems = (ArrayList<XIAdapterItem>) extras.get("SELECTION_ITEMS_ARRAY");
        if(null == adapterItems || 0 == adapterItems.size())
        {
            SparseArray<Integer> errors = new SparseArray<>();

            AppUtils.logError("IndexSelectionActivity", "invalid items");
            errors.put(32, 20);

            AppHelper.showStatusToast(this, errors);
            finish();
            return;
        }

        // get ui controls
        RecyclerView recyclerView = findViewById(R.id.extra_selection_item_recycler_view);
        int selectIndexEx = extras.getInt("SELECTION_INDEX", 0);
        // Only indices past the end are reset to 0; a negative SELECTION_INDEX reaches get and
        // throws IndexOutOfBoundsException.
        if(selectIndexEx >= adapterItems.size()) {
            selectIndexEx = 0;
        }

        XIAdapterItem selectedItem = adapterItems.get(selectIndexEx);
        if(selectedItem instanceof XIAdapterItemCheck)
        {
            XIAdapterItemCheck selectedCheck = (XIAdapterItemCheck)selectedItem;
            // Only check items are marked. Any other item type at the chosen index is left as it
            // is.
            selectedCheck.setSelected();
        }

        String headerTitle = extras.getString(
            "SELECTION_SUBTITLE", "");
        String headerIcon = extras.getString(
            "SELECTION_IMAGE", "");
        int headerSelectedItem = extras.getInt(
            "SELECTION_DEFAULT", -1);
        // -1 means no default. Any other value is shifted by one because the header takes position
        // 0, so a default of 2 becomes adapter position 3.
        if(headerSelectedItem != -1)
        {
            headerSelectedItem = headerSelectedItem + 1;
        }

        XIAdapterItemHeader header = new XIAdapterItemHeader(0, headerTitle, headerIcon);
        header.setImageRoundCorners(0.1f);
        header.setImageRanges(96.0f, 256.0f, 0.2f);
        header.setReset2DefaultEnabled();

        // The header is inserted into a copy, so the list taken from the extras is not changed.
        ArrayList <XIAdapterItem> items = new ArrayList<>(adapterItems);
        items.add(0, header);

        adapter = new ItemAdapter(items);
        // The adapter's selected position comes from SELECTION_DEFAULT, not from SELECTION_INDEX,
        // which is used only for the check mark above.
        adapter.selectedPosition = headerSelectedItem;

        // setup list view
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        AppUtils.logDebug("IndexSelectionActivity", "onCreateOptionsMenu");

        MenuItem menuItem = menu.add(0, 1,1, "");

        XIButton selectionButton = new XIButton(this);
        selectionButton.setText(getString(R.string.button_text_select));

        selectionButton.setBackgroundResource(R.drawable.button_oval_press_round);
        selectionButton.setTextColor(getColor(R.color.colorTextControlAction));
        // getDimension already returns pixels, so the PX unit stops the size from being scaled a
        // second time.
        selectionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.item_text_size));
        selectionButton.setStateListAnimator(null);
        selectionButton.setOnClickListener(new ActivityClickListener(this, 2));

        menuItem.setActionView(selectionButton);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }
}
