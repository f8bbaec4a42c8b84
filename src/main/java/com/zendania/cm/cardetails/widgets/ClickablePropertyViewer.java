/*
 * Adds a touch action to a property row. On each press the Runnable supplied by the subclass runs,
 * and returning false leaves the touch to the value view's own handling.
 */
package com.zendania.cm.cardetails.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public abstract class ClickablePropertyViewer extends PropertyViewer
{

  public ClickablePropertyViewer(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public ClickablePropertyViewer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ClickablePropertyViewer(Context context)
  {
    super(context);
  }
  
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    
    valView.setOnTouchListener(new View.OnTouchListener()
    {

      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          // getClickAction is called on every press, so a subclass that returns a new Runnable
          // creates one per touch.
          getClickAction().run();
        }
        
        return false;
      }
    });
  }
  
  protected abstract Runnable getClickAction();
}
