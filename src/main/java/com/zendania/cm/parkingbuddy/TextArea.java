/*
 * A compound view that inflates pb_text_area into itself and gives Done as the input-method action
 * of its EditText. After each Enter key is released, limitLines removes a newline if the text then
 * runs past three lines.
 */
package com.zendania.cm.parkingbuddy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zendania.cm.R;

public class TextArea extends RelativeLayout
{

    /**
     * Package-visible so ParkingBuddyFragment can read, set and listen to the field directly.
     */
    EditText editText;

    public TextArea(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public TextArea(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public TextArea(Context context)
    {
        super(context);
        init();
    }


    private void init()
    {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
        li.inflate(R.layout.pb_text_area, this, true);
        editText = (EditText) findViewById(R.id.editText);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        
        this.editText.setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
             
                // Acts only on Enter's release, when the newline is already in the text; returning
                // false leaves normal key handling in place.
                if (keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_UP)
                {
                    limitLines();
                }
                return false;
                
            }
        });
    }
    private void limitLines()
    {
        String text = editText.getText().toString();
        // split with a negative limit keeps trailing empty strings. For example, "a\nb\nc\n" gives
        // 4 lines, so the newline just typed is removed and the text is back to "a\nb\nc".
        String []lines = text.split("\\n", -1);
        if (lines.length>3)
        {
            // Searches back from just before the cursor, which finds the newline just typed; if
            // none lies before the cursor, the text's last newline is removed instead.
            int lastBreakIndex = text.lastIndexOf("\n", editText.getSelectionStart() - 1);
            if (lastBreakIndex < 0)
            {
                lastBreakIndex = text.lastIndexOf("\n");
            }
            String newText = text.substring(0, lastBreakIndex) + text.substring(lastBreakIndex + 1);
            // Clearing and then appending, then the cursor is put back where the break was typed.
            editText.setText("");
            editText.append(newText);
            editText.setSelection(lastBreakIndex);
            
        }
    }

    
    
}
