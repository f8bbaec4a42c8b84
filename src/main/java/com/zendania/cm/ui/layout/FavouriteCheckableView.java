/*
 * List row that keeps its own checked flag and mirrors it onto the first CheckBox found in its
 * subtree, so a list's checked state can drive that box. A state set before inflation finishes is
 * applied once the box is found.
 */
package com.zendania.cm.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Checkable list row whose checked state is shown by the first CheckBox among its children.
 */
public class FavouriteCheckableView extends LinearLayout implements Checkable {

    private CheckBox checkBox;
    private boolean checked;

    public FavouriteCheckableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = findCheckBox(this);
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    /**
     * Searches depth-first in child order, so a CheckBox inside an earlier nested group wins over
     * one that comes later at a shallower level.
     */
    private CheckBox findCheckBox(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CheckBox) {
                return (CheckBox) child;
            }
            if (child instanceof ViewGroup) {
                CheckBox found = findCheckBox((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // The box stays null if the layout has none, and the flag is still kept for isChecked().
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
