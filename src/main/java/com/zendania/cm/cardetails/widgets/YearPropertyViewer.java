package com.zendania.cm.cardetails.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.zendania.cm.R;
import com.zendania.cm.cardetails.Utils;

import java.util.Calendar;

/**
 * This class uses the Android's NumberPicker widget to display the year dialog instead of
 * the EditText. Valid years range from 1900 to Current Year.
 */
public class YearPropertyViewer extends PropertyViewer {

    /**
     * Mininum year we should allow in the picker.
     */
    private static final int MIN_YEAR = 1900;

    private int year;
    private NumberPicker.OnValueChangeListener valueChangeListener = null;

    public YearPropertyViewer(Context context) {
        super(context);
    }

    public YearPropertyViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YearPropertyViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        // Disable focus and capture the touch events as we need to show a different kind of UI
        valView.setFocusableInTouchMode(false);
        valView.setClickable(true);
        // The listener returns true for every event, so the EditText never takes focus or opens a
        // keyboard, and a finger lift opens the picker instead. valView has to be an EditText for
        // the cast.
        valView.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
               if(motionEvent.getAction()==MotionEvent.ACTION_UP)
               {
                   // show our custom dialog
                   EditText editText = (EditText)view;
                   if(editText != null)
                   {
                       showYearPickerDialog(editText.getText().toString());
                   }
               }
               return true;
            }
        });
    }

    @Override
    public void setProperty(String name, String val) {
        super.setProperty(name, val);
        // Set the year after parsing, otherwise set the empty text. We are validating between valid
        // known years, any value outside that will be shown as empty
        if(val != null && !TextUtils.isEmpty(val)) {
            // Integer.valueOf throws NumberFormatException for non-numeric text. An out-of-range
            // year shows as empty while the field keeps the parsed number.
            year = Integer.valueOf(val);
            if(year > getCurrentYear() || year < MIN_YEAR) {
                valView.setText("");
            } else {
                valView.setText(String.valueOf(year));
            }
        }
    }

    @Override
    protected void editModeChanged() {
        // PropertyViewer turns touch focus on when entering edit mode; this turns it back off so
        // the picker stays the only way to enter a year.
        valView.setFocusableInTouchMode(false);
        valView.setCursorVisible(false);
        valView.setClickable(true);
    }

    /**
     * Show the custom number picker dialog for the year.
     * 
     * @param val
     *            current value of year
     */
    private void showYearPickerDialog(String val) {
        if(isEditModeOn()) {
            if(!TextUtils.isEmpty(val)) {
                year = Integer.valueOf(val);
            }
            // 0 means no year was ever parsed, so the picker opens at the current year.
            if (year == 0) {
                year = getCurrentYear();
            }
            // The context must be an Activity or the cast throws. The picker range runs from
            // MIN_YEAR to the current year.
            Utils.showNumberPickerDialog((Activity)getContext(), getContext().getResources().getString(R.string.yp_dlg_title), year, MIN_YEAR,
                    getCurrentYear(), valueChangeListener());
        }
    }

    /**
     * Listen on the value change of the number picker.
     * 
     */
    private NumberPicker.OnValueChangeListener valueChangeListener() {
        // One listener is reused across dialogs, and each wheel change writes straight into the
        // value view.
        if (valueChangeListener == null) {
            valueChangeListener = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    valView.setText(String.valueOf(newVal));
                }
            };

        }
        return valueChangeListener;
    }

    /**
     * Get the current year in the device.
     * 
     * @return the current year
     */
    private int getCurrentYear() {
        // Uses the device's default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }
}
