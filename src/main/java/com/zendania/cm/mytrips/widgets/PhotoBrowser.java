package com.zendania.cm.mytrips.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zendania.cm.R;
import com.zendania.cm.ecodrive.Utils;
import com.zendania.cm.mytrips.model.Album;
import com.zendania.cm.mytrips.model.Photo;

/**
 * Horizontal strip of square photo frames that scrolls with a finger drag and reports a tap on a
 * photo to the listener.
 */
public class PhotoBrowser extends View implements android.view.View.OnTouchListener
{
    private int w=0, h=405;// w is width of the view, measured in onMeasure(); h is the hardcoded height, scaled by density when attached
    private float photoW=375, photoH=photoW;
    private float marginY=0; // vertical space above and below each photo

    private float marginX=0;


    private float leftPhotoX=0; // means the actual x of the left edge of the left photo; could be negative, which means only part of the left photo is shown
    private int leftPhotoIndex=0;
    private int rightPhotoIndex=0;
    private float lastTouchEventX=-1;

    private float touchDownX=-1;

    private Album album=null;

    private Bitmap coverPhotoTag=null;
    private Paint photoPaint=null;

    private boolean scrolled=false;

    private boolean photoTapped=false;

    private float density=0;

    private PhotoBrowserListener listener=null;
    public PhotoBrowser(Context context)
    {
        super(context);
    }

    public PhotoBrowser(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PhotoBrowser(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    @Override protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        density = getContext().getResources().getDisplayMetrics().density;
        h = (int) (405 * (density/3f));
        photoW = 375 * (density/3f);
        photoH = photoW;
        // Centres the photo vertically and makes the gap between frames 2*marginX. At density 3:
        // h=405, photoW=375, marginY=15, marginX=7.5, so one frame plus gap is 390 px.
        marginY = (h-photoH)/2f;
        marginX = marginY/2f;

        photoPaint = new Paint();
        photoPaint.setColor(Color.WHITE);
        photoPaint.setStyle(Paint.Style.FILL);

        coverPhotoTag = BitmapFactory.decodeResource(getResources(), R.drawable.mt_cover);


        setOnTouchListener(this);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        w = Utils.measure(widthMeasureSpec, 200);
        // Height is always the fixed h; heightMeasureSpec is not used.
        setMeasuredDimension(w, h);
    }

    @Override protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        canvas.drawColor(Color.BLACK);

        if (album==null) return;

        if (album.getPhotoCount()==0) return;

        // The first frame starts at -leftPhotoX, so a positive offset pushes the left photo partly
        // off the left edge.
        RectF photoRect = new RectF(-leftPhotoX, marginY, photoW-leftPhotoX, photoH+marginY);
        // rightPhotoIndex ends as the last photo drawn, and the release loops below use it.
        rightPhotoIndex = leftPhotoIndex;
        do
        {
            canvas.drawRect(photoRect, photoPaint);

            Photo photo = album.getPhotoAt(rightPhotoIndex);
            Bitmap bm = photo.getListPhoto(album.getAlbumFolder());
            com.zendania.cm.mytrips.Utils.fitBitmapIntoFrame(bm, photoRect, canvas);

            if (photo.getId()==album.getCoverPhotoId())
            {
                // The cover tag's right edge sits marginX past the frame, in the gap to the next
                // photo.
                float left = photoRect.right+marginX-coverPhotoTag.getWidth();
                float top = photoRect.top+1.5f*marginY;
                canvas.drawBitmap(coverPhotoTag, left, top, null);
            }

            photoRect.left = photoRect.right+2*marginX;
            // Stops once the next frame would start beyond the view width.
            if (photoRect.left>w) break;

            photoRect.right = photoRect.left+photoW;


            rightPhotoIndex=rightPhotoIndex+1;

        } while(rightPhotoIndex<album.getPhotoCount());

        //release bitmaps of photos 5 or more away from the left/right-most shown photos to save memory
        for (int i=leftPhotoIndex-5; i>=0; i--)
        {
            Photo photo = album.getPhotoAt(i);
            // Walking outward stops at the first photo whose clearListPhoto returns false, so
            // photos further out are not visited.
            if (!photo.clearListPhoto())
            {
                break;
            }
        }
        for (int i=rightPhotoIndex+5; i<album.getPhotoCount(); i++)
        {
            Photo photo = album.getPhotoAt(i);
            if (!photo.clearListPhoto())
            {
                break;
            }
        }

    }


