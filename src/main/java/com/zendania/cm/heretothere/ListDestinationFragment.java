/*
 * List page of the destination pager: it shows destinations through DestinationListAdapter in a
 * ListView that is created once and moved into each new layout. Tapping a destination row calls
 * viewDestination; any row past the end calls addDestination. setDestinations can arrive before or
 * after the view exists, so the list is stored and applied when the adapter is created.
 */
package com.zendania.cm.heretothere;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendania.cm.R;

import java.util.List;
import java.util.logging.Logger;

public class ListDestinationFragment extends DestinationFragment
{
	private final Logger log = Logger.getLogger(ListDestinationFragment.class.getSimpleName());
	private DestinationListAdapter adapter;
	private ListView listView;
    /**
     * Last list received; it seeds each new adapter and decides which rows are past the end in the
     * click handler.
     */
    private List<Destination> destinations;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		log.info("onCreate");
	}

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) 
	{
        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.here_to_there_list, container, false);
        initialiseList(view);
        log.info("onCreateView");
        // A new adapter for each view, seeded with the stored list.
        adapter = new DestinationListAdapter(getActivity(), this);
		adapter.setDestinations(destinations);
        getListView().setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

	private ListView getListView()
	{
		return listView;
	}

	private void initialiseList(LinearLayout view)
	{
		// The ListView and its click handler are built once and kept across view recreation.
		if (listView == null)
		{
			listView = new ListView(getActivity());
			listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
            listView.setDividerHeight(1);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                {
                    // Rows past the last destination act as the "add destination" entry
                    if(position >= destinations.size())
                    {
                        addDestination();
                    }
                    else
                    {
                        viewDestination(position);
                    }
                }
            });
		}
		// A View can have only one parent, so the ListView is detached from the previous layout
		// before being added to the new one.
		if (listView.getParent() != null)
		{
			((ViewGroup) listView.getParent()).removeView(listView);
		}
		view.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void setDestinations(List<Destination> destinations)
	{
        this.destinations = destinations;
        // Before onCreateView there is no adapter, so the list is only stored for later.
        if (adapter != null)
		{
            adapter.setDestinations(destinations);
            adapter.notifyDataSetChanged();
			if(getListView() != null)
			{
                getListView().setAdapter(adapter);
			}
		}
	}

	@Override
	public void redraw()
	{
	}
}
