package com.zendania.android.navigation;

/**
 * 
 * Items that can be added to the navigation list view
 */
public class NavigationListViewItem {

    private int title;
    private int icon;
    private boolean isHeading;

    /**
     * NavigationListViewItem
     * 
     * @param title
     * @param icon
     */
    public NavigationListViewItem(int title, int icon) {
        // Items built without the flag are never headings.
        this(title, icon, false);
    }

    /**
     * NavigationListViewItem
     * 
     * @param title
     * @param icon
     * @param isHeading
     */
    public NavigationListViewItem(int title, int icon, boolean isHeading) {
        this.title = title;
        this.icon = icon;
        // isHeading cannot change after construction.
        this.isHeading = isHeading;
    }

    /**
     * @return
     */
    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Get the isHeading for this {@link NavigationListViewItem}
     * 
     * @return
     */
    public boolean isHeading() {
        return isHeading;
    }

}
