/*
 * Wraps an inflated two-button bar as a single view. Construction inflates the bar layout, finds
 * its cancel and OK buttons, and lets an okBtnText XML attribute relabel the OK button. Measure
 * and layout give the full width to the bar and take its height. Callers attach click handling
 * through the two button getters and may restyle both labels with setButtonTextTypeface.
 */
package com.zendania.cm.cardetails.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import com.zendania.cm.R;
import com.zendania.cm.ecodrive.Utils;

public class OKCancelButtonBar extends ViewGroup
{
  private Button cancelButton = null;
  private Button doneButton = null;
  private ViewGroup barView = null;
  /**
   * Kept for the setTextAppearance calls in setButtonTextTypeface.
   */
  private Context context;

  public OKCancelButtonBar(Context context)
  {
    super(context);
    init(context, null);
  }

  public OKCancelButtonBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context, attrs);
  }

  public OKCancelButtonBar(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context, attrs);
  }
  
  private void init(Context context, AttributeSet attrs)
  {
    this.context = context;
    LayoutInflater rhInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (rhInflater != null)
    {
      barView = (ViewGroup)rhInflater.inflate(R.layout.cd_ok_cancel_btn_bar, this, true);
      // With attachToRoot true, inflate returns this group, so the bar itself is its first child.
      barView = (ViewGroup)barView.getChildAt(0);
      cancelButton = (Button)barView.findViewById(R.id.cancel_btn);
      doneButton = (Button)barView.findViewById(R.id.ok_btn);
      if (attrs != null)
      {
        // The TypedArray is recycled once it has been read; the OK button keeps its layout text
        // when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OKCancelBtnBar);
        String okBtnTxt = a.getString(R.styleable.OKCancelBtnBar_okBtnText);
        if (okBtnTxt != null)
        {
          doneButton.setText(okBtnTxt);
        }
        a.recycle();
      } // if (attrs != null)
    }
  }

  @Override
  protected void onAttachedToWindow()
  {
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Same sizing as the property rows: exact width, capped height, and the final height is taken
    // from the bar.
    int w = Utils.measure(widthMeasureSpec, 200);
    int h = Utils.measure(heightMeasureSpec, 200);
    
    final int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
    final int heightSpec = 
      MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
    
    barView.measure(widthSpec, heightSpec);
    setMeasuredDimension(w, barView.getMeasuredHeight());
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    barView.layout(0, 0, r - l, b - t);
  }
  
  public Button getCancelButton()
  {
    return cancelButton;
  }
  
  public Button getDoneButton()
  {
    return doneButton;
  }
  
  /**
   * Requires both buttons to have been found during inflation. tf is applied first, then the OK
   * button gets the neutral style and the cancel button the negative style.
   */
  public void setButtonTextTypeface(Typeface tf)
  {
    cancelButton.setTypeface(tf);
    doneButton.setTypeface(tf);
    doneButton.setTextAppearance(context, R.style.dialog_neutral_button);
    cancelButton.setTextAppearance(context, R.style.dialog_negative_button);
  }
}
