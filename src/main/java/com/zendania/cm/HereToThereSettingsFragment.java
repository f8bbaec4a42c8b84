/*
 * Shows the destinations as a multiple-choice list on which the user may mark at most three as
 * favourites, and writes the changes back when updateSettings is called. onCreateView builds the
 * adapter over copies of the provider's destinations and checks rows from the provider's own
 * favourite flags. A click listener undoes any check that would make more than three.
 * updateDestinationSelection later compares each row's checked state with the provider's list by
 * index and updates only the destinations that differ.
 */
package com.zendania.cm;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.cm.configuration.DestinationSettingsListAdapter;
import com.zendania.cm.heretothere.Destination;
import com.zendania.cm.heretothere.DestinationProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class HereToThereSettingsFragment extends SettingsFragment {
    /**
     * Copies of the provider's objects, so the adapter never changes the shared Destination
     * instances directly.
     */
    private List<Destination> destinations;
    private ListView destinationsList;
    private Logger log = Logger.getLogger(getClass().toString());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.info("onCreate");
        // Records a screen view as soon as the fragment is created; this needs the activity's
        // application to be a MainApplication.
        Tracker t = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
        t.setScreenName("SettingsFavourites_H2T");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.destinations_list, container, false);
        destinationsList = (ListView) view.findViewById(R.id.destinations_list);
        // Multiple-choice mode makes the ListView track checked positions, and both the limit
        // check and the save step read those positions.
        destinationsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        final DestinationProvider provider = DestinationProvider.getInstance(getActivity());
        // createCopy keeps the order, so row i here matches index i in the provider's list, which
        // the save step relies on.
        destinations = createCopy(provider.getDestinations());

        final DestinationSettingsListAdapter adapter = new DestinationSettingsListAdapter(getActivity(), destinations);
        destinationsList.setAdapter(adapter);

        // now set the selection state in the list to the selection property of the destination
        List<Destination> destinations = DestinationProvider.getInstance(getActivity()).getDestinations();
        // Starts each row's checked state from the stored favourite flag, by index.
        for (int i = 0; i < destinations.size(); i++) {
            Destination destination = destinations.get(i);
            destinationsList.setItemChecked(i, destination.isFavourite());
        }

        destinationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The ListView has already toggled the clicked row, so this count includes it.
                int selectionCount = destinationsList.getCheckedItemCount();
                int position = destinationsList.getPositionForView(view);
                SparseBooleanArray selectedBooleans = destinationsList.getCheckedItemPositions();
                boolean selected = selectedBooleans.get(position);
                // at most three favourites may be selected
                if (selected && selectionCount > 3) {
                    // If three rows are already checked and a fourth is tapped, the count is 4 and
                    // the row reads as checked, so it is unchecked again and the count goes back
                    // to 3.
                    destinationsList.setItemChecked(position, false);
                }

                // Lets the adapter redraw the rows after their checked state may have changed.
                adapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    /**
     * Writes the list's check marks back to the provider's own Destination objects, pairing them
     * by position.
     */
    private void updateDestinationSelection() {
        DestinationProvider destinationProvider = DestinationProvider.getInstance(getActivity());
        List<Destination> destinations = destinationProvider.getDestinations();
        SparseBooleanArray selectedBooleans = destinationsList.getCheckedItemPositions();

        for (int i = 0; i < destinations.size(); i++) {
            boolean selected = selectedBooleans.get(i);
            Destination destination = destinations.get(i);
            if (destination.isFavourite() != selected) {
                destination.setFavourite(selected);
                // Only destinations whose favourite flag changed are passed on, so the provider is
                // not sent unchanged entries.
                destinationProvider.updateDestination(destination, true);
            }
        }
    }

    /**
     * Nothing is saved while rows are toggled; the changes reach the provider only when this is
     * called.
     */
    @Override
    public void updateSettings() {
        updateDestinationSelection();
    }

    /**
     * Returns a new list with one copy of each destination in the same order; an empty list gives
     * an empty list.
     */
    private List<Destination> createCopy(List<Destination> originalList) {
        List<Destination> newList = new ArrayList<Destination>();
        for (Destination origDestination : originalList) {
            newList.add(origDestination.copy());
        }
        return newList;
    }
}
