package com.sydato.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.model.EditCardField;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the card field types not in the extra "usedFields"; the chosen one returns as the extra
 * "field" with RESULT_OK.
 */
public class ChooseFieldActivity extends ObservableActivity {

    public static final String EXTRA_FIELD = "field";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> fields = new ArrayList<String>(EditCardField.getDisplayNameMapKeySet());
        fields.removeAll(getIntent().getStringArrayListExtra("usedFields"));
        List<String> names = new ArrayList<String>();
        for (String field : fields) {
            names.add(EditCardField.getDisplayName(this, field));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_FIELD, fields.get(position)));
                finish();
            }
        });
        setContentView(list);
    }
}
