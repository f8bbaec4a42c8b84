/*
 * Backs the trip type list with a shared list of names and builds each row fresh from one of two
 * layouts, depending on edit mode. In edit mode each row is an editable field that writes its text
 * back into the list at its index, plus a radio button for choosing the default. Outside edit mode
 * only the selected row shows its radio. The selected index lives in selectedPosition, which the
 * activity sets at start and reads on save, while selectedRadioButton tracks the last clicked
 * button so that only one stays checked.
 */
package com.zendania.cm.drivelog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

import java.util.ArrayList;

public class DriveLogTripTypeListAdapter extends BaseAdapter {

    private ArrayList<String> tripTypes;
    private Activity activity;
    private boolean editMode;
    /**
     * Stays -1 until setCheckedPosition is called; after that it is an index into tripTypes.
     */
    private int selectedPosition = -1;
    /**
     * The checked button view, set on click and swapped for a rebuilt row's button in getView, so
     * a later click can uncheck it without redrawing the list.
     */
    private RadioButton selectedRadioButton;

    public DriveLogTripTypeListAdapter(ArrayList<String> tripTypes, Activity activity) {
        this.tripTypes = tripTypes;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return tripTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return tripTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are told apart by position only.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View tripTypeListItem;
        LayoutInflater inflater;
        // Any focused view, such as a row field being typed in, loses focus whenever a row is
        // built.
        final View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }

        if (editMode) {
            final String editFieldTripType = tripTypes.get(position);
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tripTypeListItem = inflater.inflate(R.layout.editable_trip_type_list_item, parent, false);
            MainApplication app = (MainApplication) (activity.getApplication());
            app.setFonts(tripTypeListItem);
            EditText tripTypeEditText = (EditText) tripTypeListItem.findViewById(R.id.trip_type_edit_text);
            // Filled before the watcher is added, so setting the initial text does not write back
            // into the list.
            tripTypeEditText.setText(editFieldTripType);
            tripTypeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes into the same list the activity reads in onOk, at the position this
                    // row was built for.
                    tripTypes.set(position, s.toString());
                }
            });

            final RadioButton defaultTripTypeRadio = (RadioButton) tripTypeListItem.findViewById(R.id.radioButtonDefault);
            defaultTripTypeRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first click no button is tracked yet, so the list is redrawn instead;
                    // the redraw reads the selectedPosition set below and unchecks the row that
                    // was checked at start.
                    if (selectedRadioButton == null) {
                        notifyDataSetChanged();
                    }
                    if (position != selectedPosition) {
                        if (selectedRadioButton != null) {
                            selectedRadioButton.setChecked(false);
                        }
                    }


                    selectedPosition = position;
                    selectedRadioButton = (RadioButton) v;
                }
            });

            if (selectedPosition != position) {
                defaultTripTypeRadio.setChecked(false);
            } else {
                defaultTripTypeRadio.setChecked(true);
                // Only replaces a button already being tracked, so a row checked at start stays
                // untracked until it is clicked.
                if (null != selectedRadioButton && defaultTripTypeRadio != selectedRadioButton) {
                    selectedRadioButton = defaultTripTypeRadio;
                }
            }
        } else {
            String tripType = tripTypes.get(position);
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tripTypeListItem = inflater.inflate(R.layout.trip_type_list_item, parent, false);
            MainApplication app = (MainApplication) (activity.getApplication());
            app.setFonts(tripTypeListItem);
            TextView tripTypeText = (TextView) tripTypeListItem.findViewById(R.id.tripTypeText);
            tripTypeText.setText(tripType);
            RadioButton defaultTripTypeRadio = (RadioButton) tripTypeListItem.findViewById(R.id.radioButtonDefault);
            // Outside edit mode the radio only displays the default and has no click handler.
            if (selectedPosition != position) {
                defaultTripTypeRadio.setVisibility(View.INVISIBLE);
            } else {
                defaultTripTypeRadio.setChecked(true);
            }
        }

        return tripTypeListItem;
    }

    public ArrayList<String> getEditingArray() {
        return tripTypes;
    }

    public void turnOnEditMode() {
        this.editMode = true;
        notifyDataSetChanged();
    }

    public void turnOffEditMode() {
        this.editMode = false;
        notifyDataSetChanged();
    }

    public int getCheckedPosition() {
        return selectedPosition;
    }

    public void setCheckedPosition(int position) {
        selectedPosition = position;
    }

    public void refreshByList(ArrayList<String> newList) {
        // Replaces the list reference; the activity passes the list it already shares, so both
        // still hold the same list afterwards.
        tripTypes = newList;
        notifyDataSetChanged();
    }
}
