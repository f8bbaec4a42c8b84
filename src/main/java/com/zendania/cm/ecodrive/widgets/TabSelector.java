package com.zendania.cm.ecodrive.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.R;
import com.zendania.cm.ecodrive.Utils;

import java.util.ArrayList;

/**
 * Lays out its TextView children side by side as equal-width tabs with separatorWidth gaps between
 * them. The active tab is widened to cover the gaps next to it. Every child must be a TextView.
 */
public class TabSelector extends ViewGroup
        implements View.OnClickListener {
    private Context context;
    private int separatorWidth;
    int width = 0;
    int height = 0;
    int headerWidth = 0;
    /**
     * Null until onAttachedToWindow; measuring, layout and setActiveHeader all rely on it being
     * filled by then.
     */
    ArrayList<TextView> tabHeaders = null;
    /**
     * -1 means no tab is active. It becomes 0 on attach.
     */
    private int activeHeaderPos = -1;
    private ArrayList<TabSelectorListener> listenerList =
            new ArrayList<TabSelectorListener>();

    public TabSelector(Context context) {
        super(context);
        init(context);
    }

    public TabSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        //Background is painted by the child headers, so this view draws nothing itself.
        setWillNotDraw(true);


        separatorWidth = context.getResources().getInteger(R.integer.db_separator_width);
    }

    /**
     * Sets the active header (highlighted) and highlights (by painting)
     * the appropriate segment.
     */
    public void setActiveHeader(int headerIndex) {
        //Do nothing if index is off the end of the range.
        if(headerIndex < 0 || headerIndex > tabHeaders.size()-1) {
            // An out-of-range index changes nothing and notifies no listener.
            return;
        }

        activeHeaderPos = headerIndex;

        //Iterate the headers and configure based on it active status.
        for(int i=0; i<tabHeaders.size(); i++) {
            TextView view = tabHeaders.get(i);
            if(i == activeHeaderPos) {
                view.setBackgroundColor(getResources().getColor(
                        ThemeUtilities.getResourceId(context, R.attr.custom_color_a)));
                view.setTextColor(getResources().getColor(
                        ThemeUtilities.getResourceId(context, R.attr.button_text)));
            } else {
                view.setBackgroundColor(getResources().getColor(
                        R.color.custom_color_b));
                view.setTextColor(getResources().getColor(
                        R.color.sub_menu_text_color));
            }
        }


        //Request a re-layout to ensure that new colour segment is highlighted.
        requestLayout();

        //Update listeners as appropriate.
        fireOnTabSelected(tabHeaders.get(activeHeaderPos).getId());
    }

    /**
     * Add a tab selector listener to the listener list if it isn't
     * already listening.
     */
    public void addListener(TabSelectorListener l) {
        // Duplicates are ignored, so each listener hears a selection once.
        if(!listenerList.contains(l)) {
            listenerList.add(l);
        }
    }

    /**
     * Remove a tab selector listener from the list.
     */
    public void removeListener(TabSelectorListener l) {
        listenerList.remove(l);
    }

    /**
     * Iterate listeners and update tab selection.
     */
    public void fireOnTabSelected(int tabID) {
        // Listeners receive the header's view id, not its position.
        for(int i=0; i<listenerList.size(); i++) {
            listenerList.get(i).onTabSelected(tabID);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        width = Utils.measure(widthMeasureSpec, 200);
        height = Utils.measure(heightMeasureSpec, 200);
        setMeasuredDimension(width, height);

        //Measure the child headers.
        int tabCount = tabHeaders.size();
        // Example: width 300, 3 tabs and separator 6 give (300 - 12) / 3 = 96 per tab. At least
        // one child is needed, or this divides by zero.
        headerWidth = (width - (tabCount-1)*(separatorWidth))/tabCount;
        for(int i=0; i<tabCount; i++) {
            //Increment for better display. (Accounts for separators.) For now
            //just use to highlight/isolate the active header.
            int segmentWidth = headerWidth;
            if(i == activeHeaderPos) {
                // The active tab is measured with the width onLayout gives it: two separators
                // wider in the middle, one separator wider at either end.
                segmentWidth += separatorWidth;
                if(i > 0 && i < tabCount-1) {
                    segmentWidth += separatorWidth;
                }
            }


            tabHeaders.get(i).measure(MeasureSpec.makeMeasureSpec(segmentWidth,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height,
                            MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed,
                            int l,
                            int t,
                            int r,
                            int b) {
        // Running x position of the next tab's left edge.
        int initialPad = 0;

        //Layout child elements.
        int tabCount = tabHeaders.size();
        for(int i=0; i<tabCount; i++) {
             //Keep track of headering widths.
            int actualHeaderWidth = headerWidth;

            if(i == activeHeaderPos) {
                //first header.
                if(i == 0) {
                    //Increment the header width. (Accounts for missing separator.)
                    actualHeaderWidth += separatorWidth;
                } else if(i > 0 && i < tabCount-1) {
                    //Middle header.
                    actualHeaderWidth += separatorWidth*2;
                    // A middle active tab starts one separator early and grows by two, covering
                    // the gaps on both sides. Example: width 96, separator 6, tab 1 active: tab 0
                    // at 0-96, tab 1 at 96-204, tab 2 at 204-300.
                } else {
                    //Last header.
                    actualHeaderWidth += separatorWidth;
                }
            } else {
                //Normal.
                if(i > 0 && (i-1) != activeHeaderPos) {
                        // No gap is added after the active tab because it already covers it.
                        initialPad += separatorWidth;
                }
            }

            tabHeaders.get(i).layout(initialPad, 0, initialPad+actualHeaderWidth, height);
            initialPad += actualHeaderWidth;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //Get refs to the child views (headers).
        tabHeaders = new ArrayList<TextView>();
        int orderedTabCount = getChildCount();
        for(int i=0; i<orderedTabCount; i++) {
            // Clicks come back to onClick, which finds the tab by matching view ids.
            tabHeaders.add(i, (TextView) getChildAt(i));

            //Set click listeners on the headers.
            tabHeaders.get(i).setOnClickListener(this);
        }

        //Call set active header to initialise the geometry and highlight the first tab.
        setActiveHeader(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * A view (tab header) has been selected - query the id and set it active by
     * iterating the headers and comparing the ids, and handle for invalid id.
     */
    @Override
    public void onClick(View view) {
        // -1 is View.NO_ID, so a view without an id cannot be matched. If two tabs share an id,
        // the first one wins.
        if(view.getId() == -1) {
            //Do nothing.
            return;
        }

        for(int i=0; i<tabHeaders.size(); i++) {
            if(tabHeaders.get(i).getId() == view.getId()) {
                setActiveHeader(i);
                break;
            }
        }
    }
}
