/*
 * Lets the user pick a fuel brand, a fuel type and a sort order, starting from the values saved in
 * SettingsService. The brand and type spinners are built only when the launching intent carries a
 * FuelDetails extra. The two selected fields follow the spinner choices, and Done writes them back
 * to settings together with the checked radio button's label. Done sets RESULT_OK before
 * finishing, while Cancel and the action bar home button just finish. Spinner and radio choices
 * also send analytics events.
 */
package com.zendania.cm.find.fuel;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.model.AvailableFuelBrand;
import com.zendania.android.tsh.model.AvailableFuelType;
import com.zendania.android.tsh.model.FuelDetails;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseFragmentActivity;
import com.zendania.cm.configuration.SettingsService;

import java.util.List;

public class FuelFilterActivity extends BaseFragmentActivity
{
    private Button cancelButton;
    private Button doneButton;
    /**
     * Starts as a placeholder holding only the saved brand name, so Done writes that name back
     * unchanged when no spinner was built or no brand was picked; a spinner selection replaces it
     * with the chosen item.
     */
    private AvailableFuelBrand selectedBrand;
    /**
     * Works the same way as selectedBrand, but for the fuel type.
     */
    private AvailableFuelType selectedType;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.fuel_filter_layout);

        //Set the fonts
        MainApplication application = (MainApplication) getApplication();
        application.setFonts(findViewById(android.R.id.content));

        // Shows the up arrow; presses on it arrive in onOptionsItemSelected as android.R.id.home.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        getActionBar().setTitle(getString(R.string.fuel_filter_title));
        getActionBar().setIcon(R.drawable.fuel_icon);
        
        final SettingsService settings = SettingsService.getInstance(this);

        cancelButton = (Button) findViewById(R.id.cancel_filter_btn);
        doneButton = (Button) findViewById(R.id.ok_filter_btn);

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Leaves without saving and without setting RESULT_OK.
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The result is set before the settings are written, and finish comes after them.
                setResult(RESULT_OK);
                //Save fuel brand, fuel type (part of settings) and preferred sort order
                settings.setSelectedFuelBrand(selectedBrand.getName());
                settings.setSelectedFuelType(selectedType.getName());
                RadioGroup rGroup = (RadioGroup) findViewById(R.id.fuel_sort_order);
                // onCreate checks one of the two buttons, so the group reports a checked id here.
                RadioButton checkedButton = (RadioButton) findViewById(rGroup
                        .getCheckedRadioButtonId());
                // The saved value is the button's visible label, and at load it is compared
                // case-insensitively with closest to decide which button to check.
                String sortOrder = checkedButton.getText().toString();
                settings.setFuelSortOrder(sortOrder);
                finish();
            }
        });

        selectedBrand = new AvailableFuelBrand();
        // These name-only objects are matched by name against the spinner entries in
        // createBrandSpinner and createTypeSpinner.
        selectedBrand.setName(settings.getSelectedFuelBrand());
        selectedType = new AvailableFuelType();
        selectedType.setName(settings.getSelectedFuelType());


        Bundle extras = getIntent().getExtras();
        // Without extras or a FuelDetails entry the spinners get no adapters, and the saved brand
        // and type stay as they are.
        if (extras != null)
        {
            FuelDetails fuelDetails = (FuelDetails) extras.getSerializable("fuelDetails");
            if (fuelDetails != null)
            {
                // The brand list is passed on as it is, and createBrandSpinner inserts an Any
                // entry into it.
                createBrandSpinner(fuelDetails.getAvailableFuelBrands().getAvailableFuelBrand());
                createTypeSpinner(fuelDetails.getAvailableFuelTypes().getAvailableFuelType());
            }
            
        }

        //Now default the radio button
        final String sortOrder = settings.getFuelSortOrder();
        final RadioButton closestButton = (RadioButton) findViewById(R.id.btn_closest);
        final RadioButton cheapestButton = (RadioButton) findViewById(R.id.btn_cheapest);


        View.OnClickListener radioListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RadioButton rb = (RadioButton) v;
                // The clicked label is compared with the string resources only to choose the
                // analytics label; settings do not change until Done is pressed.
                if (rb.getText().toString().equals(getString(R.string.radio_button_closest)))
                {
                    Tracker mTracker = ((MainApplication) getApplication())
                            .getGlobalTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("LiveFuel")
                            .setAction("Filter")
                            .setLabel("LiveFuel_Closest")
                            .build());
                }
                else if (rb.getText().toString().equals(getString(R.string.radio_button_cheapest)))
                {

                    Tracker mTracker = ((MainApplication) getApplication())
                            .getGlobalTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("LiveFuel")
                            .setAction("Filter")
                            .setLabel("LiveFuel_Cheapest")
                            .build());
                }

            }
        };

        closestButton.setOnClickListener(radioListener);
        cheapestButton.setOnClickListener(radioListener);


        // Any saved value other than closest, ignoring case, checks the cheapest button instead.
        if (sortOrder.equalsIgnoreCase("closest"))
        {
            closestButton.setChecked(true);
        }
        else
        {
            cheapestButton.setChecked(true);
        }

        doneButton = (Button) findViewById(R.id.ok_filter_btn);

        Tracker mTracker = ((MainApplication) getApplication()).getGlobalTracker();
        mTracker.setScreenName("LiveFuel_Filter");
        // Sends a screen-view hit for this screen.
        mTracker.send(new HitBuilders.AppViewBuilder().build());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle presses on the action bar items
        switch (item.getItemId())
        {
            case android.R.id.home:
                // app icon in action bar clicked; close this screen
                finish();
                break;
            default:
                break;
        }
        // The base class still receives the item after home has finished the activity.
        return super.onOptionsItemSelected(item);
    }

    private void createBrandSpinner(List<AvailableFuelBrand> fuelBrands)
    {
        Spinner spinner = (Spinner) findViewById(R.id.fuel_brand_spinner);

        AvailableFuelBrand anyBrand = new AvailableFuelBrand();
        anyBrand.setName("Any");
        // The entry is inserted at index 0 of the list passed in, so the caller's list itself
        // gains Any as its first choice.
        fuelBrands.add(0, anyBrand);

        ArrayAdapter<AvailableFuelBrand> dataAdapter = new ArrayAdapter<AvailableFuelBrand>
                (this, android.R.layout.simple_spinner_item, fuelBrands);
        dataAdapter.setDropDownViewResource(R.layout.custom_selectdialog_singlechoice);
        spinner.setAdapter(dataAdapter);

        // The index defaults to 0, so a saved name that matches no entry selects Any. With brands
        // A and B and a saved name of B, the list becomes Any, A, B and index 2 is chosen. On
        // duplicate names the first match wins.
        int index = 0;
        //Check if an existing selection exists
        for (int i = 0; i < fuelBrands.size(); i++)
        {
            AvailableFuelBrand fuelBrand = fuelBrands.get(i);
            if (fuelBrand.getName().equals(selectedBrand.getName()))
            {
                index = i;
                break;
            }
        }

        spinner.setSelection(index);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {

                Tracker mTracker = ((MainApplication) getApplication()).getGlobalTracker();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("LiveFuel")
                        .setAction("Filter")
                        .setLabel("LiveFuel_Settings_Fuel_Brand")
                        .build());
                // Keeps the chosen brand object, though only its name is saved when Done is
                // pressed.
                selectedBrand = (AvailableFuelBrand) parent.getItemAtPosition(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // Do nothing.
            }
        });
    }

    private void createTypeSpinner(List<AvailableFuelType> fuelTypes)
    {
        Spinner spinner = (Spinner) findViewById(R.id.fuel_type_spinner);

        // No Any entry is added here, so the default index 0 is the first type supplied.
        ArrayAdapter<AvailableFuelType> dataAdapter = new ArrayAdapter<AvailableFuelType>
                (this, android.R.layout.simple_spinner_dropdown_item, fuelTypes);
        dataAdapter.setDropDownViewResource(R.layout.custom_selectdialog_singlechoice);
        spinner.setAdapter(dataAdapter);

        // With types X and Y and a saved name of Y, index 1 is selected; with no match the first
        // type stays selected.
        int index = 0;
        //Check if an existing selection exists

        for (int i = 0; i < fuelTypes.size(); i++)
        {
            AvailableFuelType fuelType = fuelTypes.get(i);
            if (fuelType.getName().equals(selectedType.getName()))
            {
                index = i;
                break;
            }
        }
        spinner.setSelection(index);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {

                Tracker mTracker = ((MainApplication) getApplication()).getGlobalTracker();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("LiveFuel")
                        .setAction("Filter")
                        .setLabel("LiveFuel_ Settings_Fuel_Type ")
                        .build());

                // Only the name of the chosen type is saved when Done is pressed.
                selectedType = (AvailableFuelType) parent.getItemAtPosition(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // Do nothing.
            }
        });
    }  
}
