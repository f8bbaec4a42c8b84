/*
 * Phone property row that keeps the raw number itself. Outside edit mode the number appears as a
 * tel: link and a press starts a call; in edit mode it is shown as plain text. Typed changes reach
 * the stored number only when edit mode is switched off.
 */
package com.zendania.cm.cardetails.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;

import com.zendania.cm.R;

public class PhonePropertyViewer extends ClickablePropertyViewer
{
  private String value = null;
  private String name = null;

  public PhonePropertyViewer(Context context)
  {
    super(context);
  }

  public PhonePropertyViewer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public PhonePropertyViewer(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * Outside edit mode the superclass gets null and the text is then replaced by the link, so a
   * blank number leaves the field empty.
   */
  @Override
  public void setProperty(String name, String val)
  {
    this.name = name;
    this.value = val;
    if (!isEditModeOn())
    {
      super.setProperty(name, null);
      if ((value != null) && (value.trim().length() > 0))
      {
        valView.setText(Html.fromHtml("<a href=\"tel:" + val + "\">" + val + "</a>"));
        valView.setLinkTextColor(getResources().getColorStateList(R.color.edit_text_answer_color));
      }
    }
    else
    {
      super.setProperty(name, val);
    }
  }
  
  @Override
  protected Runnable getClickAction()
  {
    return new Runnable()
    {
      
      @Override
      public void run()
      {
        // A press in edit mode, or on a blank number, does nothing.
        if ((!isEditModeOn()) && (value != null) && (value.trim().length() > 0))
        {
          Intent callIntent = new Intent(Intent.ACTION_CALL);
          callIntent.setData(Uri.parse("tel:" + value));
          getContext().startActivity(callIntent);
        }
      }
        
    };
  }

  @Override
  public String getValue()
  {
    // Returns the stored number, not the field's current text.
    return value;
  }

  /**
   * Runs after the mode flips: leaving edit mode with "555" typed stores "555" and shows it as a
   * link, while entering edit mode shows the stored number as plain text.
   */
  @Override
  protected void editModeChanged()
  {
    if (!isEditModeOn())
    {
      setProperty(name, valView.getText().toString());
    }
    else
    {
      setProperty(name, value);
    }
  }

}
