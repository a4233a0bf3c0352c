/*
 * Shows a list of items passed in the starting intent, framed by a header image and an italic
 * footnote, and opens the soft keyboard on it. onCreate reads the title, items, subtitle and image
 * from the extras and closes the screen when the extras or the items are missing.
 * onCreateOptionsMenu then adds a send button to the action bar that onCreate sets from the
 * toolbar.
 */
package net.obvalia.mobile;

import app.ui.items.AudioBuffer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toolbar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.media.AppUtils;

import net.dortevo.ximobile.XIButton;
import net.dortevo.xitool.XIAdapterItemHeader;

import app.ui.ActivityClickListener;
import app.ui.ItemAdapter;
import app.ui.BaseActivity;

public class InputTextActivity extends BaseActivity {

    // Log tag
    private static final String LOG_TAG = "InputTextActivity";

    // Layout components
    public ItemAdapter adapter;

    public static final int initialZero = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set main layout
        setContentView(R.layout.activity_text);

        // Branches
        InputMethodManager imm;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The return is needed because finish() does not end onCreate; without it the code would
        // go on to read from null extras.
        if (extras == null) { finish(); return; }

        // Items
        ArrayList list;
        XIAdapterItemHeader header;
        XIAdapterItemHeader footer;

        // Declare components
        Toolbar toolbar = findViewById(R.id.ActTextToolbarA);

        // Set title
        setActionBar(toolbar);
        // Falls back to the welcome title when INPUT_TEXT_TITLE is absent.
        String title = extras.getString("INPUT_TEXT_TITLE", getString(R.string.title_welcome));
        AppUtils.logDebug(LOG_TAG, "set title " + title);
        toolbar.setTitle(title);

        // Declare the list
        RecyclerView itemList = findViewById(R.id.ActTextListA);

        // Get the parameters or exit
        list = (ArrayList) extras.get("INPUT_ITEMS_ARRAY");
        // A missing or empty INPUT_ITEMS_ARRAY logs an error, shows a status toast built from the
        // codes in m, and closes the screen before any list is built.
        if (list == null || list.size() == 0) {
            SparseArray<Integer> m = new SparseArray<>();
            AppUtils.logError(LOG_TAG, "invalid items");
            m.put(32, 20);
            AppUtils.showStatusToast(this, m);
            finish();
            return;
        }
        else {

            String footnote = extras.getString("INPUT_TEXT_SUBTITLE", "");
            String imagename = extras.getString("INPUT_TEXT_IMAGE", "");
            header = new XIAdapterItemHeader(-1, "", imagename);
            footer = new XIAdapterItemHeader(-1, footnote, "");
            header.setImageRoundCorners(0.1f);
            header.setImageRanges(96.0f, 256.0f, 0.2f);
            header.setReset2DefaultEnabled();
            footer.setTypefaceStyle(Typeface.ITALIC);
            footer.setGravity(Gravity.CENTER | Gravity.BOTTOM);
            // The header and footer go into a new list, so the list held in the extras is left
            // unchanged. Example: three passed items become five rows, with the header at position
            // 0 and the footer at 4.
            list = new ArrayList<>(list);
            list.add(0, header);
            list.add(footer);
        }

        adapter = new ItemAdapter(list);
        adapter.pickerTarget = new AudioBuffer(this, itemList, 25, false);

        // Initialize the list
        itemList.setHasFixedSize(true);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        itemList.setAdapter(adapter);
        itemList.setItemAnimator(null);

        // Show keyboard
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the keyboard is only requested when an input method
        // manager exists.
        if (imm != null) {
            imm.showSoftInput(itemList, InputMethodManager.SHOW_FORCED);
        }
    }

    // onCreateOptionsMenu
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        AppUtils.logDebug(LOG_TAG, "onCreateOptionsMenu");

        // Add the send button to the action bar
        MenuItem buttonItem = menu.add(0 /*groupId*/, 0x01, 1 /*order*/, "");
        ActivityClickListener buttonListener;

        XIButton actionButton = new XIButton(this);
        actionButton.setText(getString(R.string.button_send));
        actionButton.setBackgroundResource(R.drawable.ripple_material_light);
        actionButton.setTextColor(getColor(R.color.colorMathNumber));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.buttonTextSize_style));
        actionButton.setStateListAnimator(null);
        buttonListener = new ActivityClickListener(this, 4);
        actionButton.setOnClickListener(buttonListener);
        buttonItem.setActionView(actionButton);
        // SHOW_AS_ACTION_ALWAYS keeps the send button in the bar instead of moving it to the
        // overflow menu.
        buttonItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS |
                MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        // The menu is only shown when this returns true.
        return true;
    }
}
