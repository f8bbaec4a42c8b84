/*
 * A checkable list row that inflates its own children once XML inflation finishes, then forwards
 * title, icon and checked state to the inner TextView, ImageView and CheckBox. A list can treat
 * the row as checked exactly when that CheckBox is.
 */
package com.zendania.cm.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendania.cm.R;

public class FavouriteView extends LinearLayout implements Checkable {

    private TextView  title;
    private CheckBox checked;

    private ImageView image;

    public FavouriteView(Context context) {
        super(context);
    }

    public FavouriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setUpView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // With attachToRoot true the row layout becomes children of this view, so v is this view
        // and the lookups search those children.
        View v = inflater.inflate(R.layout.favourites_list_row, this, true);

        title = (TextView)v.findViewById(R.id.favourites_title);
        checked = (CheckBox)v.findViewById(R.id.favourites_select);
        image = (ImageView)v.findViewById(R.id.favourites_list_image);
    }

    public void setTitle(String titleStr) {
        title.setText(titleStr);
    }

    public void setIcon(int icon){
        image.setImageResource(icon);
    }

    @Override
    public boolean isChecked() {
        return checked.isChecked();
    }

    @Override
    public void setChecked(boolean arg0) {
        checked.setChecked(arg0);
    }

    @Override
    public void toggle() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child fields are set only here, so the setters and Checkable methods need the view
        // to have come from XML inflation.
        setUpView(getContext());
    }
}
