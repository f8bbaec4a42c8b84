package com.zendania.cm.cardetails.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.R;
import com.zendania.cm.ecodrive.Utils;

/**
 * Custom view implementing the photo capture/view area.
 */
public class PhotoCaptureArea extends ViewGroup
{
    // the body view
    private ImageView btnImgView = null;
    private TextView btnLblView = null;
    private TextView btnBgrView = null;
    private ImageView photoView = null;
    private ImageView photoBgrView = null;
    private ViewGroup mainView = null;
    // measured sizes
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int btnImgW = 0;
    private int btnImgH = 0;
    private int photoW = 0;
    private int photoH = 0;
    private int photoViewW = 0;
    private int photoViewH = 0;
    private int lblViewH = 0;
    public int photoViewMargin = 0;
    private int photoBgrViewMargin = 0;

    boolean editModeOn = false;
    private boolean displayingPhoto = false;
    private Context context;


    public PhotoCaptureArea(Context context)
    {
        super(context);
        init(context, null);
    }


    public PhotoCaptureArea(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }


    public PhotoCaptureArea(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs)
    {
        this.context = context;
        // this what we do here:
        // 1. bring the view to life by inflating the layout file
        // 2. get references to views in the view hierarchy that we reference in the code
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // here we inflate the layout and ask the framework to attach the resulting view to "this";
            // the real main view is the first child of the inflated hierarchy
            mainView = (ViewGroup)inflater.inflate(R.layout.cd_photo_capture_area, this, true);
            // With attachToRoot true, inflate() returns the root passed in (this view), not the
            // layout's own root, hence the extra getChildAt(0).
            mainView = (ViewGroup)mainView.getChildAt(0);
            // get the ImageView resources
            btnImgView = (ImageView)mainView.findViewById(R.id.photo_btn_image);
            photoView = (ImageView)mainView.findViewById(R.id.photo_image);
            photoBgrView = (ImageView)mainView.findViewById(R.id.photo_image_bgr);
            // get the TextView resources
            btnLblView = (TextView)mainView.findViewById(R.id.photo_btn_lbl);
            btnBgrView = (TextView)mainView.findViewById(R.id.photo_area_edit_btn_bgr);
            // a 10 dp margin for the photo embedded in this view
            photoViewMargin = (int)(getResources().getDisplayMetrics().density * 10);
            // A 3 dp inset on every side for the photo background; the cast truncates, e.g.
            // density 1.5 gives 4 px.
            photoBgrViewMargin = (int)(getResources().getDisplayMetrics().density * 3);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure it according to what parent requested
        viewWidth = Utils.measure(widthMeasureSpec, 200);
        viewHeight = Utils.measure(heightMeasureSpec, 200);
        // The inflated root is sized to exactly this view so its own layout fills the whole area.
        mainView.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                             MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(viewWidth, viewHeight);

        // measure the child views
        if (btnImgW == 0 || btnImgH == 0) {
            btnImgW = btnImgView.getDrawable().getIntrinsicWidth();
            btnImgH = btnImgView.getDrawable().getIntrinsicHeight();
        }
        btnImgView.measure(MeasureSpec.makeMeasureSpec(btnImgW, MeasureSpec.EXACTLY),
                           MeasureSpec.makeMeasureSpec(btnImgH, MeasureSpec.EXACTLY));

        // The label height comes from the font metrics and is cached after the first measure;
        // onLayout uses it for the label row.
        if (lblViewH == 0) {
            lblViewH = (int)Utils.getMaxTextHeight(btnLblView.getPaint().getFontMetrics());
        }

        if (displayingPhoto) {
            // is the available area relatively wider than the photo (compare aspect ratios)
            if ((long)(viewWidth - photoViewMargin) * this.photoH > (long)(viewHeight - photoViewMargin) * this.photoW) {
                // compute width for maximized image based on height
                photoViewH = viewHeight - photoViewMargin;
                // scaleF is target over original minus one, so photo + photo * scaleF is the photo
                // scaled to the target. photoW and photoH come from the bitmap passed to
                // setImageBitmap.
                float scaleF = (photoViewH - this.photoH) / (this.photoH * 1.0f);
                photoViewW = (int)(this.photoW + this.photoW * scaleF);
            }
            else {
                // compute height for maximized image based on width
                photoViewW = viewWidth - photoViewMargin;
                float scaleF = (photoViewW - this.photoW) / (this.photoW * 1.0f);
                photoViewH = (int)(this.photoH + this.photoH * scaleF);
            }
            photoView.measure(MeasureSpec.makeMeasureSpec(photoViewW, MeasureSpec.EXACTLY),
                              MeasureSpec.makeMeasureSpec(photoViewH, MeasureSpec.EXACTLY));
            // The background is inset by photoBgrViewMargin on all four sides, matching the
            // rectangle used in onLayout.
            photoBgrView.measure(MeasureSpec.makeMeasureSpec(viewWidth - photoBgrViewMargin * 2, MeasureSpec.EXACTLY),
                                 MeasureSpec.makeMeasureSpec(viewHeight - photoBgrViewMargin * 2, MeasureSpec.EXACTLY));
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mainView.layout(0, 0, r - l, b - t);

        // position btn image at the center of our estate
        int l1 = (viewWidth - btnImgW) / 2;
        int t1 = (viewHeight - btnImgH - lblViewH - 20) / 2;  // a 20 px gap hard-coded..
        btnImgView.layout(l1, t1, l1 + btnImgW, t1 + btnImgH);
        // a 20 px gap hard-coded..
        int t2 = t1 + btnImgH + 20;
        btnLblView.layout(0, t2, r - l, t2 + lblViewH);

        // position btn background image
        int btnBgrW = (int)(btnImgW * 2.0f);
        int btnBgrMarginX = (btnBgrW - btnImgW) / 2;
        // Height of the button block from image top to label bottom, gap included. With the
        // numbers above it is 114, so the background top lands at 64 (93 - 28.5, truncated) and
        // its bottom 9 px below the label.
        int btnHeight = (t2 + lblViewH) - t1;
        // btn background image horizontally surrounds the btn image,
        // extended above by 0.25 and below by 0.08 of the button height
        btnBgrView.layout(l1 - btnBgrMarginX, (int) (t1 - btnHeight * 0.25), l1 + btnImgW + btnBgrMarginX, t2 + lblViewH + (int) (btnHeight * 0.08));

        // Uses the sizes worked out in onMeasure; without a photo these children are neither
        // measured nor laid out here.
        if (displayingPhoto) {
            // position photo view
            int photoViewX = (viewWidth - photoViewW) / 2;
            int photoViewY = (viewHeight - photoViewH) / 2;
            photoView.layout(photoViewX, photoViewY, photoViewX + photoViewW, photoViewY + photoViewH);
            photoBgrView.layout(photoBgrViewMargin, photoBgrViewMargin, viewWidth - photoBgrViewMargin, viewHeight - photoBgrViewMargin);
        }
    }


    /**
     * When this view is in "edit mode" it displays the take photo button on top of the photo,
     * as it would if no photo is taken. The button icon and text
     * is modified to make it obvious that a new photo can be taken. The border drawn
     * around this view is also modified to have the standard blue-ish color seen in other views.
     */
    public void setInEditMode(boolean flag)
    {
        // Nothing happens when the mode is unchanged, including the button visibility refresh;
        // setImageBitmap does its own refresh.
        if (editModeOn != flag) {
            editModeOn = flag;
            if (editModeOn) {
                btnImgView.setImageResource(R.drawable.cd_edit_photo);
                btnBgrView.setVisibility(View.VISIBLE);
                btnLblView.setText(R.string.cd_edit_photo);
                btnLblView.setTextColor(getResources().getColor(R.color.cd_edit_photo_btn_txt_color));
                setBackground(getResources().getDrawable(ThemeUtilities.getResourceId(context, R.attr.pb_bluish_border)));
            }
            else {
                btnImgView.setImageResource(R.drawable.cd_take_photo);
                btnBgrView.setVisibility(View.INVISIBLE);
                btnLblView.setText(R.string.cd_no_photo);
                btnLblView.setTextColor(getResources().getColor(R.color.cd_photo_btn_txt_color));
                setBackground(getResources().getDrawable(R.drawable.cd_gray_border));
            }
            // hide btn image and label when displaying photo and not "edit mode"
            btnImgView.setVisibility((displayingPhoto && !editModeOn) ? View.INVISIBLE : View.VISIBLE);
            btnLblView.setVisibility((displayingPhoto && !editModeOn) ? View.INVISIBLE : View.VISIBLE);
        }
    }


    /**
     * This replaces View.isInEditMode(), which the framework uses to report running inside a
     * layout editor; here it reports this view's own edit mode.
     */
    @Override
    public boolean isInEditMode() {
        return editModeOn;
    }


    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        // clicks are handled by the button background view only
        btnBgrView.setOnClickListener(listener);
    }


