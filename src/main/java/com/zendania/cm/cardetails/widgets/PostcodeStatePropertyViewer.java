package com.zendania.cm.cardetails.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendania.cm.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Table row View implementing the capture of a car's
 * home area, i.e. a combination of postcode and state.
 */
public class PostcodeStatePropertyViewer extends AbstractPropertyViewer
{
    EditText postcodeView = null;
    Spinner stateSpinner = null;
    String postcode = null;
    String state = null;
    String[] states = null;
    // A view background is nulled in non-edit mode (how it looks in edit mode is defined in the layout xml file)
    protected Drawable pCodeViewBgr = null;
    protected Drawable stateViewBgr = null;
    private boolean inEditMode = false;
    /**
     * Item 0 of the adapter may be a placeholder for an unset state: the cd_state hint string
     * outside edit mode, or an empty string in edit mode. setEditModeOn swaps one for the other
     * and shifts the selection so the same state stays selected.
     */
    private ArrayAdapter<String> statesAdapter = null;
    /**
     * We switch the state spinner text color based on value and whether it is in edit mode or not.
     * Typically the hint to be shown when the value is unspecified.
     */
    private boolean useHintColor = false;


    public PostcodeStatePropertyViewer(Context context)
    {
        super(context);
    }


    public PostcodeStatePropertyViewer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public PostcodeStatePropertyViewer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    @Override
    protected int getViewerLayout(Context context, AttributeSet attrs) {
        return R.layout.cd_postcode_state_prop_viewer;
    }


    @Override
    protected boolean isEditable()
    {
        return true;
    }


    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // cache view references for later access
        postcodeView = (EditText)rowView.getChildAt(1);
        stateSpinner = (Spinner)((ViewGroup)rowView.getChildAt(2)).getChildAt(1);

        // setup the post code view
        postcodeView.setFocusableInTouchMode(false);
        postcodeView.setHint(R.string.cd_postcode);
        postcodeView.setTextColor(getResources().getColorStateList(R.color.edit_text_answer_color));

        // save edit text view bgr since we'll swap it in and out when going into and out of edit text mode
        if (pCodeViewBgr == null) {
            pCodeViewBgr = postcodeView.getBackground();
        }
        if (stateViewBgr == null) {
            stateViewBgr = stateSpinner.getBackground();
        }

