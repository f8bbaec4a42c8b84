/*
 * Restyles a ProgressDialog after the base onCreate has built its views. It recolours the title,
 * divider and message, applies the application font, and makes the dialog an indeterminate spinner
 * that can be cancelled.
 */
package com.zendania.cm.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

public class CustomProgressDialog extends ProgressDialog {

    private Activity activity;

    public CustomProgressDialog(final Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * @see android.app.Dialog#onCreate(Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.findViewById(android.R.id.content);
        TextView tvMessage = (TextView) findViewById(android.R.id.message);
        // The title and divider use platform-internal ids looked up by name, and each view is
        // null-checked before styling.
        int alertTitleId = activity.getResources().getIdentifier("alertTitle", "id", "android");
        TextView tvTitle = (TextView) findViewById(alertTitleId);

        int id = activity.getResources().getIdentifier("titleDivider", "id", "android");
        View titleDivider = findViewById(id);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(activity.getResources().getColor(R.color.custom_color_b));
        }

        // Requires the activity's Application to be MainApplication.
        MainApplication mainApplication = (MainApplication) activity.getApplication();

        if (tvMessage != null) {
            tvMessage.setTextColor(activity.getResources().getColor(R.color.dialog_message_text_color));
            tvMessage.setTypeface(mainApplication.getApplicationFont());
        }
        if (tvTitle != null) {
            tvTitle.setTextColor(activity.getResources().getColor(R.color.custom_color_b));
            tvTitle.setTypeface(mainApplication.getApplicationFont());
        }

        // These are set here, after super.onCreate, so they override whatever the caller
        // configured before showing the dialog.
        this.setIndeterminate(true);
        this.setCancelable(true);

    }
}
