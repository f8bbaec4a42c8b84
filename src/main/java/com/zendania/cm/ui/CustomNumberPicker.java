package com.zendania.cm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.zendania.android.ui.utils.ThemeUtilities;

import java.lang.reflect.Field;
import java.util.logging.Logger;

/**
 * We just want to have a coloured divider between the numbers. This extension to the number picker
 * just replaces the default divider (grey - from the open source code) for our coloured divider.
 */
public class CustomNumberPicker extends NumberPicker {

	private final Logger log = Logger.getLogger(this.getClass().toString());

	public CustomNumberPicker(Context context) {
        super(context);
        initialiseCustomFields();
	}

	public CustomNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
        initialiseCustomFields();
	}

	public CustomNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initialiseCustomFields();
	}

    /**
     * Runs from every constructor. On failure the default divider stays and the message is logged.
     */
    private void initialiseCustomFields() {
        Field f;

        try {
            // The field is looked up on NumberPicker by name rather than with getClass(), because
            // getDeclaredField ignores superclasses and this class is a subclass.
            Class<?> numberPickerClass = Class.forName("android.widget.NumberPicker");
            f = numberPickerClass.getDeclaredField("mSelectionDivider");
            /* The field "mSelectionDivider" (in the private SDK) holds a reference to the divider
			 * drawable shown between the numbers in the picker. We change this to get the look and
			 * feel that is desired.
			 */
            f.setAccessible(true);
            f.set(this, getResources().getDrawable(ThemeUtilities.getResourceId(getContext(), "custom_numberpicker_selection_divider")));
        } catch (Exception e) {
            log.warning(e.getMessage());
        }
    }
}
