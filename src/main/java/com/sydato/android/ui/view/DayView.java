/*
 * A single day cell. After inflation it finds its day-name text, its day-number text and a
 * selection circle. setDate fills them from a copied Calendar and applies colours that depend on
 * the enabled state. setSelectedState shows the circle with selected colours, or hides it and goes
 * back to the enabled-dependent colours. Disabled days get faded text and a faint tinted
 * background.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.util.ColorUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DayView extends LinearLayout {

    private TextView dayNameView;
    private TextView dateNumberView;
    private Calendar calendar;

    private View selectedCircle;

    public DayView(Context context) {
        super(context);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children exist only once inflation has finished, so they are found here rather than in the
     * constructors; setDate and setSelectedState depend on them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dayNameView = (TextView) findViewById(R.id.dayNameView);
        dateNumberView = (TextView) findViewById(R.id.dateNumberView);
        selectedCircle = findViewById(R.id.selectedCircle);
    }

    public void setDate(Calendar calendar, boolean enabled) {
        // Must come before setTextColor, which reads isEnabled to choose between full and faded
        // text.
        setEnabled(enabled);
        // Cloned so later changes to the caller's Calendar do not move the date that getCalendar
        // returns.
        this.calendar = (Calendar)calendar.clone();

        // EEE gives the abbreviated weekday name in the device's configured locale.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE", getContext().getResources().getConfiguration().locale);
        // The day name, like the day number below from calendar.get, is in the calendar's own time
        // zone.
        formatter.setTimeZone(calendar.getTimeZone());
        dayNameView.setText(formatter.format(calendar.getTime()));

        formatter.applyPattern("dd");
        dateNumberView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

        setTextColor();
        setBackgroundColor();
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setSelectedState(boolean selected) {
        selectedCircle.setVisibility(selected ? View.VISIBLE : View.GONE);

        if (selected) {
            setSelectedTextColor();
        } else {
            setTextColor();
        }
    }

    private void setSelectedTextColor() {
        dateNumberView.setTextColor(getContext().getResources().getColor(R
                .color.header_picker_selected_text));
        dayNameView.setTextColor(getContext().getResources().getColor(R
                .color.header_picker_selected_bgd));
    }

    private void setTextColor() {
        int color = getResources().getColor(R.color.header_text_main);
        if (this.isEnabled()) {
            dateNumberView.setTextColor(color);
            dayNameView.setTextColor(color);
        } else {
            // Disabled text reuses the main text colour with a 20 percent alpha applied through
            // ColorUtil.
            color = ColorUtil.applyAlpha(color, ColorUtil.percentTo255Scale(20));
            dateNumberView.setTextColor(color);
            dayNameView.setTextColor(color);
        }
    }

    private void setBackgroundColor() {
        int enabledColor = getResources().getColor(R.color.header_bgd_transparent);
        ColorDrawable enabledDrawable = new ColorDrawable(enabledColor);

        int disabledColor = getResources().getColor(R.color.header_text_main);
        disabledColor = ColorUtil.applyAlpha(disabledColor, ColorUtil.percentTo255Scale(6));
        ColorDrawable disabledDrawable = new ColorDrawable(disabledColor);

        // A StateListDrawable uses the first entry that matches, so order matters. A pressed
        // enabled cell gets the faint tint and an unpressed enabled cell gets the transparent
        // colour. A disabled cell falls through to the empty state set and gets the faint tint.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(PRESSED_ENABLED_STATE_SET, disabledDrawable);
        stateListDrawable.addState(ENABLED_STATE_SET, enabledDrawable);
        stateListDrawable.addState(EMPTY_STATE_SET, disabledDrawable);
        setBackgroundDrawable(stateListDrawable);
    }
}
