package com.zendania.cm.cardetails.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendania.cm.R;
import com.zendania.cm.ecodrive.Utils;

/**
 * Encapsulates a widget view to render a car detail property.
 * Can be set in "edit mode" in which case an EditText value view
 * is enabled to retrieve user input.
 */
public class PropertyViewer extends AbstractPropertyViewer
{
    /**
     * setPropertyType accepts only 1 to 5. DATE_TYPE has no input type mapping, so selecting it
     * keeps the previous raw input type.
     */
    public static final int NUMBER_TYPE = 1;
    public static final int TEXT_TYPE = 2;
    public static final int DATE_TYPE = 3;
    public static final int EMAIL_TYPE = 4;
    public static final int PHONE_TYPE = 5;

    protected String propValue = null;

    protected TextView valView = null;
    // we modify the drawable to change the edit box bgr in certain occasions, so keep a reference
    // to the created drawable
    protected Drawable valViewBgr = null;

    private boolean inEditMode = false;
    private boolean editable = false;

    // whether the prop takes multiple rows
    protected boolean longTextProp = false;
    private int type = TEXT_TYPE;


    public PropertyViewer(Context context)
    {
        super(context);
        init(context, null);
    }


    public PropertyViewer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }


    public PropertyViewer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PropertyViewer);
            editable = a.getBoolean(R.styleable.PropertyViewer_editable, false);
            longTextProp = a.getBoolean(R.styleable.PropertyViewer_longText, false);
            a.recycle();
        }
    }


    @Override
    protected boolean isEditable()
    {
        return editable;
    }


    /**
     * Reads the attributes itself rather than using the fields init sets. longText wins over
     * editable when both are set.
     */
    @Override
    protected int getViewerLayout(Context context, AttributeSet attrs) {
        boolean editable = false;
        boolean longText = false;
        // we load an alternative layout depending on the editable and long text attributes
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PropertyViewer);
            editable = a.getBoolean(R.styleable.PropertyViewer_editable, false);
            longText = a.getBoolean(R.styleable.PropertyViewer_longText, false);
            a.recycle();
        }

        int viewId = R.layout.cd_prop_viewer;
        if (editable) {
            viewId = R.layout.cd_editable_prop_viewer;
        }
        if (longText) {
            viewId = R.layout.cd_long_text_prop_viewer;
        }
        return viewId;
    }


    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // cache value view reference for later access
        valView = (TextView)rowView.getChildAt(1);
        valView.setText(propValue);
        valView.setTextColor(getResources().getColorStateList(R.color.edit_text_answer_color));
        // save edit text view bgr since we'll swap it in and out when going into and out of edit text mode
        if (valViewBgr == null) {
            valViewBgr = valView.getBackground();
        }

        // An EditText value view makes the viewer editable whatever the attribute said, and it
        // starts with the non-edit look (no background and no touch focus) unless edit mode is on.
        if (valView instanceof EditText) {
            editable = true;
            if (!inEditMode) {
                valView.setBackground(null);
                valView.setFocusableInTouchMode(false);
            }
        }
    }


    // all we need to do here is to make the measurement happen for cases when we have long text
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (!longTextProp) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else {
            // The long-text cap is 4.8 text lines, so a 20 px line gives 96 px. The row gets
            // AT_MOST, so shorter text measures smaller.
            int w = Utils.measure(widthMeasureSpec, 200);
            float maxHeight = com.zendania.cm.cardetails.Utils.getMaxTextHeight(valView.getPaint().getFontMetrics());
            // let's make the height bounded to allow 4 lines + some breathing space
            int h = Utils.measure(heightMeasureSpec, (int)(4 * maxHeight + 0.80 * maxHeight));
            rowView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
            setMeasuredDimension(w, rowView.getMeasuredHeight());
        }
    }


    @Override
    protected void setEditModeOn(boolean enable) {

        // Ignored for non-editable viewers and when the mode is unchanged, so editModeChanged only
        // runs on a real switch.
        if (editable && inEditMode != enable) {
            inEditMode = enable;
            // editable check belt and braces..
            if (valView instanceof EditText) {
                if (enable) {
                    ((EditText)valView).setFocusableInTouchMode(true);
                    ((EditText)valView).setCursorVisible(true);
                    // The input type is reapplied on every entry to edit mode, which also covers a
                    // type set before the view was attached.
                    adjustValViewInputType();
                }
                else {
                    ((EditText)valView).setFocusableInTouchMode(false);
                    ((EditText)valView).setCursorVisible(false);
                    valView.clearFocus();
                }
            }

            if (!enable) {
                // remove the edit background and restore the text color, whether TextView or EditText
                valView.setBackground(null);
                valView.setTextColor(getResources().getColorStateList(R.color.edit_text_answer_color));
            }
            else {
                valView.setBackground(valViewBgr);
            }
            
            // padding hack for edit mode when using the long text layout
            // only the top and bottom paddings are kept, left and right are reset to zero
            if (longTextProp) {
                valView.setPadding(0, valView.getPaddingTop(), 0, valView.getPaddingBottom());
                valView.setCompoundDrawablePadding(0);
            }

            // Runs last, so subclasses see the views already switched.
            editModeChanged();
        }
    }


    protected void editModeChanged() {
        // default implementation does nothing
    }


    @Override
    protected boolean isEditModeOn() {
        return inEditMode;
    }


    /**
     * Before attach the value is only stored; onAttachedToWindow shows it.
     */
    public void setProperty(String name, String val)
    {
        setPropName(name);
        propValue = val;
        if (valView != null) {
            valView.setTextColor(getResources().getColorStateList(R.color.edit_text_answer_color));
            valView.setText(val);
        }
    }


    /**
     * Simply get the content of the properties value view.
     */
    public String getValue()
    {
        String value = null;
        if (valView != null) {
            value = valView.getText().toString();
        }
        return value;
    }

    public void setPropertyType(int type) {
        // no point allowing poking just any value
        if (type >= NUMBER_TYPE && type <= PHONE_TYPE) {
            // do not repeat work if there is no actual change
            if (this.type != type) {
                this.type = type;
                adjustValViewInputType();
            }
        }
    }

    /**
     * valView is only set on attach, so this has to be called after that.
     */
    public void setHint(String hint)
    {
        valView.setHint(hint);
    }

    /**
     * Only affects later setEditModeOn calls; the current mode and look are left as they are.
     * Attaching an EditText value view sets it back to true.
     */
    public void setEditable(boolean edit) {
        editable = edit;
    }

    public View getValView() {
        return valView;
    }


    /**
     * setRawInputType only changes the keyboard requested, not which characters are accepted.
     */
    private void adjustValViewInputType()
    {
        // no point proceeding unless we have a value view
        if (valView != null) {
            if (type ==  NUMBER_TYPE) {
                valView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            }
            else if (type ==  TEXT_TYPE) {
                valView.setRawInputType(InputType.TYPE_CLASS_TEXT);
            }
            else if (type ==  EMAIL_TYPE) {
                valView.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            else if (type ==  PHONE_TYPE) {
                valView.setRawInputType(InputType.TYPE_CLASS_PHONE);
            }
        }
    }
}
