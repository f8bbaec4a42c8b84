/*
 * Draws a framed placeholder tile: a rectangle inset from the view edges by fixed fractions,
 * filled in two colour halves, stroked with a rounded border, with a bitmap centred in it and a
 * centred caption near its bottom. Paints and caption are built once in onAttachedToWindow, the
 * frame is recomputed in onMeasure, and onDraw reads both, so drawing relies on attach and measure
 * having run first. The bitmap rectangle is cached and dropped on each measure.
 */
package com.zendania.cm.mytrips.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.R;
import com.zendania.cm.ecodrive.Utils;

/**
 * Custom view showing the cameraman picture inside a framed rectangle
 * with the create album text below it.
 */
public class CameramanView extends View {
	
	private Context context = null;
	
	/**
	 * borderRect is the frame in view coordinates, set by onMeasure; bmRect is the bitmap's
	 * destination, null whenever it must be recomputed from the current frame.
	 */
	RectF borderRect = null;
	RectF bmRect = null;
	private float horMarginPerc = 0.20277f;
	private float topMarginPerc = 0.20138f;
	private float bottomMarginPerc = 0.27225f;
	/**
	 * Stroke width of the frame in pixels, also used as the corner radius of the rounded border.
	 */
	private float borderWidth = 0;
	/**
	 * Caption width in pixels, -1 until the view is first attached.
	 */
	private float textW = -1;
	private String text = null;
	
	private Paint borderPaint = null;
	private Paint topRectPaint = null;
	private Paint bottomRectPaint = null;
	private Paint txtPaint = null;
	
	private Bitmap cameramanBm = null;
	
	public CameramanView(Context context) {
		super(context);
		init(context);
	}
	
    public CameramanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
    
    public CameramanView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
    
    private void init(Context context){
    	this.context = context;
    }
    
    protected void onAttachedToWindow(){
    	super.onAttachedToWindow();
    	// The null check makes this setup run only on the first attach, so detaching and
    	// re-attaching reuses the same paints and measured caption.
    	if (borderPaint == null){
    		Resources resources = getResources();
    		
    		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    		borderPaint.setColor(resources.getColor(ThemeUtilities.getResourceId(
    			this.context, R.attr.custom_color_a)));
    		// Three density-independent pixels, e.g. 6 px at density 2.
    		borderWidth = 3 * resources.getDisplayMetrics().density;
    		borderPaint.setStrokeWidth(borderWidth);
    		borderPaint.setStyle(Paint.Style.STROKE);
    		
    		topRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    		topRectPaint.setColor(resources.getColor(R.color.mt_cameraview_top_rect));
    		topRectPaint.setStyle(Paint.Style.FILL);
    		
    		bottomRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    		bottomRectPaint.setColor(resources.getColor(R.color.mt_cameraview_bottom_rect));
    		bottomRectPaint.setStyle(Paint.Style.FILL);
    		
    		txtPaint = new TextPaint();
    		txtPaint.setTextSize(getResources().getDimension(R.dimen.content_text_size));
    		text = getResources().getText(R.string.mt_create_album).toString();
    		textW = txtPaint.measureText(text);
    	}
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int w = Utils.measure(widthMeasureSpec, 200);
    	int h = Utils.measure(heightMeasureSpec, 200);
    	
    	// On the first run....
    	if (borderRect == null){
    		// Compute the border rectangle from the margin percentages.
    		borderRect = new RectF();
    	}
    	// The bitmap rect depends on the frame, so it is rebuilt on the next draw.
    	bmRect = null;
    	// Computed on every measure, so the frame follows the view size. For
    	// example, 360x288 gives 73..287 across and 58..209.6 down.
    	borderRect.left = w*horMarginPerc;
    	borderRect.top = h*topMarginPerc;
    	borderRect.right = borderRect.left + (w - 2*(w*horMarginPerc));
    	borderRect.bottom = borderRect.top + (h - (h*topMarginPerc) - (h*bottomMarginPerc));
    	
    	setMeasuredDimension(w, h);
    }
    
    protected void onDraw(Canvas canvas){
    	super.onDraw(canvas);
    	
    	float borderHeight = borderRect.bottom - borderRect.top;
    	// This local holds the frame's width and hides the field of the same name, which is why
    	// the border call below uses this.borderWidth.
    	float borderWidth = borderRect.right - borderRect.left;
    	
    	// Draw top and bottom halves of the border rectangle.
    	canvas.drawRect(borderRect.left, borderRect.top, borderRect.right, 
    			borderRect.top + (borderHeight/2), topRectPaint);
    	canvas.drawRect(borderRect.left, borderRect.top + (borderHeight/2), 
    			borderRect.right, borderRect.bottom, bottomRectPaint);
    	
    	// Draw border.
    	canvas.drawRoundRect(borderRect, this.borderWidth, this.borderWidth, borderPaint);
    	
    	// Draw cameraman picture.
    	if (bmRect == null){
    		// Decodes and caches the bitmap on first use; the return value is ignored and the
    		// cached field is read instead.
    		getCameramanBitmap();
    		
    		float bmW = cameramanBm.getWidth();
    		float bmH = cameramanBm.getHeight();
    		
    		bmRect = new RectF();
    		bmRect.top = borderRect.top + (borderHeight/2) - (bmH/2);
    		bmRect.bottom = bmRect.top + bmH;
    		
    		// The bitmap keeps its native size and is centred in the frame, e.g. a 64 px wide
    		// bitmap in a frame from 73 to 287 gets left = 73 + 107 - 32 = 148.
    		bmRect.left = borderRect.left + (borderWidth/2) - (bmW/2);
    		bmRect.right = bmRect.left + bmW;
    	}
    	canvas.drawBitmap(cameramanBm, null, bmRect, null);
    	
    	// Draw text.
    	float textYMargin = borderRect.bottom - (borderHeight * 0.07f);
    	txtPaint.setTextAlign(Paint.Align.LEFT);
    	// Centres the caption across the frame, e.g. textW 100 in a 214 px frame starting at 73
    	// gives x = 73 + 57 = 130; the baseline sits 7% of the frame height above its bottom.
    	canvas.drawText(text, borderRect.left + ((borderWidth - textW)/2), textYMargin, txtPaint);
    	
    }
    
    private Bitmap getCameramanBitmap(){
    	if (cameramanBm == null){
    		cameramanBm = BitmapFactory.decodeResource(getResources(), 
    			R.drawable.mt_mixalis);
    	}
    	return cameramanBm;
    }
    
    /**
     * Hit test against the frame only, not the whole view; borderRect exists only after the first
     * measure.
     */
    public boolean contains(float x, float y){
    	return borderRect.contains(x, y);
    }

}
