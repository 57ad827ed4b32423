package com.sydato.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.ui.view.EditNoteFragmentView;

/**
 * Edits the "note" extra; saving returns RESULT_OK with the edited "note". A missing note is
 * edited as an empty one.
 */
public class EditNoteActivity extends ObservableActivity {

    private EditNoteFragmentView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_note);
        final String note = getIntent().getStringExtra("note");
        view = new EditNoteFragmentView(findViewById(android.R.id.content), note != null ? note : "");
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("note", view.getNote()));
                finish();
            }
        });
    }
}
