package com.zendania.android.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendania.android.R;
import com.zendania.android.ui.utils.ThemeUtilities;

/**
 * Base adapter for Navigation drawer list
 */
public class NavigationListAdapter extends ArrayAdapter<NavigationItem> {

    private LayoutInflater inflater;
    private Typeface typeface = Typeface.DEFAULT;
    private Context context;

    /**
     * customize typeface
     * 
     * @param context
     * @param textViewResourceId
     * @param objects
     * @param typeface
     */
    public NavigationListAdapter(Context context, int textViewResourceId, NavigationItem[] objects, Typeface typeface) {
        super(context, textViewResourceId, objects);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The typeface is applied only to selectable item labels, and only when the view is
        // inflated.
        this.typeface = typeface;
    }     

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = null;
        // Type 1 rows must be NavigationSelectionItem and all other rows NavigationSection, or the
        // casts below throw.
        NavigationItem menuItem = getItem(position);
        // type 1 is a selectable item, anything else a section header
        if (menuItem.getType() == 1) {
            v = getItemView(convertView, parent, menuItem);

        } else {
            v = getSectionView(convertView, parent, menuItem);
        }

        return v;
    }

    /**
     * Navigation item.
     *
     * @param convertView a {@link android.view.View} object.
     * @param parentView a {@link android.view.ViewGroup} object.
     * @param navSelectionItem a {@link com.zendania.android.navigation.NavigationItem} object.
     * @return a {@link android.view.View} object.
     */
    public View getItemView(View convertView, ViewGroup parentView, NavigationItem navSelectionItem) {

        // cast to navigation selection item
        NavigationSelectionItem menuItem = (NavigationSelectionItem) navSelectionItem;

        // holder pattern
        NavigationSelectionHolder navSelectionHolder = null;
        // A recycled view always has the same row type, because getItemViewType separates them, so
        // its tag holds the matching holder.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.navigation_menu_item, parentView, false);

            // set item content in view
            TextView labelView = (TextView) convertView.findViewById(R.id.menu_item_label);
            labelView.setTypeface(typeface);

            ImageView iconView = (ImageView) convertView.findViewById(R.id.menu_item_icon);
            ImageView notificationView = (ImageView) convertView.findViewById(R.id.notification_icon);
            navSelectionHolder = new NavigationSelectionHolder();
            navSelectionHolder.labelView = labelView;
            navSelectionHolder.iconView = iconView;
            navSelectionHolder.notificationView = notificationView;
            convertView.setTag(navSelectionHolder);
        }

        if (navSelectionHolder == null) {
            navSelectionHolder = (NavigationSelectionHolder) convertView.getTag();
        }

        navSelectionHolder.labelView.setText(menuItem.getLabel());
        navSelectionHolder.iconView.setImageResource(menuItem.getIcon());

        // check if this menu item can have notification and it has at least one to notify
        if (menuItem.isCanHaveNotification() && menuItem.getCount() > 0) {
            navSelectionHolder.notificationView.setImageDrawable(createNotificationImage(menuItem.getCount()));
        } else {
            navSelectionHolder.notificationView.setImageDrawable(null);
        }

        if (menuItem.isEnabled()) {
            convertView.setBackgroundResource(ThemeUtilities.getResourceId(context, R.attr.navigation_item_background));
        } else {
            convertView.setBackgroundResource(R.drawable.navigation_item_background_disabled);
        }

        // Disabled items stay clickable; only their background marks them as disabled.
        convertView.setEnabled(true);

        return convertView;

    }

    /**
     * more complex , generate an image drawable which will paint on create
     * 
     * @param count
     * @return
     */
    private BitmapDrawable createNotificationImage(int count) {
        BitmapFactory.Options myOptions = new BitmapFactory.Options();
        // The bitmap must be mutable, because a Canvas cannot wrap an immutable bitmap.
        myOptions.inMutable = true;
        Bitmap notificationBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.notification_image_bground, myOptions);
        Canvas tempCanvas = new Canvas(notificationBitmap);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The 12-unit text size is scaled by screen density, e.g. 24 px at density 2.0.
        paint.setTextSize(12 * getContext().getResources().getDisplayMetrics().density);
        paint.setTextAlign(Align.CENTER);
        // Centre alignment puts the text at mid-width. The baseline sits at three quarters of the
        // height, e.g. 30 px for a 40 px bitmap, using integer division.
        tempCanvas.drawText(Integer.toString(count), notificationBitmap.getWidth() / 2, notificationBitmap.getHeight() * 3 / 4, paint);

        return new BitmapDrawable(getContext().getResources(), notificationBitmap);
    }

    private class NavigationSectionHolder {
        private TextView labelView;
    }

    private static class NavigationSelectionHolder {
        private TextView labelView;
        private ImageView iconView;
        private ImageView notificationView;
    }

    /**
     * getSectionView.
     *
     * @param convertView a {@link android.view.View} object.
     * @param parentView a {@link android.view.ViewGroup} object.
     * @param navigationItem a {@link com.zendania.android.navigation.NavigationItem} object.
     * @return a {@link android.view.View} object.
     */
    public View getSectionView(View convertView, ViewGroup parentView, NavigationItem navigationItem) {
        // cast NavigationItem to NavigationSection
        NavigationSection sectionItem = (NavigationSection) navigationItem;

        // holder pattern
        NavigationSectionHolder navSectionHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.navigation_menu_header, parentView, false);

            // set header content in the view
            TextView labelView = (TextView) convertView.findViewById(R.id.menu_section_title);

            navSectionHolder = new NavigationSectionHolder();
            navSectionHolder.labelView = labelView;

            convertView.setTag(navSectionHolder);
        }

        if (navSectionHolder == null) {
            navSectionHolder = (NavigationSectionHolder) convertView.getTag();
        }

        navSectionHolder.labelView.setText(sectionItem.getLabel());
        return convertView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ArrayAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        // Every row is enabled, including section headers, so header clicks also reach selectItem.
        return true;
    }

    /**
     * getViewTypeCount.
     *
     * @return a int.
     */
    @Override
    public int getViewTypeCount() {
        // ListView needs every view type in 0..1, so getType may only return 0 or 1.
        return 2;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ArrayAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // The item type doubles as the view type, which keeps recycled views matched to their
        // layout.
        return this.getItem(position).getType();
    }

}
