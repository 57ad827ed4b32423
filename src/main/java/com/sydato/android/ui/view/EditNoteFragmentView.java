/*
 * Holds the note editor. The constructor shows the existing note with the cursor at its end, and
 * getNote returns the edited text.
 */
package com.sydato.android.ui.view;

import android.view.View;
import android.widget.EditText;

import com.sydato.android.R;

public class EditNoteFragmentView {

    private EditText editText;

    public EditNoteFragmentView(View view, String noteText) {
        editText = (EditText) view.findViewById(R.id.editText);
        editText.setText(noteText);
        editText.setSelection(noteText.length());
    }

    public String getNote() {
        return editText.getText().toString();
    }
}
