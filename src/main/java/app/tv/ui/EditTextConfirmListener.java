/*
 * Dialog confirm handler that reads the current text of the stored EditText at click time and
 * passes it to PlaybackSettingsStep.applyUserName for the owning step; an empty field is passed on
 * as an empty string.
 */
package app.tv.ui;

import android.content.DialogInterface;
import android.widget.EditText;

public final class EditTextConfirmListener implements DialogInterface.OnClickListener
{
    public final PlaybackSettingsStep owner;
    public final EditText input;
    public EditTextConfirmListener(PlaybackSettingsStep variable, EditText input)
    {
        this.owner = variable;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String name = this.input.getText().toString();
        PlaybackSettingsStep.applyUserName(this.owner, name);
    }
}