    /**
     * A null bitmap hides the photo and its background and clears the stored size. A non-null one
     * records its pixel size, which onMeasure uses to scale the photo view.
     */
    public void setImageBitmap(Bitmap bgrImg)
    {
        photoView.setImageBitmap(bgrImg);
        if (bgrImg != null) {
            photoW = bgrImg.getWidth();
            photoH = bgrImg.getHeight();
            System.out.println("com.zendania.cm.cardetails photo: setImageBitmap() image size: (" + photoW + ", " + photoH + ")");
            photoView.setVisibility(View.VISIBLE);
            photoBgrView.setVisibility(View.VISIBLE);
            displayingPhoto = true;
        }
        else {
            System.out.println("com.zendania.cm.cardetails photo: setImageBitmap() image null");
            photoW = 0;
            photoH = 0;
            photoView.setVisibility(View.INVISIBLE);
            photoBgrView.setVisibility(View.INVISIBLE);
            displayingPhoto = false;
        }
        // hide btn image and label when displaying photo and not "edit mode"
        btnImgView.setVisibility((displayingPhoto && !editModeOn) ? View.INVISIBLE : View.VISIBLE);
        btnLblView.setVisibility((displayingPhoto && !editModeOn) ? View.INVISIBLE : View.VISIBLE);
    }


    // WARNING: this looks brittle - the assumption is we have a bitmap backed drawable, which could be untrue
    public Bitmap getImageBitmap()
    {
        return ((BitmapDrawable)photoView.getDrawable()).getBitmap();
    }

}
