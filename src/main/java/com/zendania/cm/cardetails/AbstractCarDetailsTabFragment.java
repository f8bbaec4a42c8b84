package com.zendania.cm.cardetails;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendania.cm.R;
import com.zendania.cm.cardetails.model.CarDetailsModel;
import com.zendania.cm.cardetails.widgets.PropertyTable;

/**
 * Base for one tab of the car details screen. Subclasses supply the layout and copy values between
 * the tab's PropertyTable and a CarDetailsModel.
 */
public abstract class AbstractCarDetailsTabFragment extends Fragment {
    protected PropertyTable table = null;
    protected boolean editModeOn = false;
    protected boolean dataRefreshNeeded = false;
    protected boolean initialized = false;

    public AbstractCarDetailsTabFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getTabViewLayoutId(), container, false);

        // The layout must contain a PropertyTable with id cd_car_info_table. Until this runs,
        // table is null, so setInEditMode must not change the mode before the view exists.
        table = (PropertyTable) view.findViewById(R.id.cd_car_info_table);
        // The new table starts out of edit mode, so the flag starts over with it and a later
        // setInEditMode(true) reaches the table.
        editModeOn = false;

        return view;
    }

    protected abstract int getTabViewLayoutId();

    public  void setInEditMode(boolean inEditMode) {
        // Only a real change reaches the table, so repeated calls with the same value do nothing.
        if (editModeOn != inEditMode) {
            editModeOn = inEditMode;
            table.setEditMode(inEditMode);
        }
    }

    public boolean isInEditMode() {
        return editModeOn;
    }

    protected abstract void populate(CarDetailsModel data);

    protected abstract void populateModel(CarDetailsModel model);

    /**
     * Call this method to invalidate the data.
     * Use the isDataValid method to check if the table is valid or not.
     */
    public void invalidateData() {
        dataRefreshNeeded = true;
    }

    /**
     * Stays false from invalidateData until a subclass's populate clears dataRefreshNeeded.
     */
    public boolean isDataValid() {
        return !dataRefreshNeeded;
    }

}
