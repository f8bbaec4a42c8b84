/*
 * Styles a non-cancelable AlertDialog once the platform has built its views. It recolours the
 * message, title and title divider, applies the application font, and restyles the neutral and
 * negative buttons from app resources and theme attributes.
 */
package com.zendania.cm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

public class CustomAlertDialog extends AlertDialog {

    private Activity activity;

    public CustomAlertDialog(final Activity activity) {
        super(activity);
        this.activity = activity;
        this.setCancelable(false);
    }

    /**
     * @see android.app.Dialog#onCreate(Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Runs first because the dialog's views and buttons exist only after the base onCreate
        // installs the layout.
        super.onCreate(savedInstanceState);

        this.findViewById(android.R.id.content);
        TextView tvMessage = (TextView) findViewById(android.R.id.message);
        // The title and divider use platform-internal ids found by name, and each styled view is
        // null-checked in case a platform layout lacks it.
        int alertTitleId = activity.getResources().getIdentifier("alertTitle", "id", "android");
        TextView tvTitle = (TextView) findViewById(alertTitleId);

        int id = activity.getResources().getIdentifier("titleDivider", "id", "android");
        View titleDivider = findViewById(id);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(activity.getResources()
                    .getColor(R.color.dialog_divider_color));
        }

        // Assumes the activity's Application is MainApplication; any other class makes this cast
        // throw.
        MainApplication mainApplication = (MainApplication) activity.getApplication();

        if (tvMessage != null) {
            tvMessage.setTextColor(activity.getResources().getColor(
                    R.color.dialog_message_text_color));
            tvMessage.setTypeface(mainApplication.getApplicationFont());
        }
        if (tvTitle != null) {
            tvTitle.setTextColor(activity.getResources().getColor(
                    R.color.dialog_title_text_color));
            tvTitle.setTypeface(mainApplication.getApplicationFont());
        }

        // getButton returns null for any button the dialog was not given, hence the checks.
        Button neutralButton = this.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (neutralButton != null) {
            // The text appearance is applied first so that the explicit text colour set after it
            // overrides the style's colour.
            neutralButton.setTextAppearance(activity, R.style.dialog_neutral_button);
            neutralButton.setBackground(activity.getResources().getDrawable(ThemeUtilities.getResourceId(activity, R.attr.button_background)));
            neutralButton.setTextColor(activity.getResources().getColor(ThemeUtilities.getResourceId(activity, R.attr.button_text)));
        }

        // For Close Button
        Button negativeButton = this.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextAppearance(activity, R.style.dialog_negative_button);
            // Unlike the neutral button, the close button's background is a fixed drawable rather
            // than a theme attribute.
            negativeButton.setBackground(activity.getResources().getDrawable(R.drawable.close_button_background));
            negativeButton.setTextColor(activity.getResources().getColor(ThemeUtilities.getResourceId(activity, R.attr.button_text)));
        }

    }
}