    /**
     * A drag only scrolls when the gesture began on a photo. Returning true consumes every event.
     */
    @Override public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction()==MotionEvent.ACTION_MOVE)
        {
            // Moves in a gesture that did not start on a photo are ignored.
            if (photoTapped==false)
            {
            }
            else
            {
                // -1 means no previous x is recorded for this gesture.
                if (lastTouchEventX==-1)
                {
                    lastTouchEventX = event.getX();
                }
                else
                {
                    // diff is positive when the finger moves left. That raises leftPhotoX and
                    // shifts the photos left.
                    float diff = lastTouchEventX-event.getX();
                    boolean scrolledAlbumToLeft = (diff<0?true:false);
                    //float leftPhotoX is where the actual x of the left edge of the left photo; could be negative, which means only part of the left photo is shown
                    if (diff!=0)
                    {
                        lastTouchEventX = event.getX();
                        float newLeftPhotoX = leftPhotoX+diff;

                        boolean atEdge=false;
                        // Once the left photo has scrolled past photoW+marginX, the next photo
                        // becomes the left one with offset 0. On the last photo the offset is left
                        // unchanged.
                        if (newLeftPhotoX > photoW+marginX)
                        {
                            if (leftPhotoIndex<album.getPhotoCount()-1)
                            {
                                leftPhotoX=0;
                                leftPhotoIndex++;
                            }
                            atEdge=true;
                        }
                        else if (newLeftPhotoX < 0)
                        {
                            // Scrolling back past 0 makes the previous photo the left one, almost
                            // fully shifted out. On the first photo the offset clamps to 0.
                            if (leftPhotoIndex!=0)
                            {
                                leftPhotoX = photoW+marginX;
                                leftPhotoIndex--;
                            }
                            else
                            {
                                leftPhotoX = 0;
                            }
                            atEdge=true;
                        }

                        if (!atEdge)// middle of viewing album, not being at edges
                        {
                            if (scrolledAlbumToLeft == false) //scrolled to right, value of leftPhotoX keeps growing and photo moves to the left
                            {
                                // Example at density 3, w=1080, leftPhotoX=100: availW =
                                // 1080-(375-100-7.5) = 812.5, and nPhotos = ceil(812.5/390) = 3.
                                float availW = w - (photoW-leftPhotoX-marginX);

                                //since the availW can be full with N photos, N is math.ceil of availW/(photoW+2*marginX);
                                int nPhotos = (int)Math.ceil(availW/(photoW+2*marginX));

                                //check if within screen-zone there are photos left
                                int remainingPhotos = album.getPhotoCount()-leftPhotoIndex-1;
                                // When fewer photos remain than would fill the width, the offset
                                // is pinned to stop further scrolling. With 3 frames: 3*390-1080 =
                                // 90.
                                if (nPhotos > remainingPhotos)
                                {
                                    leftPhotoX = nPhotos*(photoW+2*marginX)-w;
                                    if (leftPhotoX<0)
                                        leftPhotoX=0; // the left photo is placed at the left edge
                                }
                                else
                                {
                                    leftPhotoX = newLeftPhotoX;
                                }
                            }
                            else
                            {
                                leftPhotoX = newLeftPhotoX;
                            }
                        }

                        // Only a single leftward move larger than 10dp marks the gesture as
                        // scrolled.
                        invalidate();
                        //if the move is more than 10dp, set scrolled as true;
                        if (diff>10*density) scrolled=true;
                    }


                }
            }

        }
        else if (event.getAction()==MotionEvent.ACTION_DOWN)
        {
            lastTouchEventX=event.getX();
            touchDownX = lastTouchEventX;

            // A tap can only count if the finger went down on a photo.
            photoTapped = (getPhotoIndexAt(touchDownX)==-1?false:true);
            scrolled=false;
        }
        else if (event.getAction()==MotionEvent.ACTION_UP)
        {
            // A click needs all three: the down was on a photo, no large move was flagged, and the
            // last tracked x is within 10dp of the down point.
            if (photoTapped && !scrolled && (Math.abs(touchDownX-lastTouchEventX) < 10*density))
            {
                if (listener!=null)
                {
                    // The index is recomputed from the down x using the current scroll position.
                    int index = getPhotoIndexAt(touchDownX);
                    if (index!=-1)
                    {
                        Photo photo = album.getPhotoAt(index);
                        if (photo!=null)
                            listener.photoClicked(photo.getId());
                    }
                }
            }

            // Resets all gesture state so the next ACTION_DOWN starts clean.
            photoTapped = false;
            touchDownX=-1;
            lastTouchEventX=-1;
            scrolled=false;
        }

        return true;
    }

    /**
     * Does not reset the scroll position or request a redraw.
     */
    public void setAlbum(Album album)
    {
        this.album = album;
    }


    public void setListener(PhotoBrowserListener listener)
    {
        this.listener = listener;
    }

    //tell which photo is tapped, return the photo index in album
    private int getPhotoIndexAt(float x)
    {
        if ((x < 0) || (x >=w))
            return -1;
        int currPhotoIndex = leftPhotoIndex;
        float currPhotoX = -leftPhotoX;
        // Steps one frame pitch (photoW+2*marginX) at a time, so a tap in a gap counts as the
        // photo before it.
        while (x > (currPhotoX+photoW+2*marginX))
        {
            currPhotoIndex++;
            currPhotoX = currPhotoX + photoW+2*marginX;
        }

        // Returns -1 when x lies beyond the last photo, or no album is set yet.
        if (album == null || (currPhotoIndex <0) || (currPhotoIndex >= album.getPhotoCount()))
            return -1;

        return currPhotoIndex;
    }
}
