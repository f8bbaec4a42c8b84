package com.zendania.cm.find;

import android.app.ActionBar;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.CursorAdapter;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;

import com.zendania.android.maps.GeocodeTaskListener;
import com.zendania.android.maps.GeocodingTask;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.ui.CustomAlertDialog;

import java.util.logging.Logger;

/**
 * Location search fragment. Loader 0 feeds typed text to the place provider for suggestions, and
 * GeocodingTask resolves queries. Subclasses supply performSearch and processNewLocation.
 */
public abstract class AbstractSearchFragment extends DisplayLocation
		implements LoaderManager.LoaderCallbacks<Cursor>, GeocodeTaskListener
{

	private final Logger log = Logger.getLogger(getClass().toString());
	private GeocodingTask geocodingTask;

	/**
	 * Performs the search for the current location.
	 */
	protected abstract void performSearch();

	/**
	 * Process and validate new location.
	 * 
	 * @param query
	 *          text used to try to find a search result (eg address, place id)
	 */
	protected abstract void processNewLocation(String query);

	/**
	 * A new location has been found, now what do we do with it.
	 * 
	 * @param location
	 *          the new location
	 * @param address
	 *          address name for the new location
	 */
	@Override
	public abstract void updateNewLocation(Location location, String address);

	/** Action bar of the hosting activity */
	protected ActionBar actionBar;
	/** The main pager responsible for managing the search result fragments */
	protected ViewPager pager;
	/** Result view pager adapter */
	protected FragmentStatePagerAdapter adapter;
	/**
	 * The search view of the search menu item. Used to get and set the query
	 * criteria.
	 */
	protected SearchView searchView;

	/**
	 * Cursor adapter for auto-complete suggestions for location search.
	 */
	protected CursorAdapter searchAdapter = null;

	/**
	 * text of searcher query, used as input for search and displayed in the
	 * SearchView
	 */
	protected String queryText = null;

	/**
	 * Index of the search hint result in the ListView of suggestions in the
	 * SearchView.
	 * 
	 * -1 indicates no selection item has been selected.
	 */
	protected int selectedPosition = -1;

	/**
	 * Show a dialog informing the user of an error.
	 */
	@Override
	protected void showErrorDialog(String message)
	{

		// build an alert dialog to display the errors
		CustomAlertDialog alertDialog;

		alertDialog = new CustomAlertDialog(getActivity());

		alertDialog.setMessage(message);
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
    		new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}
		);
		alertDialog.show();
	}

	/**
	 * The background step does nothing. onPostExecute runs on the UI thread and sets the pager
	 * adapter only when one exists; pager must be set by then.
	 */
	public class SetAdapterTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if (adapter != null)
			{
				pager.setAdapter(adapter);
			}
		}
	}

	@Override
	public void updateLocation(Location location)
	{
		// Delegates to the two-argument form, which stores the location and starts a search.
		updateLocation(location, false);
	}

	@Override
	protected void updateLocation(Location location, boolean updateAddressReq)
	{
		// Calls the superclass one-argument version, which only stores the location. The override
		// above would route straight back here.
		super.updateLocation(location);
		performSearch();
	}

	/**
	 * 
	 * Sets up a geocoding task for finding locations based on a query string.
	 * 
	 * @param query location are required for
	 */
	protected void getQueryLocation(String query)
	{
		// A new task is created for each query and given the region string.
		geocodingTask = new GeocodingTask(getActivity(), 
			getActivity().getString(R.string.region), "Search", this);
		geocodingTask.execute(query);
	}

	/**
	 * Convenience method for configuring the search view.
	 * <p>
	 * Sets up the configuration for the search, and provides a query listener to
	 * act upon an onQueryTextSubmit event.
	 * 
	 * @param searchView
	 *          which is used to enter a search query
	 * @param searchItem
	 *          MenuItem containing the search view
	 */
	protected void configureSearch(final SearchView searchView, final MenuItem searchItem)
	{
		SearchManager searchManager = (SearchManager) getActivity().
			getSystemService(Context.SEARCH_SERVICE);

		// get application as MainApplication
		MainApplication application = (MainApplication) getActivity().getApplication();

		// the searchable activity is the application's main activity
		ComponentName name = new ComponentName(
			getActivity(), application.getMainActivityClass());

		// Starts with no cursor. onLoadFinished swaps in one that has the "description" column
		// this adapter maps.
		searchAdapter = new SimpleCursorAdapter(
			getActivity(), R.layout.location_row, null,
			new String[] { "description" },
			new int[] { android.R.id.text1 }, 0);

		SearchableInfo info = searchManager.getSearchableInfo(name);

		searchView.setSearchableInfo(info);
		searchView.setIconifiedByDefault(true);
		searchView.setSuggestionsAdapter(searchAdapter);
		searchView
				.setOnQueryTextListener(new SearchView.OnQueryTextListener()
				{
					@Override
					public boolean onQueryTextSubmit(String query)
					{
						searchView.clearFocus();
						searchItem.collapseActionView();

						queryText = query;
						AbstractSearchFragment.this.processNewLocation(query);
						// Reset after processing, so the next typed query is not taken for a
						// suggestion pick.
						selectedPosition = -1; // invalidate selection

						return true;
					}

					@Override
					public boolean onQueryTextChange(String newText)
					{
						boolean result = true;

						String tempQueryText = null;
						if (!TextUtils.isEmpty(newText))
						{
							tempQueryText = newText;
						}

						// Empty text counts as null, so clearing the box twice, or retyping the
						// same text, does not reload.
						if ((queryText == null && tempQueryText == null)
								|| ((queryText != null) && queryText.equals(tempQueryText)))
						{

							// don't reload same query
							result = true;
						}
						else
						{

							queryText = tempQueryText;
							// Clearing the text sets queryText to null without starting a load, so
							// the last suggestions stay in the adapter.
							if (queryText != null)
							{
								// start loading search result
								getLoaderManager().restartLoader(0, null,
										AbstractSearchFragment.this);
							}
							// False lets the SearchView do its default handling for the changed
							// text.
							result = false;
						}
						return result;
					}
				});

		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener()
		{
			@Override
			public boolean onSuggestionSelect(int position)
			{
				// False keeps the SearchView's default behaviour for keyboard selection.
				return false;
			}

			/**
			 * Controls what to do/display when a location auto-completion is
			 * selected.
			 * 
			 * This is done by overriding the method to not replace the query text
			 * with the selected auto-complete result, then explicitly setting the
			 * text. This allows the values to be pulled out of the supplied cursor when
			 * submitted.
			 */
			@Override
			public boolean onSuggestionClick(int position)
			{

				// Must be set before setQuery: submitting calls onQueryTextSubmit straight away,
				// and processNewLocation can read this position there.
				selectedPosition = position;

				// get cursor of search results from suggestion adapter
				CursorAdapter selectedView = searchView.getSuggestionsAdapter();
				Cursor cursor = (Cursor) selectedView.getItem(position);

				// extract the selected item data to display in search view
				int index = cursor.getColumnIndexOrThrow("description");
				String str = cursor.getString(index);

				searchView.setQuery(str, true);

				// True stops the SearchView from replacing the text itself; setQuery above has
				// already done it.
				return true;
			}
		});

	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0)
	{
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle)
	{

		// get application as MainApplication
		MainApplication application = (MainApplication) getActivity().getApplication();

		CursorLoader cLoader = null;
		// Id 0 loads suggestions and id 1 loads place details. Both pass queryText and the region
		// as selection arguments. Any other id returns null.
		if (loaderId == 0)
		{
			cLoader = new CursorLoader(getActivity(),
					application.getPlaceProviderSearchUri(), null, null, new String[] {
							queryText, getActivity().getString(R.string.region) },
					null);
		}
		else if (loaderId == 1)
		{
			cLoader = new CursorLoader(getActivity(), application.getPlaceProviderDetailsUri(),
					null, null, new String[] { queryText,
							getActivity().getString(R.string.region) }, null);
		}
		return cLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{

		// replaces the values from DB with place names
		MatrixCursor newCursor = new MatrixCursor(new String[] {
				BaseColumns._ID, "description" });

		// Row 0 is the "near me" entry, so suggestion position p > 0 is provider row p - 1.
		int count = 0;

		// add suggestion to use current location as the first row
		String addressRow[] = { Integer.toString(count++),
				getActivity().getString(R.string.near_me) };
		newCursor.addRow(addressRow);

		// Column 1 of the provider cursor is taken as the description. Reading starts from the
		// cursor's first row.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext())
		{
			addressRow = new String[] {
					Integer.toString(count++), cursor.getString(1) };
			newCursor.addRow(addressRow);
		}

		searchAdapter.swapCursor(newCursor);
	}

}
