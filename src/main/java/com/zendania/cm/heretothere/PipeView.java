/*
 * Draws a route as a vertical pipe. Each traffic link becomes a segment whose length is its
 * straight-line distance in metres times the zoom factor, and the segments stack upward from a
 * current-location circle near the bottom toward the destination icon at the top, each coloured by
 * congestion. processUpdate sums the link lengths, sizes the view from that total and requests a
 * redraw. onDraw then draws the segments and road-name changes, followed by incident markers in a
 * second pass so they sit above the segments. A pinch gesture rescales the zoom between 0.1 and
 * 1.0 and recomputes the height the same way; setTypeface must run before any redraw with an
 * update, because it creates the text paints onDraw uses.
 */
package com.zendania.cm.heretothere;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.zendania.android.traffic.model.Incident;
import com.zendania.android.traffic.model.Link;
import com.zendania.android.traffic.model.TrafficUpdate;
import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.GlobalSetting;
import com.zendania.cm.R;
import com.zendania.cm.util.ImageUtil;

public class PipeView extends View {

    /**
     * Zoom is measured in pixels per metre of link distance. It starts at 0.5, and pinching keeps
     * it between MIN_ZOOM and MAX_ZOOM.
     */
    private static final float DEFAULT_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 1.0f;
    private static final float MIN_ZOOM = 0.1f;
    /**
     * Road names longer than this are wrapped by drawText.
     */
    private static final int MAX_CHARS = 18;

    private ScaleGestureDetector scaleDetector;
    private float scaleFactor = DEFAULT_ZOOM;
    /**
     * True between onScaleBegin and onScaleEnd, and while it is set touches go straight to the
     * scale detector.
     */
    private boolean isScaling = false;

    private TrafficUpdate update;
    private Destination destination;
    private Context context;
    private Bitmap targetBitmap;
    private Bitmap pointerBitmap;
    private Paint paint;
    private Paint linePaint;
    private Paint startEndTextPaint;
    private Paint streetTextPaint;
    /**
     * Sum of link lengths in metres from the last processUpdate, reused when the zoom changes to
     * recompute the height.
     */
    private int totalDistance;
    /**
     * Pixel gap between the bottom edge and the current-location circle, and between the top edge
     * and the destination icon.
     */
    private int TEXT_PADDING = 80;
    private int TEXT_OFFSET = 60;
    /**
     * The height reported from onMeasure, set by processUpdate, the scale listener, setHeight and
     * onSizeChanged.
     */
    private int height;
    private int width;

    private Typeface typeface = Typeface.DEFAULT;

    public PipeView(Context context) {
        super(context);
        initialiseView(context);
    }

