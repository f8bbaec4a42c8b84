/*
 * Builds non-selectable section header rows for the navigation drawer list through a static
 * factory. The id and label are fixed at creation, and the row reports no icon and no action bar
 * update.
 */
package com.zendania.android.navigation;

/**
 * Section header row of the navigation drawer; getType() always returns SECTION_TYPE (0).
 */
public class NavigationSection implements NavigationItem {

    public static final int SECTION_TYPE = 0;

    private int id;
    private String label;

    /**
     * Private, so create is the only way to obtain a section.
     */
    private NavigationSection() {
    }

    public static NavigationSection create(int id, String label) {
        NavigationSection section = new NavigationSection();
        section.id = id;
        section.label = label;
        return section;
    }

    public int getType() {
        return SECTION_TYPE;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getIcon() {
        return 0;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean updateActionBarTitleAndIcon() {
        return false;
    }
}
