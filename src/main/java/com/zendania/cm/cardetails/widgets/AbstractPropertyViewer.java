/*
 * Base for a labelled property row: the constructor inflates a layout chosen by the subclass into
 * this group, the row's first child is the name label, and measure and layout pass straight
 * through to that single inflated row.
 */
package com.zendania.cm.cardetails.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendania.cm.ecodrive.Utils;

public abstract class AbstractPropertyViewer extends ViewGroup
{
  protected String propName = null;
  protected TextView propNameView = null;
  /**
   * Root of the inflated layout; it stays null only if the inflater service was unavailable.
   */
  ViewGroup rowView = null;

  public AbstractPropertyViewer(Context context)
  {
    super(context);
    init(context, null);
  }

  public AbstractPropertyViewer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context, attrs);
  }

  public AbstractPropertyViewer(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context, attrs);
  }
  
  /**
   * getViewerLayout runs from the superclass constructor, before subclass field initialisers, so
   * overrides must not rely on subclass instance fields. With attachToRoot true, inflate returns
   * this group, so getChildAt(0) picks the inflated layout's root.
   */
  private void init(Context context, AttributeSet attrs)
  {
    LayoutInflater rhInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (rhInflater != null)
    {
      rowView = (ViewGroup)rhInflater.inflate(getViewerLayout(context, attrs), this, true);
      rowView = (ViewGroup)rowView.getChildAt(0);
    }
  }
  
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    rowView.layout(0, 0, r - l, b - t);
  }
  
  /**
   * Width is fixed exactly at the resolved size and height is capped by it; this view then takes
   * the row's measured height.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int w = Utils.measure(widthMeasureSpec, 200);
    int h = Utils.measure(heightMeasureSpec, 200);
    
    final int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
    final int heightSpec = 
      MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
    
    rowView.measure(widthSpec, heightSpec);
    setMeasuredDimension(w, rowView.getMeasuredHeight());
  }
  
  /**
   * A name set before attachment is applied here; setPropName covers later changes.
   */
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    
    propNameView = (TextView)rowView.getChildAt(0);
    propNameView.setText(propName);
  }
  
  protected abstract boolean isEditable();
  
  protected abstract boolean isEditModeOn();
  
  protected abstract void setEditModeOn(boolean val);
  
  protected abstract int getViewerLayout(Context context, AttributeSet attrs);
  
  public void setPropName(String name)
  {
    this.propName = name;
    if (propNameView != null)
    {
      propNameView.setText(propName);
    }
  }
}
