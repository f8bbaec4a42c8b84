/*
 * Gives fragments that show destinations a link to their HereToThereFragment parent, which handles
 * adding and viewing; setParent must run before addDestination or viewDestination, which call the
 * parent directly.
 */
package com.zendania.cm.heretothere;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Base class for fragments that show destinations, so they can share code.
 *
 */
public abstract class DestinationFragment extends Fragment {
    private HereToThereFragment parent;

	protected abstract void setDestinations(List<Destination> destinations);

    protected void addDestination() {
        parent.addDestination();
    }

    protected void viewDestination(int index) {
        parent.viewDestination(index);
    }

    public void setParent(HereToThereFragment parent) {
        this.parent = parent;
    }

    public HereToThereFragment getParent() {
        return this.parent;
    }

    public abstract void redraw();
}
