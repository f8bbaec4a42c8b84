/*
 * Shows one photo fitted into a frame on a black background, decoding a thumbnail on the first
 * draw and keeping it until clearPhoto recycles it. In edit mode the photo is inset by a
 * density-based margin and a tag bitmap is drawn near its top-right corner. Tapping that tag marks
 * the photo as the cover, which callers read back through isCoverPhoto. adjustMargin recomputes
 * both drawing rectangles on every measure and on every edit-mode change. setPhoto must run before
 * the first draw, because onDraw reads the photo whenever no bitmap is cached.
 */
package com.zendania.cm.mytrips.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zendania.cm.R;
import com.zendania.cm.ecodrive.Utils;
import com.zendania.cm.mytrips.model.Photo;

import java.io.File;

public class PhotoView extends View
{
    private int w=0, h=0;
    private Photo photo = null;
    private File photoFolder=null;
    private boolean isCoverPhoto=false;
    private Bitmap bm=null;

    private RectF photoRect = new RectF();
    private RectF tagRect=new RectF();

    private boolean editModeOn=false;

    private Bitmap coverPhotoTag=null;
    private Bitmap commonPhotoTag=null;

    /**
     * Space in pixels around the photo in edit mode: 6 dp, so 18 px at density 3.
     */
    private float margin=0;
    public PhotoView(Context context)
    {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        margin = (6f*getResources().getDisplayMetrics().density);

        this.setOnTouchListener(new OnTouchListener(){

            @Override public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction()==MotionEvent.ACTION_DOWN)
                {
                    float X = event.getX();
                    float Y = event.getY();
                    // Only a touch inside the tag while editing sets the flag; nothing here ever
                    // clears it back to false.
                    if (editModeOn && tagRect.contains(X, Y))
                    {
                        isCoverPhoto=true;
                        invalidate();
                    }

                }
                // Returning false lets the event continue to the view's own touch handling.
                return false;
            }});
    }



    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        w = Utils.measure(widthMeasureSpec, 200);
        // The height comes from the parent's spec, with 200 as the fallback.
        h = Utils.measure(heightMeasureSpec, 200);
        setMeasuredDimension(w, h);
        // Runs after w and h are known, because the rectangles are built from them.
        adjustMargin();
    }

    @Override protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        canvas.drawColor(Color.BLACK);


        if (bm==null)
        {
            File photoFile = photo.getPhotoFile(photoFolder);
            int orienation = com.zendania.cm.cardetails.Utils.getImageOrientation(photoFile);
            float density = getResources().getDisplayMetrics().density;
            // The view size is converted from pixels to dp for the thumbnail, e.g. 1080 x 810 px
            // at density 3 becomes 360 x 270.
            bm = com.zendania.cm.cardetails.Utils.createThumbnail((int)(w/density), (int)(h/density), photoFile, orienation, Bitmap.CompressFormat.JPEG);
        }

        com.zendania.cm.mytrips.Utils.fitBitmapIntoFrame(bm, photoRect, canvas);

        if (editModeOn)
        {
            // Both tags are scaled into tagRect, which is sized from the cover tag's bitmap.
            if (isCoverPhoto)
                canvas.drawBitmap(getCoverPhotoTag(), null, tagRect, null);
            else
                canvas.drawBitmap(getCommomPhotoTag(), null, tagRect, null);
        }
    }

    public void setPhoto(Photo ph, File photoFolder, boolean isCoverPhoto)
    {
        this.photo = ph;
        this.photoFolder = photoFolder;
        // The cached bitmap is left as it is, so a new photo is drawn only if clearPhoto ran
        // first.
        this.isCoverPhoto=isCoverPhoto;
    }

    public void clearPhoto()
    {
        photo=null;
        photoFolder=null;
        if (bm!=null)
        {
            // Recycled here so the next draw decodes afresh from the photo set later.
            bm.recycle();
            bm=null;
        }
    }
    public void setEditModeOn(boolean mode)
    {
        if (editModeOn!=mode)
        {
            editModeOn = mode;
            adjustMargin();
            invalidate();
        }

    }

    /**
     * Decodes the resource once and caches it; adjustMargin calls this on the first measure.
     */
    private Bitmap getCoverPhotoTag()
    {
        if (coverPhotoTag==null)
        {
            coverPhotoTag=BitmapFactory.decodeResource(getResources(), R.drawable.mt_cover);
        }
        return coverPhotoTag;
    }

    private Bitmap getCommomPhotoTag()
    {
        if (commonPhotoTag==null)
        {
            commonPhotoTag=BitmapFactory.decodeResource(getResources(), R.drawable.mt_make_cover);
        }
        return commonPhotoTag;
    }

    public boolean isCoverPhoto()
    {
        return isCoverPhoto;
    }

    private void adjustMargin()
    {
        if (editModeOn)
        {
            photoRect.top = margin;
            photoRect.left = margin;
            photoRect.right = w-margin;
            photoRect.bottom = h-margin;

            // The photo is inset by margin, so adding margin puts the tag's right edge at w.
            // Example: w=1080, margin=18 gives a photo right of 1062 and a tag right of 1080; a
            // photo height of 774 puts the tag top at 18+38.7=56.7.
            tagRect.right = photoRect.right + (1.0f*margin);
            tagRect.left = tagRect.right-getCoverPhotoTag().getWidth();
            tagRect.top = photoRect.top+photoRect.height()*0.05f;
            tagRect.bottom = tagRect.top+getCoverPhotoTag().getHeight();
        }
        else
        {
            photoRect.top = 0;
            photoRect.left = 0;
            photoRect.right = w;
            photoRect.bottom = h;

            // Without the inset, the tag sits flush with the right edge, 5% of the height down.
            tagRect.right = photoRect.right;
            tagRect.left = tagRect.right-getCoverPhotoTag().getWidth();
            tagRect.top = photoRect.top+photoRect.height()*0.05f;
            tagRect.bottom = tagRect.top+getCoverPhotoTag().getHeight();
        }
    }
}
