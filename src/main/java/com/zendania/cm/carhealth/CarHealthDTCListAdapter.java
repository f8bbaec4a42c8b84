/*
 * Supplies ListView rows for a list of diagnostic trouble codes. Each row shows the code, an icon
 * chosen by the code's first letter, the description, and the timestamp converted to display form.
 * getView inflates a fresh row on each call and applies the application's fonts to it. It then
 * fills the four views, using the two private helpers for the icon and the date. The list is held
 * by reference and is not copied.
 */
package com.zendania.cm.carhealth;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendania.android.tsh.model.DiagnosticDTC;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CarHealthDTCListAdapter extends BaseAdapter{

    /**
     * Stored timestamps are parsed with the 24-hour pattern below and shown with a 12-hour clock
     * and an am/pm marker. Both formats are static, so every adapter instance shares them.
     */
    private static final SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
    private static final SimpleDateFormat dateFormat    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private List<DiagnosticDTC> dtcs;
    private Activity activity;

    public CarHealthDTCListAdapter(Activity activity, List<DiagnosticDTC> dtcs) {
        this.activity = activity;
        this.dtcs = dtcs;
    }
    @Override
    public int getCount() {
        return dtcs.size();
    }

    @Override
    public Object getItem(int position) {
        return dtcs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an id does not stay tied to a code if the list changes
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DiagnosticDTC currentDTC = dtcs.get(position);
        // A new row is inflated on every call; convertView is not used.
        View parentView = LayoutInflater.from(activity).inflate(R.layout.dtc, null);
        MainApplication application = (MainApplication) activity.getApplication();
        application.setFonts(parentView);

        TextView faultCode = (TextView) parentView.findViewById(R.id.faultCode);
        faultCode.setText(currentDTC.getCode());

        ImageView warningImage = (ImageView) parentView.findViewById(R.id.warning);
        warningImage.setImageResource(getImageResourceForCode(currentDTC.getCode()));

        TextView description = (TextView) parentView.findViewById(R.id.description);
        description.setText(currentDTC.getDescription());

        TextView timestamp = (TextView) parentView.findViewById(R.id.timestamp);
        timestamp.setText(formatDateTime(currentDTC.getDate()));
        return parentView;
    }

    /**
     * Maps the code's first letter to an icon: C is chassis, P is powertrain, U is electrical, and
     * anything else, including B, falls back to body. For example, "P0420" gets the powertrain
     * icon.
     */
    private int getImageResourceForCode(String code) {

        int resourceId = R.drawable.small_body_errorsign;
        if (code.startsWith("C")) {
            resourceId = R.drawable.small_chassis_errorsign;
        } else if (code.startsWith("P")) {
            resourceId = R.drawable.small_powertrain_errorsign;
        } else if (code.startsWith("U")) {
            resourceId = R.drawable.small_eletrical_errorsign;
        }

        return resourceId;
    }

    /**
     * Converts the stored timestamp to display form: a time part of 13:05:00 shows as 01:05 PM,
     * with the am/pm text following the default locale. If parsing throws anything, the original
     * string is returned unchanged.
     */
    private String formatDateTime(String dateTime) {

        String formattedDateTime = dateTime;
        try {
            Date date = dateFormat.parse(dateTime);
            formattedDateTime = displayFormat.format(date);
        } catch (Exception e) {
            // unparseable dates are shown as received
        }

        return formattedDateTime;
    }
}
