/*
 * Shows toasts whose view is replaced by a TextView styled from app colours, dimensions and a bold
 * form of the application font. The overloads without a duration use Toast.LENGTH_LONG, and those
 * with a gravity also position the toast.
 */
package com.zendania.cm.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

/**
 * Convenience class for displaying Toast notifications with a predefined style.
 */
public class ToastUtil {

    public static void displayToast(final Activity activity, final String text,
                                    int gravity, int xOffset, int yOffset) {
        //use default duration
        displayToast(activity, text, Toast.LENGTH_LONG, gravity, xOffset, yOffset);
    }

    public static void displayToast(final Activity activity, final String text) {
        //use default duration
        displayToast(activity, text, Toast.LENGTH_LONG);
    }

    public static void displayToast(final Activity activity, final String text, int duration) {
        // makeText supplies the toast, and setView then swaps its default view for the styled
        // TextView carrying the same text.
        final Toast toast = Toast.makeText(activity, text, duration);

        TextView t = createTextView(activity, text);
        toast.setView(t);
        toast.show();
    }

    public static void displayToast(final Activity activity, final String text, int duration,
                                    int gravity, int xOffset, int yOffset) {
        final Toast toast = Toast.makeText(activity, text, duration);

        TextView t = createTextView(activity, text);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setView(t);
        toast.show();
    }

    private static TextView createTextView(final Activity activity, final String text) {

        TextView text_view = new TextView(activity);
        text_view.setBackgroundColor(activity.getResources().getColor(R.color.toast_background_color));
        text_view.setTextColor(activity.getResources().getColor(R.color.toast_text_color));
        // getDimension already returns pixels, so the size is applied in px to avoid scaling it
        // twice.
        text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getResources().getDimension(R.dimen.toast_text_size));
        // The cast fails unless the application class is MainApplication.
        MainApplication mainApplication = (MainApplication) activity.getApplication();
        Typeface boldTypeface = Typeface.create(mainApplication.getApplicationFont(),Typeface.BOLD);
        text_view.setTypeface(boldTypeface);

        // The padding on all four sides is the default_margin dimension truncated to whole pixels.
        int margin = (int)activity.getResources().getDimension(R.dimen.default_margin);
        text_view.setPadding(margin, margin, margin, margin);
        text_view.setText(text);

        return text_view;
    }
}
