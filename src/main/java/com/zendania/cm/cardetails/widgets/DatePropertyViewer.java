/*
 * Shows a date property as dd-MM-yyyy while storing and returning it in the server pattern. The
 * value view can't be typed into: lifting a touch opens a date picker, but only in edit mode, and
 * the chosen date replaces both the held date and the shown text. getValue formats the held date
 * back to the server pattern, so the returned value follows the last parsed or picked date.
 */
package com.zendania.cm.cardetails.widgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;

import com.zendania.cm.R;
import com.zendania.cm.cardetails.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePropertyViewer extends PropertyViewer
{
  private DatePickerDialog.OnDateSetListener dateSetListener = null;

  private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
  private SimpleDateFormat serverSdf = new SimpleDateFormat("yyy-MM-dd");
  /**
   * Null until a value parses or a date is picked.
   */
  private Date date = null;
  
  public DatePropertyViewer(Context context)
  {
    super(context);
  }

  public DatePropertyViewer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public DatePropertyViewer(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    
    valView.setFocusableInTouchMode(false);
    valView.setClickable(true);
    // Consumes every touch event by returning true; the picker opens on ACTION_UP only.
    valView.setOnTouchListener(new View.OnTouchListener()
    {

      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
          showDatePickerDialog();
        }
        
        return true;
      }
    });
  }

  /**
   * A null value leaves the held date unchanged; a value that won't parse clears it and keeps the
   * text set by the superclass call.
   */
  @Override
  public void setProperty(String name, String val)
  {
    super.setProperty(name, val);
    if (val != null)
    {
      try
      {
        date = serverSdf.parse(val);
      }
      catch (ParseException e)
      {
        date = null;
      }
      if (date != null)
      {
        Calendar cal =  Calendar.getInstance();
        cal.setTime(date);
        String dateStr = sdf.format(date);
        valView.setText(dateStr);
      }
    }
  }

  @Override
  public String getValue()
  {
    String val = null;
    if (date != null)
    {
      val = serverSdf.format(date);
    }
    
    return val;
  }
  
  /**
   * Reapplies the non-editable settings after each mode switch, so the field stays picker-only.
   */
  @Override
  protected void editModeChanged()
  {
    valView.setFocusableInTouchMode(false);
    valView.setCursorVisible(false);
    valView.setClickable(true);
  }
  
  /**
   * The cast needs an Activity context. The picker starts at the held date, or at the current time
   * when there is none, passed as milliseconds.
   */
  private void showDatePickerDialog()
  {
    if (isEditModeOn())
    {
      long dateInMllis = 0;
      Calendar cal = Calendar.getInstance();
      if (date != null)
      {
        cal.setTime(date);
      }
      else
      {
        cal.setTime(new Date());
      }
      dateInMllis = cal.getTime().getTime();
      Utils.showDatePickerDialog(
          (Activity)getContext(), getContext().getResources().getString(R.string.dp_dlg_title),
          dateInMllis, getDateSetListener());
    }
  }
  
  /**
   * Built once and reused for every dialog. Calendar months are zero-based like the picker's
   * monthOfYear, so they pass straight through; the time of day stays the current one.
   */
  private DatePickerDialog.OnDateSetListener getDateSetListener ()
  {
    if (dateSetListener == null)
    {
      dateSetListener = new DatePickerDialog.OnDateSetListener()
      {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
          Calendar cal = Calendar.getInstance();
          cal.set(Calendar.YEAR, year);
          cal.set(Calendar.MONTH, monthOfYear);
          cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
          
          date = cal.getTime();
          String dateStr = sdf.format(cal.getTime());
          valView.setText(dateStr);
        }
      };
    }
    
    return dateSetListener;
  }
}
