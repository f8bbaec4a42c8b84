/*
 * Paints the strip under the legend images: a filled background and, once both a model and the
 * image centres are set, one bold label per classification that defines a legend image, centred
 * under that image. LegendMainArea supplies the centres through setImgsCenterX after laying out
 * its images, and SlidingLegend supplies the model. The paints are built in onAttachedToWindow
 * from the stored typeface, so setTypeface must be called before the view is attached to change
 * the label font.
 */
package com.zendania.cm.ecodrive.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.zendania.cm.R;
import com.zendania.cm.ecodrive.Utils;
import com.zendania.cm.ecodrive.model.AbstractEcoDriveModel;
import com.zendania.cm.ecodrive.model.Classification;
import com.zendania.cm.ecodrive.model.DriverBehaviourModel;

/**
 * The legend's footer - contains the image names
 *
 */
public class LegendFooter extends View{
	int[] imgsCenterX = null;  //The x-position of the center of each legend image
	
	int width = 0;
	int height = 0;
	int rightMargin = 0;
	int leftMargin = 0;
	
	AbstractEcoDriveModel model = null;
	
	Paint bgrPaint = null;  
	Paint txtPaint = null;
    /**
     * Screen density in dpi (densityDpi), not the scale factor; onDraw uses it for a pixel nudge.
     */
    int density = 0;
    private Typeface typeface = Typeface.DEFAULT;  // default regular font
	
	public LegendFooter(Context context) {
		super(context);
		init(context);
	}

	public LegendFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LegendFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.densityDpi;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		bgrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgrPaint.setColor(getResources().getColor(R.color.ec_legend_footer_bgr));
		bgrPaint.setStyle(Paint.Style.FILL);
		
		txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		txtPaint.setColor(getResources().getColor(R.color.ec_attr_value));
		txtPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
		// 17 scaled by the display density factor, e.g. 17 * 2.0 = 34 px on a 2x screen.
		float fontPixel = 17*getResources().getDisplayMetrics().density;
		txtPaint.setTextSize(fontPixel);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = Utils.measure(widthMeasureSpec, 200);
		height = Utils.measure(heightMeasureSpec, 200);
		setMeasuredDimension(width, height);
	}
	
	/**
	 * The centres are in the main area's coordinates. The footer's own margins are kept so onDraw
	 * can shift the centres into footer coordinates. The layout params must be MarginLayoutParams.
	 */
	void setImgsCenterX(int[] imgsCenterX) {
		this.imgsCenterX = imgsCenterX;
		rightMargin = ((ViewGroup.MarginLayoutParams)getLayoutParams()).rightMargin;
		leftMargin = ((ViewGroup.MarginLayoutParams)getLayoutParams()).leftMargin;
	}
	
	void setModel(AbstractEcoDriveModel model) {
		this.model = model;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The background fills the whole measured size even when no labels can be drawn yet.
		canvas.drawRect(0, 0, width, height, bgrPaint);
		
		if(model != null && imgsCenterX != null) {
            int drawnCount = 0;
            // Baseline that centres the text vertically. Ascent is negative, so with height 40,
            // ascent -16 and descent 4 this gives 20 - (-12/2) + 2 = 28.
            float txtYPos = (height/2) - ((txtPaint.descent() + txtPaint.ascent())/2f) + 2;
            // imgsCenterX follows the legend classifications forwards, while this loop walks them
            // backwards, so the text drawn first goes under the last image centre.
            for (int i=model.getClassificationCount()-1; i>=0; i--) { // go backwards as doing legend text
				// Both this loop and LegendMainArea count only classifications with a legend
				// image. So the drawnCount-th one from the end maps to that same classification's
				// slot in imgsCenterX.
				Classification cl = model.getClassicationAt(i);
				if(cl.definesLegendImg()) {
					// Subtracting half the text width centres the label on the image, and
					// subtracting leftMargin moves it from main area to footer coordinates.
					float w = txtPaint.measureText(cl.getLegendText());
                    // In the driver behaviour layout, the label for classification index 1 is
                    // pushed right by density/160*5 px using integer arithmetic. So 480 dpi gives
                    // 15 px, and 240 dpi gives 240/160 = 1, hence 5 px.
                    if(i == 1 && model instanceof DriverBehaviourModel)
                        canvas.drawText(cl.getLegendText(), imgsCenterX[imgsCenterX.length-1-drawnCount]-w/2f-leftMargin + density/160*5, txtYPos, txtPaint);
                    else
					    canvas.drawText(cl.getLegendText(), imgsCenterX[imgsCenterX.length-1-drawnCount]-w/2f-leftMargin, txtYPos, txtPaint);
					drawnCount++;
				}
			}
		}
	}
	
	public void setTypeface(Typeface typeface){
		this.typeface = typeface;
	}
}
