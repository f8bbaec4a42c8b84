/*
 * Custom View drawing one album row. It shows a bordered cover thumbnail, or a shared default
 * image when the album has none, with a black box holding the photo count against its bottom-right
 * corner and a "photos" label to the right of that box. Paints and the label text are prepared
 * once per instance. Geometry is computed from the measured width and screen density on the first
 * onMeasure only. setAlbum swaps in the cover bitmap and count text that onDraw renders.
 */
package com.zendania.cm.mytrips.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zendania.cm.R;
import com.zendania.cm.ecodrive.Utils;
import com.zendania.cm.mytrips.model.Album;

public class AlbumItemView extends View
{
    /**
     * Static, so all rows share one default cover; decoded lazily on the first draw that needs it.
     */
    private static Bitmap defCoverPhoto = null;

    private int w = 0;
    private int h = 0;
    private int topPadding = 0;
    private int leftPadding = 0;
    private int rightPadding = 0;

    // Cover photo 
    RectF photoRect = null;
    RectF photoInnerRect;
    private float borderW = 0;
    private Bitmap coverPhoto = null;

    private String photoCount = "0";
    RectF photoCountRect = null;
    private float photoLblY = 0;
    private float photoCountLblW = 0;
    private float txtRightPadding = 0;

    // Painters
    private Paint borderPaint = null;
    private Paint fillPaint = null;
    private Paint txtPaint = null;

    // Resources
    private String photosTxt = null;

    /**
     * Stored and triggers a new layout, but is not read by onMeasure or onDraw.
     */
    private boolean editModeOn = false;

    public AlbumItemView(Context context)
    {
        super(context);
        init();
    }

    public AlbumItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public AlbumItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // The null check keeps initialization to one pass per instance.
        if (borderPaint == null)
        {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.BLACK);
            // Two density-independent pixels: at density 2 the stroke is 4 px.
            borderW = 2 * this.getResources().getDisplayMetrics().density;
            borderPaint.setStrokeWidth(borderW);
            borderPaint.setStyle(Paint.Style.STROKE);

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(Color.BLACK);
            fillPaint.setStyle(Paint.Style.FILL);

            txtPaint = new TextPaint();
            txtPaint.setTextSize(this.getResources().getDimension(R.dimen.content_text_size));

            photosTxt = this.getResources().getText(R.string.mt_photos).toString();
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        w = Utils.measure(widthMeasureSpec, 200);
        // Paddings and rectangles are built only on the first measure; later passes update w but
        // reuse this geometry.
        if (photoRect == null)
        {
            float density = this.getResources().getDisplayMetrics().density;

            // Width 480 gives topPadding (int) 32.88 = 32 and rightPadding (int) 69.74 = 69.
            topPadding = (int) (w * 0.0685);
            leftPadding = topPadding;
            rightPadding = (int) (w * 0.1453f);

            int photoW = getPhotoWidth();
            // Must follow the padding assignment, because getFixedHeight adds topPadding: density
            // 2 and topPadding 32 give 200 + 32 = 232.
            h = getFixedHeight();
            photoRect = new RectF(leftPadding, topPadding, leftPadding + photoW, h - 1 * density);
            // Inset by 1 dp on every side so the bitmap sits inside the border stroke.
            photoInnerRect = new RectF(photoRect.left + + 1 * density, photoRect.top + + 1 * density, photoRect.right - 1 * density, photoRect.bottom - 1 * density);

            float photoCountRectW = 36.5f * density;
            float photoCountRectX = leftPadding + photoW;
            // The box is 36.5 dp wide, starts at the photo's right edge and is as tall as
            // topPadding, flush with the bottom: at density 2, 73 px wide from y 200 to 232.
            photoCountRect = new RectF(photoCountRectX, h - getPhotoCountRectHeight(), photoCountRectX + photoCountRectW, h);
            // Vertically centres the text: ascent is negative, so subtracting half of descent plus
            // ascent moves the baseline below the box's midline.
            photoLblY = photoCountRect.top + (photoCountRect.bottom - photoCountRect.top) / 2 - (txtPaint.descent() + txtPaint.ascent()) / 2;
            // Measured for the initial "0"; setAlbum remeasures for real counts.
            photoCountLblW = txtPaint.measureText(photoCount);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Cover photo
        canvas.drawRect(photoRect, borderPaint);
        if (coverPhoto != null)
        {
            com.zendania.cm.mytrips.Utils.fitBitmapIntoFrame(coverPhoto, photoInnerRect, canvas);
        }
        else
        {
            // Create bitmap only once
            if (defCoverPhoto == null)
            {
                defCoverPhoto = BitmapFactory.decodeResource(this.getResources(), R.drawable.mt_def_album_cover);
            }
            com.zendania.cm.mytrips.Utils.fitBitmapIntoFrame(defCoverPhoto, photoInnerRect, canvas);
        }

        // Photo count label
        canvas.drawRect(photoCountRect, fillPaint);
        // Centres the count horizontally: left edge plus half of the box width minus the text
        // width.
        float photoCountLblX = photoCountRect.left
                + (photoCountRect.right - photoCountRect.left - photoCountLblW) / 2;
        // The same paint draws both texts, so its colour is set before each drawText.
        txtPaint.setColor(Color.WHITE);
        canvas.drawText(photoCount, photoCountLblX, photoLblY, txtPaint);

        // Photos name
        txtPaint.setColor(Color.BLACK);
        // The label starts 7 dp right of the count box and shares its baseline.
        canvas.drawText(photosTxt, photoCountRect.right + getTextRightPadding(), photoLblY, txtPaint);
    }

    public void setAlbum(Album album)
    {
        // May read the list image from disk through Album.getCoverPhoto. No invalidate is issued
        // here, so the new values appear on the next draw.
        coverPhoto = album.getCoverPhoto();
        photoCount = String.valueOf(album.getPhotoCount());
        photoCountLblW = txtPaint.measureText(photoCount);
    }

    public int getFixedHeight()
    {
        // Cached once computed; it uses topPadding, which is set during the first onMeasure.
        if (h == 0)
        {
            h = topPadding + getPhotoWidth();
        }
        return h;
    }

    int getPhotoWidth()
    {
        // 100 dp: 200 px at density 2.
        return (int) (100 * this.getResources().getDisplayMetrics().density);
    }

    int getTopPadding()
    {
        return topPadding;
    }

    int getLeftPadding()
    {
        return leftPadding;
    }

    int getRightPadding()
    {
        return rightPadding;
    }

    int getPhotoCountRectHeight()
    {
        // The count box reuses the top padding as its height.
        return topPadding;
    }

    float getTextRightPadding()
    {
        if (txtRightPadding == 0)
        {
            float density = this.getResources().getDisplayMetrics().density;
            // 7 dp, computed once and cached.
            txtRightPadding = 7 * density;
        }
        return txtRightPadding;
    }

    boolean isEditModeOn()
    {
        return editModeOn;
    }

    void setEditModeOn(boolean editModeOn)
    {
        this.editModeOn = editModeOn;
        // Requests a new measure and layout pass for this view.
        requestLayout();
    }
}
