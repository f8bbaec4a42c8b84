/*
 * Dialog with one text field and OK/Cancel buttons that collects a line of text from the user.
 * onCreate inflates the layout, applies the application fonts, and recolours the platform title
 * and divider when those views exist. Each button dismisses the dialog and then passes its option
 * code to dialogClosed, which runs the matching Runnable if one is set. When the field gains focus
 * it asks for the soft keyboard. getValue depends on the field that onCreate looks up, so it works
 * only after the dialog has been created.
 */
package com.zendania.cm.mytrips.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.cardetails.widgets.OKCancelButtonBar;

/**
 * Class provides a dialog with a single text field and OK Cancel buttons, to get the user
 * input.
 *
 */
public class SingleInputDialog extends Dialog
{
    /**
     * Option codes that dialogClosed uses to choose which action to run.
     */
    public static final int OK_OPTION=0;
    public static final int CANCEL_OPTION=1;

    EditText field=null;
    OKCancelButtonBar btnBar=null;

    /**
     * Optional callbacks; when one is null, its button only dismisses the dialog.
     */
    Runnable okAction = null;
    Runnable cancelAction = null;
    private Activity activity;

    public SingleInputDialog(Activity activity)
    {
        super(activity);
        this.activity = activity;
    }

    public SingleInputDialog(Activity activity, int theme)
    {
        super(activity, theme);
        this.activity = activity;
    }

    public SingleInputDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(activity, cancelable, cancelListener);
        this.activity = activity;
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.mt_input_dialog);

        // The cast requires the application class to be MainApplication.
        MainApplication mainApplication = (MainApplication)activity.getApplication();

        mainApplication.setFonts(findViewById(android.R.id.content));

        // The platform title view is found by its id name; the null check below covers a window
        // where no such view exists.
        int alertTitle = activity.getResources().getIdentifier("title", "id", "android");
        TextView titleTxt = (TextView)findViewById(alertTitle);
        if (titleTxt!=null)
        {
            titleTxt.setTextColor(activity.getResources().getColor(R.color.custom_color_b));
            titleTxt.setTypeface(mainApplication.getApplicationFont());
        }

        // The platform divider is looked up the same way and skipped when it is absent.
        int titleDividerId = activity.getResources().getIdentifier("titleDivider", "id", "android");
        View titleDivider = findViewById(titleDividerId);
        if (titleDivider!=null)
        {
            // The theme attribute is resolved to a resource id, which is then read as a colour.
            int color = ThemeUtilities.getResourceId(activity, R.attr.custom_color_a);
            titleDivider.setBackgroundColor(activity.getResources().getColor(color));
        }

        field = (EditText)findViewById(R.id.input_dialog_field);
        btnBar = (OKCancelButtonBar)findViewById(R.id.input_dialog_button_bar);



        btnBar.getDoneButton().setOnClickListener(new View.OnClickListener(){

            @Override public void onClick(View v)
            {
                // The dialog is dismissed before the callback runs; the field still holds its
                // text, so the OK action can read getValue.
                dismiss();
                dialogClosed(OK_OPTION);
            }});

        btnBar.getCancelButton().setOnClickListener(new View.OnClickListener(){

            @Override public void onClick(View v)
            {
                dismiss();
                dialogClosed(CANCEL_OPTION);
            }});

        field.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // Posting delays the keyboard request until after the current focus change has
                    // been handled.
                    field.post(new Runnable(){
                        @Override public void run()
                        {
                            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
                        }});
                }
            }});

        // Gaining focus triggers the listener above, so the keyboard opens as the dialog appears.
        field.requestFocus();
    }

    public void setOKAction(Runnable action)
    {
        okAction = action;
    }

    public void setCancelAction(Runnable action)
    {
        cancelAction = action;
    }

    protected void dialogClosed(int option)
    {
        // Each option matches at most one branch, and any other value runs nothing.
        if (okAction!=null && option==OK_OPTION)
            okAction.run();
        if (cancelAction!=null && option==CANCEL_OPTION)
            cancelAction.run();
    }

    public String getValue()
    {
        // field is null until onCreate has run, so this must not be called before the dialog is
        // created.
        return field.getText().toString();
    }
}
