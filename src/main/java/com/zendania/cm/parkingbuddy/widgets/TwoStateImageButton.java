/*
 * Lays out an image and a caption in a custom ViewGroup whose first child must be an ImageView and
 * whose second must be a TextView. setImageBitmap chooses the state: with a bitmap, only the image
 * is shown, centred at its own pixel size; without one, the ImageView shows a resource icon scaled
 * to fit above the caption. onMeasure computes sizes and margins into fields that onLayout then
 * reads, so layout depends on the preceding measure pass rather than on the bounds it receives.
 */
package com.zendania.cm.parkingbuddy.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A two state button that it is able to display a default icon or an image received as parameter.
 * Used to display a button with the default camera or photo.
 */

public class TwoStateImageButton extends ViewGroup {

    int width = 0;
    int height = 0;
    int imgViewWidth = 0;
    int imgViewHeight = 0;
    int margin = 20;
    int topMargin = 0;
    int bottomMargin = 0;
    int txtViewHeight = 0;

    Bitmap bgrImg = null;
    BitmapDrawable defIcon = null;

    public TwoStateImageButton(Context context) {
        super(context);
    }

    public TwoStateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoStateImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageBitmap(Bitmap bgrImg, int defIconId) {
        this.bgrImg = bgrImg;
        ImageView imgView = (ImageView) getChildAt(0);
        if (bgrImg == null) {
            imgView.setImageResource(defIconId);
        } else {
            imgView.setImageBitmap(bgrImg);
        }
    }

    public boolean isBackgroundSet() {
        return bgrImg != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        width = measure(widthMeasureSpec);
        height = measure(heightMeasureSpec);

        setMeasuredDimension(width, height);

        //calculate the margin
        margin = (int) (((float) height) * 0.05);
        // Margins start at 5% of the height, so a 200 px button gets 10.
        topMargin = margin;
        bottomMargin = margin;


        ImageView imgView = (ImageView) getChildAt(0);

        if (bgrImg != null) {
            // The bitmap is measured at its own pixel size, not scaled to the button, and the
            // caption is not measured in this state.
            imgViewWidth = bgrImg.getWidth();
            imgViewHeight = bgrImg.getHeight();
            imgView.measure(MeasureSpec.makeMeasureSpec(imgViewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(imgViewHeight, MeasureSpec.EXACTLY));
        } else {
            TextView txtView = (TextView) getChildAt(1);
            // The caption gets the full width and one line's height plus 10 px.
            txtViewHeight = txtView.getLineHeight() + 10;
            txtView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(txtViewHeight, MeasureSpec.EXACTLY));

            // Without a drawable, the image keeps the size from the previous measure pass.
            if (imgView.getDrawable() != null) {
                //calculate image view dimension
                int availHeight = height - margin - topMargin - bottomMargin - txtViewHeight;

                imgViewWidth = imgView.getDrawable().getIntrinsicWidth();
                imgViewHeight = imgView.getDrawable().getIntrinsicHeight();

                // Example with a height of 200 (margin 10) and a 50 px caption: availHeight is
                // 120. A 150×150 icon scales by 0.8 to 120×120 with topMargin 15. A 96 px icon
                // fits, so topMargin becomes (200−96−10−50)/2 = 22, plus 5 = 27.
                if (availHeight < imgViewHeight) {
                    //we have to scale the image down
                    float scaleFactor = availHeight / (1.0f * imgViewHeight);
                    imgViewHeight = availHeight;
                    imgViewWidth = (int) (((float) imgViewWidth) * scaleFactor);
                    topMargin += 5;
                } else {
                    topMargin = (height - imgViewHeight - margin - txtViewHeight) / 2;
                    bottomMargin = topMargin;
                    topMargin += 5;
                }

                imgView.measure(MeasureSpec.makeMeasureSpec(imgViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imgViewHeight, MeasureSpec.EXACTLY));
            }

        }
    }

    /**
     * An UNSPECIFIED spec falls back to 200; EXACTLY and AT_MOST both take the full spec size.
     */
    private int measure(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.UNSPECIFIED) {
            //we assume 200
            result = 200;
        } else {
            result = size;
        }

        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        ImageView imgView = (ImageView) getChildAt(0);
        TextView txtView = (TextView) getChildAt(1);

        if (bgrImg != null) {
            // Centres the bitmap; a bitmap larger than the button gets negative offsets and is
            // clipped at the edges.
            int left = (width - imgViewWidth) / 2;
            int top = (height - imgViewHeight) / 2;
            imgView.layout(left, top, left + imgViewWidth, top + imgViewHeight);

            //it will not get displayed
            txtView.layout(0, 0, width, 0);
        } else {
            defIcon = (BitmapDrawable) imgView.getBackground();
            int left = (width - imgViewWidth) / 2;
            int top = topMargin;
            imgView.layout(left, top, left + imgViewWidth, top + imgViewHeight);

            // The caption sits one margin below the icon: in the 96 px example the icon spans
            // 27–123 and the caption 133–183.
            int txtTop = top + imgViewHeight + margin;
            txtView.layout(0, txtTop, width, txtTop + txtViewHeight);
        }
    }

}
