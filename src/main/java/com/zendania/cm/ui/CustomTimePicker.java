package com.zendania.cm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.zendania.cm.R;

import java.lang.reflect.Field;
import java.util.logging.Logger;

/**
 * Replaces only the spinner dividers, not the text colour. The drawable comes straight from R, not
 * from a theme lookup.
 */
public class CustomTimePicker extends TimePicker {

    private final Logger log = Logger.getLogger(this.getClass().toString());

    public CustomTimePicker(Context context) {
        super(context);
        initialiseCustomFields();
    }

    public CustomTimePicker(Context context, AttributeSet attributes) {
        super(context, attributes);
        initialiseCustomFields();
    }

    private void initialiseCustomFields() {
        // Get references to all the picker fields
        NumberPicker hour = (NumberPicker) findViewById(getContext().getResources().getIdentifier("hour", "id", "android"));
        NumberPicker minute = (NumberPicker) findViewById(getContext().getResources().getIdentifier("minute", "id", "android"));

        Field f;

        try {
            Class<?> numberPickerClass = Class.forName("android.widget.NumberPicker");
            f = numberPickerClass.getDeclaredField("mSelectionDivider");
            /* The field "mSelectionDivider" (in the private SDK) holds a reference to the divider
			 * drawable shown between the fields in the picker. We change this to get the look and
			 * feel that is desired.
			 */
            f.setAccessible(true);
            f.set(hour, getResources().getDrawable(R.drawable.custom_numberpicker_selection_divider));
            f.set(minute, getResources().getDrawable(R.drawable.custom_numberpicker_selection_divider));
        } catch (Exception e) {
            log.warning(e.getMessage());
        }
    }
}
