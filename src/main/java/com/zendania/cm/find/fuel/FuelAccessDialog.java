/*
 * A LinearLayout that fills itself from the fuel_access_dialog layout, so it shows the same
 * content whether it is built in code or declared in XML.
 */
package com.zendania.cm.find.fuel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zendania.cm.R;

public class FuelAccessDialog extends LinearLayout
{
    public FuelAccessDialog(Context context)
    {
        super(context);
        setupView();
    }

    public FuelAccessDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupView();
    }

    public FuelAccessDialog(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setupView();
    }

    private void setupView()
    {
        // Every constructor calls this, and it attaches the inflated layout as children of this
        // view.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fuel_access_dialog, this, true);
    }
}
