/*
 * Enables a view only while every watched text field has some text, and re-checks on each text
 * change in any of them.
 */
package com.zendania.android.ui.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.List;

public class EnablerTextWatcher implements TextWatcher
{

    private List<TextView> fields;
    private TextView       view;

    public EnablerTextWatcher(List<TextView> fields, TextView view)
    {
        this.fields = fields;
        this.view = view;

        // The watcher registers itself on every field, so one instance serves them all; the view's
        // state is not set until the first edit or an explicit checkFields call.
        for (TextView field : fields)
        {
            field.addTextChangedListener(this);
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        //	Nothing to do		
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        //	Nothing to do

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        checkFields();
    }

    public void checkFields()
    {
        // Null fields are skipped, and an empty list leaves isEmpty false, so the view is enabled.
        // For example, texts "abc" and "" disable it.
        boolean isEmpty = false;

        for (TextView edit : fields)
        {
            if (edit != null) {
                if (edit.getText().toString().equals(""))
                {
                    isEmpty = true;
                    break;
                }
            }
        }
        if (view != null) {
            view.setEnabled(!isEmpty);
        }
    }

}
