package com.zendania.cm.mytrips.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zendania.cm.R;
import com.zendania.cm.ecodrive.Utils;

/**
 * A view with a text edit box that might have a custom button left and/or right
 * of this box.
 *
 */
public class ButtonEditText extends ViewGroup {

	private ImageView rightBtn = null;
	private ImageView leftBtn = null;
	private EditText editText = null;
	private ViewGroup mainView = null;
	
	/**
	 * Pixel gap between each button area and the EditText.
	 */
	private int btnEditTextMargin= 0;
	
	private Bitmap rightBtnIcon = null;
	private Bitmap leftBtnIcon = null;
	
	private int viewWidth = 0;
	private int viewHeight = 0;
	
	private int iconMaxH = 0;
	
	/**
	 * -1 means unset. It is used, as 0, only when that side has no icon bitmap.
	 */
	public int leftButtonAreaWidth = -1;
	public int rightButtonAreaWidth = -1;
	
	public ButtonEditText(Context context) {
		super(context);
		init(context , null);
	}
	
    public ButtonEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context , attrs);
	}
    
    public ButtonEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context , attrs);
	}
    
    /**
     * Re-applies any decoded icons each time the view is attached.
     */
    protected void onAttachedToWindow(){
    	super.onAttachedToWindow();
    	if (rightBtnIcon != null) {
			rightBtn.setImageBitmap(rightBtnIcon);
		}
    	if (leftBtnIcon != null){
    		leftBtn.setImageBitmap(leftBtnIcon);
    	}
    }
    
    private void init(Context context, AttributeSet attrs){
    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	if (inflater != null){
    		ViewGroup tempVG = (ViewGroup)inflater.inflate(R.layout.mt_button_edit_text, this, true);
    		// The inflated layout root is the first child of this view.
    		mainView = (ViewGroup)tempVG.getChildAt(0);
    		
    		rightBtn = (ImageView)mainView.findViewById(R.id.mt_btn_edit_text_right_btn);
    		editText = (EditText)mainView.findViewById(R.id.mt_btn_edit_text_field);
    		leftBtn = (ImageView)mainView.findViewById(R.id.mt_btn_edit_text_left_btn);
    		
    		if (attrs != null){
    			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonEditText);
    			// Read as a plain integer of dp and scaled to pixels. For example, 5 at density
    			// 1.5 gives 7.
    			btnEditTextMargin = a.getInt(R.styleable.ButtonEditText_btnTextMargin, 0);
    			btnEditTextMargin = (int) (btnEditTextMargin * getResources().getDisplayMetrics().density);
    			a.recycle();
    		}
    	}
    }
    
    
    /**
     * The width comes from Utils.measure with a default of 200.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	viewWidth = Utils.measure(widthMeasureSpec, 200);
    	viewHeight = Utils.measure(heightMeasureSpec, 200);
    	
    	// Height is raised to iconMaxH only when that is positive.
    	if ((iconMaxH > 0) && (viewHeight < iconMaxH)){
    		viewHeight = iconMaxH;
    	}
    		
		// The final height is what mainView measures within viewHeight, so this view can shrink to
		// its content.
		mainView.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), 
    			MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));
		viewHeight = mainView.getMeasuredHeight();
		
		setMeasuredDimension(viewWidth ,viewHeight);
    }
    
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mainView.layout(0, 0, r-l, b-t);
		
		// Set left and right from the "full-width" left and right values.
		int l2 = 0;
		int r2 = r-l;
		if (leftBtn != null){
			// Buttons are centred vertically. For example, a height of 48 and a button of 24 give
			// a top of 12.
			int t2 = (viewHeight - leftBtn.getHeight())/2;
			leftBtn.layout(l2, t2, l2 + leftBtn.getWidth(), t2 + leftBtn.getHeight());
		}
		if (rightBtn != null){
			int t2 = (viewHeight - rightBtn.getHeight())/2;
			int rBtnLeft = r2 - rightBtn.getWidth();
			rightBtn.layout(rBtnLeft, t2, rBtnLeft + rightBtn.getWidth(), t2 + rightBtn.getHeight());
		}
		
		// Adjust for the buttons e.g. if the left of the EditText should start
		// after the right of the leftButton.
		l2 = l2 + getButtonAreaWidth(true) + btnEditTextMargin;
		r2 = r2 - getButtonAreaWidth(false) - btnEditTextMargin;
		int t2 = (viewHeight - editText.getMeasuredHeight())/2;
		editText.layout(l2, t2, r2, t2 + editText.getMeasuredHeight());
		
    }
    
    public EditText getEditText(){
    	return editText;
    }
    
    /**
     * Sets the button resources as icons for the buttons and
     * invalidates the layout that should be changed respectively.
     * If any argument (left or right button) is null, then the 
     * corresponding one is not changed.
     */
    public void setButtonIcons(Integer leftButtonIconResId, Integer rightButtonIconResId){
    	if (leftButtonIconResId != null){
    		leftBtnIcon = BitmapFactory.decodeResource(getResources(), leftButtonIconResId);
    		if (leftBtn != null){
    			leftBtn.setImageResource(leftButtonIconResId);
    		}
    	}
    	if (rightButtonIconResId != null){
    		rightBtnIcon = BitmapFactory.decodeResource(getResources(), rightButtonIconResId);
    		if (rightBtn != null){
    			rightBtn.setImageResource(rightButtonIconResId);
    		}
    	}
    	requestLayout();
    }
    
    /**
     * Returns the width of the dependent button icon or, without an icon,
     * the width set for its area.
     * Zero = No button/area or undefined.
     * @param isLeftBtn true for the left button/area, false for the right button/area.
     */
    public int getButtonAreaWidth(boolean isLeftBtn){
    	
    	// An icon width takes precedence over leftButtonAreaWidth and rightButtonAreaWidth.
    	Bitmap btnIcon = isLeftBtn ? leftBtnIcon : rightBtnIcon;
    	int btnAreaWidth = 0;
    	
    	if (btnIcon != null){
    		btnAreaWidth = btnIcon.getWidth();
    	} else {
    		btnAreaWidth = isLeftBtn ? leftButtonAreaWidth : rightButtonAreaWidth;
    		btnAreaWidth = btnAreaWidth == -1 ? 0 : btnAreaWidth;
    	}
    	
    	return btnAreaWidth;
    }
    
    public void setBtnOnClickListener(OnClickListener onClickListener, boolean isLeftBtn){
    	if (isLeftBtn){
    		if (leftBtn != null) {
    			leftBtn.setOnClickListener(onClickListener);
    		}
    	} else {
    		if (rightBtn != null) {
    			rightBtn.setOnClickListener(onClickListener);
    		}
    	}
    }

}
