package com.zendania.cm.ecodrive.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendania.cm.R;
import com.zendania.cm.ecodrive.model.AbstractEcoDriveModel;
import com.zendania.cm.ecodrive.model.DriverBehaviourModel;
import com.zendania.cm.ecodrive.model.EcoDriveModelListener;
import com.zendania.cm.ecodrive.model.GreenDrivingModel;

import java.util.ArrayList;

/**
 * This class is used to display a table of statistics associated with one of the
 * abstract models. Each row of the table is initialised using the
 * activeModel so that the same table view and code can be
 * used for each of the different models.
 *
 */
public class StatsTable extends LinearLayout
        implements EcoDriveModelListener
{
    /**
     * Set by the first setModel call only, so the table stays bound to one model and registers as
     * its listener once.
     */
    private boolean widgetsInit = false;

    private TextView titleView = null;

    /**
     * Holds every child after the title, so rows.get(i) is child i + 1. The layout must supply
     * eight rows: 0-3 for driver behaviour and 4-7 for green driving, each of the type the casts
     * below expect.
     */
    private ArrayList<AbstractTableRow> rows =
            new ArrayList<AbstractTableRow>();

    private AbstractEcoDriveModel activeModel = null;

    public StatsTable(Context context) {
        super(context);
        init(context, null);
    }

    public StatsTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StatsTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        //Grabs ref to the title view and the table rows.
        titleView = (TextView) getChildAt(0);
        // Child 0 is the title view, so the rows start at child 1.
        for(int i=1; i<getChildCount(); i++) {
            rows.add((AbstractTableRow) getChildAt(i));
        }

        //Load the appropriate table layout.
        String noAttribute = getResources().getString(R.string.ec_no_val);
        String kmPerHour = getResources().getString(R.string.ec_km_h);
        String gramsPerKm = getResources().getString(R.string.ec_g_km);
        String carbonKgs = getResources().getString(R.string.ec_kg);
        String kms = getResources().getString(R.string.ec_km);
        String averageString = getResources().getString(R.string.ec_avg_km);
        String totalString = getResources().getString(R.string.ec_total);

        // setModel must have been called before attach: a null model falls to the else branch and
        // is dereferenced there. Any model that is not a GreenDrivingModel gets the
        // driver-behaviour rows.
        if(activeModel instanceof GreenDrivingModel) {
            titleView.setText(R.string.ec_green_driving_title);

            //Hide old rows.
            rows.get(0).setVisibility(GONE);
            rows.get(1).setVisibility(GONE);
            rows.get(2).setVisibility(GONE);
            rows.get(3).setVisibility(GONE);

            //Display proper ones.
            ((StatTableRow)
                    rows.get(4)).init(
                    activeModel.getStatAttribNameAt(0),
                    noAttribute,
                    gramsPerKm);
            ((StatTableRow)
                    rows.get(5)).init(
                    activeModel.getStatAttribNameAt(1),
                    noAttribute,
                    carbonKgs);
            ((StatTableRow)
                    rows.get(6)).init(
                    activeModel.getStatAttribNameAt(2),
                    noAttribute,
                    kms);
            ((StatTableTimeRow)
                    rows.get(7)).init(
                    activeModel.getStatAttribNameAt(3),
                    noAttribute, noAttribute);
        } else {
            //Default to the driver behaviour table for other model types.
            titleView.setText(R.string.ec_driver_behav_title);

            ((StatTableMultiUnitRow)
                    rows.get(0)).init(
                    activeModel.getStatAttribNameAt(0),
                    new String[] {totalString, averageString},
                            getContext()
            );
            ((StatTableMultiUnitRow)
                    rows.get(1)).init(
                    activeModel.getStatAttribNameAt(1),
                    new String[] {totalString, averageString},
                            getContext()
            );
            ((StatTableTimeRow)
                    rows.get(2)).init(
                    activeModel.getStatAttribNameAt(2),
                    noAttribute,
                    noAttribute);
            ((StatTableRow)
                    rows.get(3)).setAttribute(
                    activeModel.getStatAttribNameAt(3),
                    noAttribute, kmPerHour);

            //Hide old rows.
            rows.get(4).setVisibility(GONE);
            rows.get(5).setVisibility(GONE);
            rows.get(6).setVisibility(GONE);
            rows.get(7).setVisibility(GONE);
        }
    }



    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Used to set the activeModel that the stats table is to display
     * statistics for.
     *
     * @param model AbstractEcoDriveModel subclass for which to display stats.
     */
    public void setModel(AbstractEcoDriveModel model) {
        // Only the first call takes effect; later models are ignored. The model must be non-null
        // because it is subscribed to straight away.
        if(!widgetsInit) {
            this.activeModel = model;
            widgetsInit = true;

            //Sub to the model.
            this.activeModel.addListener(this);
        }
    }

    @Override
    public void modelUpdated() {
        // Model data and period changes both refresh every row from the active period.
        updateRowValues();
    }

    @Override
    public void activePeriodChanged(int newActivePeriodIndex) {
        updateRowValues();
    }


    /**
     * This simply checks the attributes of interest (so as to allow
     * methods for finding both total/avg etc.) and sets the
     * row attributes to their proper string repr together with
     * their units for the active period.
     */
    private void updateRowValues()
    {
        // Every getter below is read for this one period index, so all rows show the same period.
        int index = activeModel.getActivePeriod();
        String kmPerHour = getResources().getString(R.string.ec_km_h);
        String gramsPerKm = getResources().getString(R.string.ec_g_km);
        String carbonKgs = getResources().getString(R.string.ec_kg);
        String kms = getResources().getString(R.string.ec_km);
        String hours = getResources().getString(R.string.ec_h);
        String mins = getResources().getString(R.string.ec_min);

        // Must pick the same rows and row types as onAttachedToWindow. Any non-green model is cast
        // to DriverBehaviourModel and must be one.
        if(activeModel instanceof GreenDrivingModel)
        {
            GreenDrivingModel gdModel = (GreenDrivingModel) activeModel;
            ((StatTableRow) rows.get(4)).
                    setAttribute(activeModel.getStatAttribNameAt(0),
                            gdModel.getCarbonKgsPerKm(index), gramsPerKm);
            ((StatTableRow) rows.get(5)).
                    setAttribute(activeModel.getStatAttribNameAt(1),
                            gdModel.getCo2Total(index), carbonKgs);
            ((StatTableRow) rows.get(6)).
                    setAttribute(activeModel.getStatAttribNameAt(2),
                            gdModel.getKms(index), kms);
            ((StatTableTimeRow) rows.get(7)).
                    setAttribute(activeModel.getStatAttribNameAt(3),
                            gdModel.getHoursDriving(index), hours,
                            gdModel.getMinsDriving(index), mins);
        } else {
            //Default is driver behaviour.
            DriverBehaviourModel dbModel = (DriverBehaviourModel) activeModel;

            //Create array to pass both total and avg/km rates.
            String[] harshBreaks = new String[2];
            // Order is total then per-km average, matching the {total, average} labels the row was
            // given at attach.
            harshBreaks[0] = dbModel.getHarshBrakeTotal(index);
            harshBreaks[1] = dbModel.getHarshBrakeAvgKms(index);

            ((StatTableMultiUnitRow) rows.get(0)).
                    setAttribute(harshBreaks, 0);

            //Create array to pass both total and avg/km rates.
            String[] heavyAccel = new String[2];
            heavyAccel[0] = dbModel.getHeavyAccelTotal(index);
            heavyAccel[1] = dbModel.getHeavyAccelAvgKms(index);

            ((StatTableMultiUnitRow) rows.get(1)).
                    setAttribute(heavyAccel, 0);
            ((StatTableTimeRow) rows.get(2)).
                    setAttribute(activeModel.getStatAttribNameAt(2),
                            dbModel.getLongestDriveTimeHrs(index), hours,
                            dbModel.getLongestDriveTimeMin(index), mins);
            ((StatTableRow) rows.get(3)).
                    setAttribute(activeModel.getStatAttribNameAt(3),
                            dbModel.getAvgSpeed(index), kmPerHour);
        }
    }
}
