/*
 * Builds a ProgressDialog that shows a custom layout in place of the stock progress view, applies
 * the application's fonts to it, and fills in its title and message text.
 */
package com.zendania.cm.ui.layout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

public class CustomProgressDialogBuilder {

    public static ProgressDialog createProgressDialog(Activity activity,
            String title, String message){
        ProgressDialog dialog = new ProgressDialog(activity);
        // Creating the dialog first runs its own setup now, so the custom layout set next replaces
        // that content and is not overwritten later when the dialog is shown.
        dialog.create();
        dialog.setContentView(R.layout.custom_progress_dialog);

        MainApplication application = (MainApplication)activity.getApplication();
        application.setFonts(dialog.findViewById(R.id.content));

        TextView titleView = (TextView)dialog.findViewById(R.id.title);
        titleView.setText(title);

        TextView msgView = (TextView)dialog.findViewById(R.id.message);
        msgView.setText(message);

        return dialog;
    }
}