    public PipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialiseView(context);
    }

    private void initialiseView(Context context) {
        this.context = context;
        targetBitmap = BitmapFactory.decodeResource(context.getResources(), ThemeUtilities.getResourceId(context, R.attr.htt_current_location_circle));
        pointerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.htt_pointer);
        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.htt_pipe_width));
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // During a pinch, normal dispatch is bypassed so every event of the gesture reaches the
        // scale detector.
        return isScaling ? onTouchEvent(event) : super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width = w;
        this.height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from the normal measure pass, while height is forced to the value computed
        // from the route length.
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }


    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        // The text paints are created here rather than in initialiseView, so onDraw depends on
        // this method having been called.
        startEndTextPaint = new Paint();
        startEndTextPaint.setColor(getContext().getResources().getColor(ThemeUtilities.getResourceId(context, R.attr.custom_color_a)));
        startEndTextPaint.setTypeface(typeface);
        startEndTextPaint.setTextAlign(Paint.Align.CENTER);
        startEndTextPaint.setTextSize(getResources().getDimension(R.dimen.small_text_size));

        streetTextPaint = new Paint();
        streetTextPaint.setColor(getContext().getResources().getColor(R.color.sub_menu_text_color));
        streetTextPaint.setTypeface(typeface);
        // Right alignment makes road names end just left of the pipe, at the x passed to drawText.
        streetTextPaint.setTextAlign(Paint.Align.RIGHT);
        streetTextPaint.setTextSize(getResources().getDimension(R.dimen.extra_small_text_size));
    }

    public void processUpdate(TrafficUpdate update) {
        this.update = update;
        // Determine the distance in metres of each link
        Link link;
        int distance;
        totalDistance = 0;

        for (int i = 0; i < update.getLinks().size(); i++) {
            link = update.getLinks().get(i);
            distance = (int) link.getFromLocation().distanceTo(link.getToLocation());
            totalDistance += distance;
        }

        // Segment lengths plus room for the circle and text at both ends: 2000 m at zoom 0.5 with
        // a 40 px circle gives 1000 + 2 * (40 + 60) = 1200 px.
        height = (int) (totalDistance * scaleFactor + 2 * (targetBitmap.getHeight() + TEXT_OFFSET));
        // width is the last value from onSizeChanged, so the layout keeps the current width and
        // takes the new height.
        setLayoutParams(new FrameLayout.LayoutParams(width, height));

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        if (update != null) {

            // Default the X position to the center of the view
            int stopX, stopY, startX = (width - width/2) + targetBitmap.getWidth()/2, startY = height - targetBitmap.getHeight() - TEXT_PADDING;
            // width - width/2 is the circle's left edge, for example 151 in a 301 px view, and
            // adding half the circle width puts the pipe through the circle's centre. startY is
            // the circle's top edge, so the pipe grows upward from there.
            stopX = startX;
            stopY = startY;

            Link link;
            String previousRoadName = "";
            int roadNameYOffset = (int)(streetTextPaint.getTextSize() / 2);
            int distance;

            for (int i = 0; i < update.getLinks().size(); i++) {

                link = update.getLinks().get(i);
                // Segment length in pixels, truncated to int. The incident pass repeats this exact
                // computation, so both passes stay aligned.
                distance = (int) (link.getFromLocation().distanceTo(link.getToLocation()) * scaleFactor);

                stopY -= distance;

                linePaint.setColor(TrafficUtil.getCongestionColor(getContext(), link.getCongestion()));

                canvas.drawLine(startX, startY, stopX, stopY, linePaint);

                // Draw the street name whenever it changes, skipping the first link
                if (i > 0 && !link.getRoadName().equals(previousRoadName)) {
                    // previousRoadName starts empty and link 0's name is never stored, so link 1's
                    // name is drawn whenever it is non-empty, and later names only when they
                    // change. On the last link the label is nudged down by half the text height.
                    if (i == update.getLinks().size() - 1) {
                        drawText(canvas, link.getRoadName(), startX - TEXT_OFFSET, startY + roadNameYOffset, streetTextPaint);
                    } else {
                        // The label sits at the bottom of the link, where the new road starts,
                        // offset left of the pipe.
                        drawText(canvas, link.getRoadName(), startX - TEXT_OFFSET, startY, streetTextPaint);
                    }
                    previousRoadName = link.getRoadName();
                }

                startY = stopY;
            }

            // Reset to the bottom of the pipe for the second pass.
            startX = (width - width/2) + targetBitmap.getWidth()/2;
            startY = height - targetBitmap.getHeight() - TEXT_PADDING;

            // Loop through the links and draw any incidents with their associated bitmaps (this is done separately to ensure that the incidents are drawn above the links)
            for (int i = 0; i < update.getLinks().size(); i++) {

                link = update.getLinks().get(i);

                if (link.getIncidents() != null && link.getIncidents().size() > 0) {
                    // Only the first incident of a link is shown, and types other than the three
                    // listed keep the generic warning icon.
                    Incident incident = link.getIncidents().get(0);
                    Bitmap incidentBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.other_warnings);
                    switch (incident.getType()) {
                        case ACCIDENT:
                            incidentBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.accidents_icon);
                            break;
                        case ROADWORKS:
                            incidentBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.roadwork_warnings);
                            break;
                        case RESTRICTION:
                            incidentBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.closures_icon);
                            break;
                        default:
                            break;
                    }

                    // The incident's distance from the link start, scaled like the segment and
                    // measured upward from the link's bottom.
                    int incidentDistance = (int) (link.getFromLocation().distanceTo(incident.getLocation()) * scaleFactor);
                    // The pointer is shifted left by half the stroke width so it straddles the
                    // pipe, and the type icon is placed to its right.
                    canvas.drawBitmap(pointerBitmap, startX - linePaint.getStrokeWidth() / 2.0f, startY - incidentDistance + pointerBitmap.getHeight() / 2, paint);
                    canvas.drawBitmap(incidentBitmap, pointerBitmap.getWidth() + startX, startY - incidentDistance + pointerBitmap.getHeight() / 2, paint);
                }
                startY -= (int) (link.getFromLocation().distanceTo(link.getToLocation()) * scaleFactor);
            }
        }

        // This block draws the first link's road name only when there is an update with at least
        // one link.
        if (destination != null) {
            // Icon of the destination
            Bitmap destinationBitmap;

            // With smart addresses the image is fetched at the circle's size; otherwise a drawable
            // is resolved by name.
            if (GlobalSetting.hasSmartAddress(context)) {
                destinationBitmap = ImageUtil.getImageBitmapByImageIdAndSize(destination.getImageId(), targetBitmap.getWidth(), targetBitmap.getHeight());
            } else {
                int drawableId = getContext().getResources().getIdentifier(destination.getIconRes(), "drawable", getContext().getPackageName());
                destinationBitmap = BitmapFactory.decodeResource(getContext().getResources(), drawableId);
            }

            // If no icon could be loaded, neither the circle nor the end labels are drawn.
            if (destinationBitmap != null) {
                // If the destination is valid, draw the target and the starting road name at the bottom of the view
                canvas.drawBitmap(targetBitmap, (width - width/2), height - targetBitmap.getHeight() - TEXT_PADDING, paint);
                if (update != null && update.getLinks().size() > 0) {
                    // The starting road name sits under the circle, a third of the padding above
                    // the bottom edge.
                    canvas.drawText(update.getLinks().get(0).getRoadName(), (width - width/2) + destinationBitmap.getWidth()/2, height - TEXT_PADDING / 3, startEndTextPaint);
                }
                // And the destination icon and text at the top
                canvas.drawBitmap(destinationBitmap, width - width/2, TEXT_PADDING, paint);
                // The destination name's baseline is TEXT_OFFSET from the top, above the icon that
                // starts at TEXT_PADDING.
                canvas.drawText(destination.getName(), (width - width/2) + destinationBitmap.getWidth()/2, TEXT_OFFSET, startEndTextPaint);
            }
        }

        canvas.restore();
    }

    /**
     * Wraps long names into lines of at most two words. A word joins the next one only when their
     * lengths, not counting the space, add up to MAX_CHARS or less, so a line can reach 19
     * characters. For "Great Western Road Extension" the lines are "Great Western" (5 + 7) and
     * "Road Extension" (4 + 9), and a single word over the limit is drawn whole.
     */
    private void drawText(Canvas canvas, String text, int x, int y, Paint pPaint){
        // If the text is long than MAX_CHARS, break the line up but don't split the words
        if (text.length() <= MAX_CHARS) {
            canvas.drawText(text, x, y, pPaint);
        } else {
            String textBuilder;
            String nextWord;
            String[] words = text.split(" ");

            for (int i = 0; i < words.length; i++) {
                textBuilder = words[i];

                // Get the next word
                if (i + 1 < words.length) {
                    nextWord = words[i + 1];
                } else {
                    nextWord = "";
                }

                if(!nextWord.equals("")) {
                    // If adding the next word does not put it over MAX_CHARS then add it to the current line and increment the index
                    if (textBuilder.length() + nextWord.length() <= MAX_CHARS) {
                        textBuilder += " ";
                        textBuilder += nextWord;
                        // Skips the word that was just merged into this line.
                        i++;
                    }
                }
                canvas.drawText(textBuilder, x, y, pPaint);
                // Each following line moves down by the text size.
                y += pPaint.getTextSize();
            }
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            isScaling = false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            isScaling = true;

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale compounds on each event and is then clamped: 0.5 * 1.5 gives 0.75, while
            // 0.8 * 1.5 gives 1.2, which is clamped to 1.0.
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(MIN_ZOOM, Math.min(scaleFactor, MAX_ZOOM));

            // Uses the same height formula as processUpdate, so the view grows or shrinks with the
            // zoom.
            setHeight((int) (totalDistance * scaleFactor + 2 * (targetBitmap.getHeight() + TEXT_OFFSET)));
            setLayoutParams(new FrameLayout.LayoutParams(width, height));
            invalidate();
            return true;
        }
    }
}
