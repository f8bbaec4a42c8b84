/*
 * Restyles the platform DatePicker's day, month and year wheels during construction by reaching
 * into NumberPicker's private fields through reflection. It swaps the selection divider drawable
 * and recolours the wheel text. The wheels are found by looking up the platform's internal ids by
 * name and are kept in fields, so setTypeface can change their font later.
 */
package com.zendania.cm.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.R;

import java.lang.reflect.Field;
import java.util.logging.Logger;

public class CustomDatePicker extends DatePicker {

    private final Logger log = Logger.getLogger(this.getClass().toString());
    /**
     * Set once by initialiseCustomFields; setTypeface needs all three to have been found.
     */
    private NumberPicker day, month, year;

    public CustomDatePicker(Context context) {
        super(context);
        initialiseCustomFields();
    }

    public CustomDatePicker(Context context, AttributeSet attributes) {
        super(context, attributes);
        initialiseCustomFields();
    }

    /**
     * Looks up the platform's internal picker ids by name, so they resolve only on platform
     * layouts that define them.
     */
    private void initialiseCustomFields() {
        // Get references to all the picker fields
        month = (NumberPicker) findViewById(getContext().getResources().getIdentifier("month", "id", "android"));
        day = (NumberPicker) findViewById(getContext().getResources().getIdentifier("day", "id", "android"));
        year = (NumberPicker) findViewById(getContext().getResources().getIdentifier("year", "id", "android"));

        Field f;

        try {
            // All three wheels share one Field object because the divider field is declared on
            // NumberPicker itself.
            Class<?> numberPickerClass = Class.forName("android.widget.NumberPicker");
            f = numberPickerClass.getDeclaredField("mSelectionDivider");
            /* The field "mSelectionDivider" (in the private SDK) holds a reference to the divider
			 * drawable shown between the fields in the picker. We change this to get the look and
			 * feel that is desired.
			 */
            f.setAccessible(true);
            // Any exception, including one from a null wheel, is logged and ends the whole try
            // block, so a failure here also skips the text colouring below.
            f.set(month, getResources().getDrawable(ThemeUtilities.getResourceId(getContext(), "custom_numberpicker_selection_divider")));
            f.set(day, getResources().getDrawable(ThemeUtilities.getResourceId(getContext(), "custom_numberpicker_selection_divider")));
            f.set(year, getResources().getDrawable(ThemeUtilities.getResourceId(getContext(), "custom_numberpicker_selection_divider")));

            int color = getResources().getColor(R.color.start_end_datepicker_layout_datepicker);

            setNumberPickerTextColor(month, color);
            setNumberPickerTextColor(day, color);
            setNumberPickerTextColor(year, color);
        } catch (Exception e) {
            log.warning(e.getMessage());
        } 
    }

    /**
     * Colours both the EditText that shows the selected value and the private Paint used for the
     * other wheel values, then stops at the first EditText child and returns true. False means no
     * EditText was found or reflection failed for each one. getDeclaredField is called on the
     * runtime class, so it finds the field only when the picker is exactly a NumberPicker and not
     * a subclass.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                    // NOP
                }
            }
        }
        return false;
    }

    /**
     * Sets the typeface of the pickers.
     */
    public void setTypeface(Typeface typeface) {
        // Applies the typeface only to each picker's EditText children, which show the selected
        // value.
        for (int i = 0; i < day.getChildCount(); i++) {
            if (day.getChildAt(i) instanceof EditText) {
                EditText currentWheel = (EditText) day.getChildAt(i);
                currentWheel.setTypeface(typeface);
            }
        }
        for (int i = 0; i < month.getChildCount(); i++) {
            if (month.getChildAt(i) instanceof EditText) {
                EditText currentWheel = (EditText) month.getChildAt(i);
                currentWheel.setTypeface(typeface);
            }
        }
        for (int i = 0; i < year.getChildCount(); i++) {
            if (year.getChildAt(i) instanceof EditText) {
                EditText currentWheel = (EditText) year.getChildAt(i);
                currentWheel.setTypeface(typeface);
            }
        }
    }
}
