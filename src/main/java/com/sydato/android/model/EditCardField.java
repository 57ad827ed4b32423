/*
 * Builds and reads the editable detail rows of a card form. add inflates a row into a container,
 * labels it through getDisplayName and fixes its EditText's id, then keeps the row's field type
 * with that EditText. getValue later reads what the user typed, and getEditTextId lets a caller
 * record the id so a recreated form can reuse it. The static map sets both the known field types
 * and their labels.
 */
package com.sydato.android.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * One detail row of the card form: the field type's name and an EditText for its value.
 */
public class EditCardField {

    /**
     * A LinkedHashMap, so the key set from getDisplayNameMapKeySet iterates email, phone, website,
     * address in the order they are put here.
     */
    private static final Map<String, Integer> DISPLAY_NAMES = new LinkedHashMap<String, Integer>();

    static {
        DISPLAY_NAMES.put("email", R.string.EMAIL);
        DISPLAY_NAMES.put("phone", R.string.PHONE);
        DISPLAY_NAMES.put("website", R.string.WEBSITE);
        DISPLAY_NAMES.put("address", R.string.ADDRESS);
    }

    private final String field;
    private final EditText editText;

    private EditCardField(String field, EditText editText) {
        this.field = field;
        this.editText = editText;
    }

    /**
     * Adds a row to the container. An editTextId of View.NO_ID gives the EditText a new id.
     */
    public static EditCardField add(String field, String value, LayoutInflater inflater, LinearLayout container, int editTextId) {
        // Inflated with attachToRoot false so the container's layout params apply, while the row
        // is only added by addView once its views are filled in.
        View row = inflater.inflate(R.layout.view_card_field, container, false);
        ((TextView) row.findViewById(R.id.text)).setText(getDisplayName(inflater.getContext(), field));
        EditText editText = (EditText) row.findViewById(R.id.editText);
        // Every row comes from one layout and shares R.id.editText, so each needs its own id for
        // the framework to save and restore its text separately; passing a saved id back makes a
        // rebuilt row pick up its old text.
        editText.setId(editTextId != View.NO_ID ? editTextId : View.generateViewId());
        editText.setText(value);
        container.addView(row);
        return new EditCardField(field, editText);
    }

    /**
     * Every field type a card may have.
     */
    public static Set<String> getDisplayNameMapKeySet() {
        return DISPLAY_NAMES.keySet();
    }

    /**
     * The field type's name, or the type itself when it has none.
     */
    public static String getDisplayName(Context context, String field) {
        Integer name = DISPLAY_NAMES.get(field);
        // A type with no entry is shown as the raw type string, for example "fax" shows as "fax".
        return name != null ? context.getString(name) : field;
    }

    public String getField() {
        return field;
    }

    public String getValue() {
        return editText.getText().toString();
    }

    public int getEditTextId() {
        return editText.getId();
    }
}
