/*
 * Lays out and draws the legend images for an eco drive model inside SlidingLegend. setModel and
 * every change of measured size call sizeChanged, which does nothing until both a model and a
 * non-zero size exist. It then computes a rectangle for each classification that defines a legend
 * image and records each image's centre x. It hands these centres to the parent's footer so the
 * labels line up. Driver behaviour models get evenly spaced images; other models get two images
 * pinned to the sides with a dashed line between them, and onDraw paints what sizeChanged
 * prepared.
 */
package com.zendania.cm.ecodrive.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zendania.cm.ecodrive.Utils;
import com.zendania.cm.ecodrive.model.AbstractEcoDriveModel;
import com.zendania.cm.ecodrive.model.Classification;
import com.zendania.cm.ecodrive.model.DriverBehaviourModel;
import com.zendania.cm.ecodrive.model.GreenDrivingModel;

import java.util.ArrayList;

public class LegendMainArea extends View{
	int w=0, h=0;
	
	AbstractEcoDriveModel model = null;
	LegendImg[] imgs = null;
	int[] imgsCenterX = null;  //The x-position of the center of each legend image
	/**
	 * Left margin of the footer, used as the side inset for green driving images so they sit
	 * within the footer's text area.
	 */
	int footerLeftMargin = 0;
	
	Paint dashedLinePaint = null;  //Used for green driving model only
	Path dashedLinePath = null;  //Used for green driving model only
	
	int lineStartX = 0;  //Used for green driving model only
	int lineStopX = 0;  //Used for green driving model only
	
	public LegendMainArea(Context context) {
		super(context);
	}

	public LegendMainArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LegendMainArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = Utils.measure(widthMeasureSpec, 200);
		int height = Utils.measure(heightMeasureSpec, 200);
		setMeasuredDimension(width, height);
		if(width != this.w || height != this.h) {
			this.w = width;
			this.h = height;
			sizeChanged();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	

    public int[] getImgsCenterX() {
        return imgsCenterX;
    }
	
	private void sizeChanged() {
		if(model == null || w == 0 || h == 0) {
			return;
		}
		// Only classifications that define a legend image are counted, in model order; clsList,
		// imgs and imgsCenterX share those indices.
		int totalImgWidth = 0;
		int imgCount = 0;
		ArrayList<Classification> clsList = new ArrayList<Classification>();
		
		for(int i=0; i<model.getClassificationCount(); i++) {
			Classification cl = model.getClassicationAt(i);
			if(cl.definesLegendImg()) {
				clsList.add(cl);
				totalImgWidth += cl.getImageWidth(true);
				imgCount++;
			}
		}
		imgs = new LegendImg[imgCount];
        imgsCenterX = new int[imgCount];
		
		//If we are dealing with normal driver behaviour model
		if(model instanceof DriverBehaviourModel) {
			int emptyWidth = w - totalImgWidth;
			// The spare width is split into imgCount + 1 equal gaps: before, between and after the
			// images. E.g. w 600 and three 100 px images give a gap of 75.
			int horGap = emptyWidth / (imgCount + 1);
			
			int currX = horGap;
            // Filled from the last index down, so the last classification is leftmost. With the
            // numbers above, imgs[2] spans 75..175, imgs[1] 250..350 and imgs[0] 425..525, each
            // resting on the view's bottom edge.
            for(int i=imgs.length-1; i>=0; i--) {
                Classification cl = clsList.get(i);
                imgs[i] = new LegendImg(new RectF(currX, h - cl.getImageHeight(true), currX + cl.getImageWidth(true), h), cl.getLegendImage().getBitmap());
                imgsCenterX[i] = (int) imgs[i].centerX;
                currX = currX + cl.getImageWidth(true) + horGap;
			}
		} else {  //If we are dealing with green driving model
			//second legend image, placed on the left
			Classification cl = clsList.get(1);
			int x = footerLeftMargin;
			imgs[1] = new LegendImg(new RectF(x, h - cl.getImageHeight(true), x + cl.getImageWidth(true), h), cl.getLegendImage().getBitmap());
            imgsCenterX[1] = (int) imgs[1].centerX;
			
			//first legend image, placed on the right
			cl = clsList.get(0);
			x = w - footerLeftMargin - cl.getImageWidth(true);
			imgs[0] = new LegendImg(new RectF(x, h - cl.getImageHeight(true), x + cl.getImageWidth(true), h), cl.getLegendImage().getBitmap());
            imgsCenterX[0] = (int) imgs[0].centerX;
			
			// Both line ends are inset from the outer margin by the right-hand image's width (cl
			// is now index 0) plus 30 px. The line therefore runs between the images at half
			// height.
			lineStartX = footerLeftMargin + cl.getImageWidth(true) + 30;
			lineStopX = w - footerLeftMargin - cl.getImageWidth(true) - 30;
			
			dashedLinePath = new Path();
			dashedLinePath.moveTo(lineStartX, h/2);
			dashedLinePath.lineTo(lineStopX, h/2);			
		}
        // pass the image centers to the footer so it can align the legend texts
        ((SlidingLegend) getParent()).footer.setImgsCenterX(imgsCenterX);
	}
	
	void setModel(AbstractEcoDriveModel model, int footerLeftMargin) {
		this.model = model;
		this.footerLeftMargin = footerLeftMargin;
		// Only green driving models get a dash paint, and only they build dashedLinePath, so
		// onDraw draws the line for them alone. Dashes are opaque white, 10 px on and 10 px off,
		// starting 5 px into the pattern.
		if(model instanceof GreenDrivingModel) {
			dashedLinePaint = new Paint();
			dashedLinePaint.setARGB(255, 255, 255, 255);
			dashedLinePaint.setStyle(Paint.Style.STROKE);
			dashedLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 5));
		}
		// Covers the case where the size was measured before the model arrived.
		sizeChanged();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        for(int i=0; i<imgs.length; i++) {
			// A null source rect draws the whole bitmap scaled into the computed rect.
			canvas.drawBitmap(imgs[i].bitMap, null, imgs[i].rect, null);
		}
		if(dashedLinePaint != null && dashedLinePath != null) {
			canvas.drawPath(dashedLinePath, dashedLinePaint);
			// Short vertical ticks, 18 px tall, mark both ends of the dashed line.
			canvas.drawLine(lineStartX, h/2 - 9, lineStartX, h/2 + 9, dashedLinePaint);
			canvas.drawLine(lineStopX, h/2 - 9, lineStopX, h/2 + 9, dashedLinePaint);
		}
	}
	
	class LegendImg {
		RectF rect = null;
		Bitmap bitMap = null;
		int centerX = 0;
		
		LegendImg(RectF rect, Bitmap bitMap) {
			this.rect = rect;
			this.bitMap = bitMap;
			// Integer centre of the rect, e.g. left 75 and right 175 give 125.
			this.centerX = (int) (rect.left + (rect.right - rect.left)/2);
		}
	}
}