        // setup the state spinner
        states = getResources().getStringArray(R.array.states);
        // The states are copied into an ArrayList because ArrayAdapter insert() and remove() throw
        // UnsupportedOperationException on the fixed-size list from Arrays.asList.
        ArrayList<String> statesList = new ArrayList<String>();
        statesList.addAll(Arrays.asList(states));
        // The adapter is built once and kept across re-attaches, so any placeholder entry it holds
        // survives a detach.
        if (statesAdapter == null) {
            // init state spinner adapter
            statesAdapter = new ArrayAdapter<String>(getContext(), R.layout.ec_simple_spinner_item, statesList) {
                // we only overload so that we can change the text color
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView v = (TextView) super.getView(position, convertView, parent);
                    v.getCurrentHintTextColor();
                    // Only the collapsed spinner view is recoloured; drop-down rows come from
                    // getDropDownView, which is not overridden.
                    if (!useHintColor) {
                        v.setTextColor(getResources().getColorStateList(R.color.edit_text_answer_color));
                    }
                    return v;
                }
            };
            statesAdapter.setDropDownViewResource(R.layout.ec_spinner_dropdown_item);
        }

        if (stateSpinner.getAdapter() == null) {
            stateSpinner.setAdapter(statesAdapter);
        }
        
        // Values set before attach were only stored; this pushes them into the views now that they
        // exist.
        setPostcodeStateProperty(propName, postcode, state);

        // start in non-edit mode: no edit backgrounds
        postcodeView.setBackground(null);
        stateSpinner.setBackground(null);

        // turn state spinner off in non-edit mode
        stateSpinner.setClickable(false);

        // reapply the edit look if the view was attached again while in edit mode
        if (inEditMode) {
            inEditMode = false;
            setEditModeOn(true);
        }
    }


    @Override
    public void setEditModeOn(boolean on)
    {
        if (inEditMode != on) {
            inEditMode = on;
            useHintColor = false;

            if (!on) {
                // a bit of a mouthful, but this turns off the edit text appearance
                postcodeView.setBackground(null);
                // setting "focusable" to false does the trick of making cursor really invisible
                postcodeView.setFocusableInTouchMode(false);
                postcodeView.setCursorVisible(false);
                postcodeView.clearFocus();

                // remove the pseudo hint entry
                if (statesAdapter.getItem(0).equals("")) {
                    int selPos = stateSpinner.getSelectedItemPosition();
                    statesAdapter.remove("");
                    if (selPos == 0) {
                        // time to insert the hint
                        statesAdapter.insert(getResources().getString(R.string.cd_state), 0);
                        statesAdapter.notifyDataSetChanged();
                        useHintColor = true;
                    }
                    else {
                        // adjust selection to compensate for removing list entry
                        stateSpinner.setSelection(selPos - 1);
                    }
                }
                // we have to do this, to provoke the text value to show in the state spinner
                stateSpinner.setVisibility(View.VISIBLE);

                // turn the spinner background off
                stateSpinner.setBackground(null);
            }
            else {
                // replace the hint entry with an empty pseudo-hint entry when not showing a value
                if (getResources().getString(R.string.cd_state).equals(statesAdapter.getItem(0))) {
                    int selPos = stateSpinner.getSelectedItemPosition();
                    statesAdapter.remove(getResources().getString(R.string.cd_state));
                    if (selPos > 0) {
                        stateSpinner.setSelection(selPos - 1);
                    }
                    else if (selPos == 0) {
                        // an empty state is selected, add a pseudo hint entry
                        statesAdapter.insert("", 0);
                    }
                    statesAdapter.notifyDataSetChanged();
                }

                // a bit of a mouthful, but this turns on the edit text appearance
                postcodeView.setBackground(pCodeViewBgr);
                postcodeView.setFocusableInTouchMode(true);
                postcodeView.setCursorVisible(true);
                // Asks for a numeric keyboard for the postcode.
                postcodeView.setRawInputType(InputType.TYPE_CLASS_NUMBER);

                // turn the spinner background on
                stateSpinner.setVisibility(View.VISIBLE);
                stateSpinner.setBackground(stateViewBgr);
            }
            // The spinner only opens its list in edit mode.
            stateSpinner.setClickable(on);
        }
   }


    @Override
    protected boolean isEditModeOn() {
        return inEditMode;
    }


    public void setPostcodeStateProperty(String name, String postcode, String state)
    {
        setPropName(name);
        this.postcode = postcode;
        this.state = state;
        if (postcodeView != null) {
            postcodeView.setText(postcode);
        }
        if (stateSpinner != null) {
            useHintColor = false;
            // look up the state's position in list (based on matching names)
            int pos = -1;
            if (state != null) {
                pos = statesAdapter.getPosition(state);
            }
            if (pos != -1) {
                stateSpinner.setSelection(pos);
            }
            else {
                // state unspecified, add a pseudo hint entry
                if (!getResources().getString(R.string.cd_state).equals(statesAdapter.getItem(0))) {
                    statesAdapter.insert(getResources().getString(R.string.cd_state), 0);
                    statesAdapter.notifyDataSetChanged();
                }
                stateSpinner.setSelection(0);
                // this tells the view to display the hint color
                useHintColor = true;
            }
        }
    }


    /**
     * Returns an array with the current postcode followed by the state as the second element.
     */
    public String[] getValues()
    {
        String[] res = null;
        // Returns null until the views are attached. An empty placeholder selection already reads
        // as an empty string.
        if (postcodeView != null) {
            String state = stateSpinner.getSelectedItem().toString();
            // just to be sure: clear the state entry if it is equal to the "hint" state
            if (getResources().getString(R.string.cd_state).equals(state)) {
                state = "";
            }
            res = new String[] { postcodeView.getText().toString(), state };
        }
        return res;
    }

}
