package com.zendania.cm.ecodrive.model;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * Value object that conceptually associates a text description with a
 * particular numeric classification range and a set of related assets
 * 
 */

public class Classification
{
	/** Rank in the diagram ( ascending ) */
	int rank = -1;

	/** The image resource id associated with this classification */
	int imgResId = -1;

	/** The legend image resource id associated with this classification */
	public int legendImgResId = -1;
	
	/** Legend text for this classification */
	String legendTxt = null;
	
	/** The actual image drawable associated with this classification */
	BitmapDrawable img = null;
	
	/** The actual legend image drawable associated with this classification */
	BitmapDrawable legendImg = null;
	
	/** Image width after density adaptation*/
	int imgWidth = -1;
	
	/** Image height after density adaptation*/
	int imgHeight = -1;
	
	/** Legend image width after density adaptation*/
	int legendImgWidth = -1;
	
	/** Legend image height after density adaptation*/
	int legendImgHeight = -1;
	
	/** Extra height for widgets that eventually appear on top of the image */
	public int extraWidgetHeight = 0;
	
	/** Extra top margin for widgets that eventually appear on top of the image */
	public int extraWidgetTopMargin = 0;
	
	/** The DPI of the device's screen */
	int pxDensity = 0;
	
	/** The app's resources object*/
	Resources resources;
	
	/**
	 * A resource id of -1 means none. No legend text is read for it, and no image is loaded for
	 * it.
	 */
	public Classification( int rank, int imgResId, int legendImgResId, int legendTxtResId, int pxDensity, Resources resources )
	{
		this.rank = rank;
		this.imgResId = imgResId;
		this.legendImgResId = legendImgResId;
		if ( legendTxtResId!=-1 )
			this.legendTxt = resources.getString(legendTxtResId);
		this.pxDensity = pxDensity;
		this.resources = resources;
	}
	
	public BitmapDrawable getImage()
	{
		// The image is loaded once and cached. The resource must be a bitmap drawable for the cast
		// to hold.
		if ( img==null && imgResId!=-1 )
			img = (BitmapDrawable) resources.getDrawable(imgResId);
		
		return img;
	}
	
	public boolean definesLegendImg()
	{
		return legendImgResId!=-1;
	}
	
	public BitmapDrawable getLegendImage()
	{
		if ( legendImg==null && legendImgResId!=-1 )
			legendImg = (BitmapDrawable) resources.getDrawable(legendImgResId);
		
		return legendImg;
	}
	
	public String getLegendText()
	{
		return legendTxt;
	}
	
	/**
	 * Returns the actual width of the image for this classification this
	 * could vary from the measured image width according to the current device
	 * density
	 */
	public int getImageWidth(boolean legend)
	{
		if ( !legend )
		{
			// Width and height are measured together, so the first call to either getter fills
			// both values for that image.
			if ( imgWidth==-1 )
			{
				int []imgRes = adaptToScreenDensity( pxDensity, getImageSize(resources, imgResId) );
				imgWidth = imgRes[0];
				imgHeight = imgRes[1];
			}
			
			return imgWidth;
		}
		else
		{
			if ( legendImgWidth==-1 )
			{
				int []imgRes = adaptToScreenDensity( pxDensity, getImageSize(resources, legendImgResId) );
				legendImgWidth = imgRes[0];
				legendImgHeight = imgRes[1];
			}
			
			return legendImgWidth;
		}
	}
	
	/**
	 * Returns the actual height of the image for this classification this
	 * could vary from the measured image height according to the current device
	 * density
	 */
	public int getImageHeight(boolean legend)
	{
		if ( !legend )
		{
			if ( imgHeight==-1 )
			{
				int []imgRes = adaptToScreenDensity( pxDensity, getImageSize(resources, imgResId) );
				imgWidth = imgRes[0];
				imgHeight = imgRes[1];
			}
			
			return imgHeight;
		}
		else
		{
			if ( legendImgHeight==-1 )
			{
				int []imgRes = adaptToScreenDensity( pxDensity, getImageSize(resources, legendImgResId) );
				legendImgWidth = imgRes[0];
				legendImgHeight = imgRes[1];
			}
			
			return legendImgHeight;
		}
	}
	
	/**
	 * @params includeMargin states if we want to obtain the height of the image
	 * this classification refers to plus any associated widgets plus any extra
	 * margin required ( useful for determining rules and stuff like that )
	 * @return
	 */
	public int getTotalHeight( boolean includeMargin )
	{
		// Both forms include extraWidgetHeight; includeMargin adds extraWidgetTopMargin on top.
		if ( includeMargin )
			return getImageHeight(false) + extraWidgetHeight + extraWidgetTopMargin;
		else
			return getImageHeight(false) + extraWidgetHeight;

	}
	
	private int[] getImageSize( Resources res, int resId )
	{
		BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
		// Only the bounds are decoded, so the size is read without allocating the bitmap pixels.
		factoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, factoryOptions);
		return new int[]{ factoryOptions.outWidth, factoryOptions.outHeight };
	}
	
	private int[] adaptToScreenDensity( int pxDensity, int imgSize[] )
	{
		// Sizes are scaled relative to 320 dpi and truncated. At 480 dpi a 100x50 image becomes
		// 150x75; at 240 dpi a width of 101 becomes 75.
		float factor = pxDensity/320.0f ;
		return new int[]{ (int)(imgSize[0]*factor), (int)(imgSize[1]*factor) };
	}
}
