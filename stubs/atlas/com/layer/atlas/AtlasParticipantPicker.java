/*
 * Stand-in for Atlas's participant picker (not served anywhere): a filter field, the chosen
 * participants, and the provider's candidates for the filter by name; tapping one chooses it.
 */
package com.layer.atlas;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AtlasParticipantPicker extends LinearLayout {

    private final EditText filter;
    private final TextView chosen;
    private final ArrayAdapter<String> candidates;
    private final List<String> candidateIds = new ArrayList<>();
    private final Set<String> selected = new LinkedHashSet<>();
    private List<String> skipUserIds = new ArrayList<>();
    private Atlas.ParticipantProvider provider;

    public AtlasParticipantPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        filter = new EditText(context);
        filter.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
        chosen = new TextView(context);
        candidates = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        final ListView list = new ListView(context);
        list.setAdapter(candidates);
        list.setOnItemClickListener((parent, view, position, id) -> {
            selected.add(candidateIds.get(position));
            refresh();
        });
        addView(filter);
        addView(chosen);
        addView(list);
    }

    public void init(String[] skipUserIds, Atlas.ParticipantProvider provider) {
        this.skipUserIds = Arrays.asList(skipUserIds);
        this.provider = provider;
        refresh();
    }

    public String[] getSelectedUserIds() {
        return selected.toArray(new String[0]);
    }

    private void refresh() {
        if (provider == null) {
            return;
        }
        final List<String> names = new ArrayList<>();
        for (String userId : selected) {
            names.add(Atlas.name(provider, userId));
        }
        chosen.setText(TextUtils.join(", ", names));
        candidateIds.clear();
        candidateIds.addAll(provider.getParticipants(filter.getText().toString().toLowerCase(), new HashMap<String, Atlas.Participant>()).keySet());
        candidateIds.removeAll(skipUserIds);
        candidateIds.removeAll(selected);
        Collections.sort(candidateIds, (a, b) -> Atlas.name(provider, a).compareTo(Atlas.name(provider, b)));
        candidates.clear();
        for (String userId : candidateIds) {
            candidates.add(Atlas.name(provider, userId));
        }
    }
}
