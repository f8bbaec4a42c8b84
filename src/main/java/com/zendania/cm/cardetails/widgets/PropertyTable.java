package com.zendania.cm.cardetails.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Custom view that can host AbstractPropertyViewer views.
 * Used to implement switching all child property views in and out of edit mode with one call.
 */
public class PropertyTable extends LinearLayout
{
    ArrayList<AbstractPropertyViewer> propViewers = new ArrayList<AbstractPropertyViewer>();


    public PropertyTable(Context context)
    {
        super(context);
        init(context, null);
    }


    public PropertyTable(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }


    public PropertyTable(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
    }


    /**
     * Only direct children are collected, and only on attach; viewers nested deeper or added after
     * attach are left out of edit mode switching.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // collect the property viewer children
        propViewers.clear();
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChildAt(i) instanceof AbstractPropertyViewer) {
                propViewers.add((AbstractPropertyViewer)getChildAt(i));
            }
        }

    }


    /**
     * This is used as a way of keeping in sync the edit mode state of all properties in the table:
     * the property table propagates the edit mode state to its property viewer children.
     */
    public void setEditMode(boolean flag)
    {
        // Viewers are switched in child order. PropertyViewer and PostcodeStatePropertyViewer each
        // ignore a call that does not change their mode.
        for (int i = 0; i < propViewers.size(); ++i) {
            propViewers.get(i).setEditModeOn(flag);
        }
    }

    public int getPropertyCount() {
        return propViewers.size();
    }

    /**
     * The index follows the collection order above; anything outside 0 to getPropertyCount() - 1
     * throws IndexOutOfBoundsException.
     */
    public AbstractPropertyViewer getPropertyViewerAt(int index) {
        return propViewers.get(index);
    }


}
