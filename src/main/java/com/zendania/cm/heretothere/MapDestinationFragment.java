/*
 * Renders the destination hub. When a destination list is set, the fragment composes one bitmap
 * with six spokes around a current-location circle. Each spoke is tinted by congestion and ends in
 * a destination icon with its name and formatted estimated time, or in an add button when the list
 * is shorter than six. Both setDestinations and onCreateView go through redraw, which rebuilds the
 * bitmap only once the fragment is attached. While drawing, one touch rectangle is recorded per
 * slot in slot order, and onTouch maps a hit back to that index to view the destination or to
 * start adding one.
 */
package com.zendania.cm.heretothere;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.GlobalSetting;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class MapDestinationFragment  extends DestinationFragment implements View.OnTouchListener {

    /**
     * Destinations in slot order. Only the first six are drawn, and a null list produces no spokes
     * and no touch rectangles.
     */
    private List<Destination>  destinations;
    /**
     * Touch rectangles in bitmap pixel coordinates, one per slot and indexed the same as the
     * slots, so onTouch can turn a hit into a destination index.
     */
    private List<Rect>          imagePositionList;
    private ImageView           spokeView;
    private Typeface            typeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and used for every label that drawDestinations paints.
        MainApplication mainApplication = (MainApplication) getActivity().getApplication();
        typeface = mainApplication.getApplicationFont();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.here_to_there_map, container, false);
        spokeView = (ImageView) view.findViewById(R.id.spoke_image);
        // The ImageView exists by now, so a list stored before the fragment was attached gets
        // drawn at this point.
        redraw();
        return view;
    }

    @Override
    protected void setDestinations(List<Destination> destinations) {
        this.destinations = destinations;
        // Before the fragment is attached, redraw does nothing and the stored list is drawn later
        // from onCreateView.
        redraw();
    }

    private void drawDestinations() {
        // Dimensions are converted to pixels and truncated to int.
        int txtOffset = (int) getResources().getDimension(R.dimen.htt_text_offset);
        int txtImageOffset = (int) getResources().getDimension(R.dimen.htt_text_image_offset);
        int touchMargin = (int) getResources().getDimension(R.dimen.htt_touch_margin);

        // Rebuilt from scratch on each draw so rectangles from an earlier layout never receive
        // touches.
        imagePositionList = new ArrayList<Rect>();
        Bitmap spokeBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.spoke);
        Bitmap targetBitmap = BitmapFactory.decodeResource(getActivity().getResources(), ThemeUtilities.getResourceId(getActivity().getBaseContext(), R.attr.htt_current_location_circle));

        // Width is 2 * spoke width + text offset + circle width, and height is 2 * spoke width + 2
        // * circle height, leaving one spoke length on each side of the centre. With a 100x10
        // spoke, a 40x40 circle and a 20 px text offset, the bitmap is 260x280.
        Bitmap tempBitmap = Bitmap.createBitmap(spokeBitmap.getWidth() * 2 + txtOffset + targetBitmap.getWidth(), spokeBitmap.getWidth() * 2 + targetBitmap.getHeight() * 2, Bitmap.Config.ARGB_8888);
        // The add-button artwork is the reference size for icon positions, touch rectangles and
        // text offsets in every slot, whatever icon is actually drawn.
        Bitmap tempIconBitmap = BitmapFactory.decodeResource(getActivity().getResources(), ThemeUtilities.getResourceId(getActivity().getBaseContext(), R.attr.htt_add_button));

        Canvas tempCanvas = new Canvas(tempBitmap);
        // Hub centre. In the example, targetX is 130 and targetY is 140 minus the text-image
        // offset, which lifts the hub to leave room for the label below it.
        int targetX = tempBitmap.getWidth() / 2;
        int targetY = tempBitmap.getHeight() / 2 - txtImageOffset;

        int imageX = 0, imageY = 0, textWidth = tempBitmap.getWidth(), rotation = 0;
        Paint.Align textAlignment = Paint.Align.CENTER;

        Paint textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.h2t_spoke_text));
        textPaint.setTypeface(typeface);
        textPaint.setShadowLayer(0.5f, 0.0f, 0.0f, Color.WHITE);
        textPaint.setTextSize(getResources().getDimension(R.dimen.htt_map_label_size));

        Paint spokePaint = new Paint();
        spokePaint.setStyle(Paint.Style.FILL);

        if (destinations != null) {
            Destination destination;

            // Exactly six slots are drawn. Slot i shows destinations.get(i) when the list is long
            // enough, otherwise an add button.
            for (int i = 0; i < 6; i++) {
                destination = null;
                if (destinations.size() > i) {
                    destination = destinations.get(i);
                }
                // Each case places the icon at the outer end of its spoke. Rotations run clockwise
                // on screen because y grows downward: -60 is upper right, 0 right, 60 lower right,
                // 120 lower left, 180 left and 240 upper left. The two side slots align their text
                // toward the hub and the others centre it.
                switch (i) {
                    case 0:
                        imageX = targetX + spokeBitmap.getWidth() - tempIconBitmap.getWidth() - spokeBitmap.getHeight();
                        imageY = targetY - spokeBitmap.getWidth() - tempIconBitmap.getHeight() / 3;
                        rotation = -60;
                        textAlignment = Paint.Align.CENTER;
                        break;
                    case 1:
                        rotation = 0;
                        // The icon is centred on the tip of the horizontal spoke. With targetX
                        // 130, a 100 px spoke and a 40 px icon, imageX is 210 and the icon spans
                        // 210 to 250.
                        imageX = targetX + spokeBitmap.getWidth() - tempIconBitmap.getWidth() / 2;
                        imageY = targetY - tempIconBitmap.getHeight() / 2 + spokeBitmap.getHeight() / 2;
                        textAlignment = Paint.Align.RIGHT;
                        break;
                    case 2:
                        rotation = 60;
                        imageX = targetX + spokeBitmap.getWidth() - tempIconBitmap.getWidth() - spokeBitmap.getHeight();
                        imageY = targetY + spokeBitmap.getWidth() - tempIconBitmap.getHeight() / 3;
                        textAlignment = Paint.Align.CENTER;
                        break;
                    case 3:
                        rotation = 120;
                        textAlignment = Paint.Align.CENTER;
                        imageX = targetX - spokeBitmap.getWidth() + spokeBitmap.getHeight();
                        imageY = targetY + spokeBitmap.getWidth() - tempIconBitmap.getHeight() / 3;
                        break;
                    case 4:
                        imageX = targetX - spokeBitmap.getWidth() - tempIconBitmap.getWidth() / 2;
                        imageY = targetY - tempIconBitmap.getHeight() / 2 + spokeBitmap.getHeight() / 2;
                        rotation = 180;
                        textAlignment = Paint.Align.LEFT;
                        break;
                    case 5:
                        imageX = targetX - spokeBitmap.getWidth() + spokeBitmap.getHeight();
                        imageY = targetY - spokeBitmap.getWidth() - tempIconBitmap.getHeight() / 3;
                        rotation = 240;
                        textAlignment = Paint.Align.CENTER;
                        break;
                }

                // Defaults for an empty slot: the add-button icon, the add label and no time.
                Bitmap iconBitmap = BitmapFactory.decodeResource(getActivity().getResources(), ThemeUtilities.getResourceId(getActivity().getBaseContext(), R.attr.htt_add_button));
                String name = getActivity().getString(R.string.destination_add);
                String time = "";

                // Override the details if its a real destination
                if (destination != null) {
                    if (GlobalSetting.hasSmartAddress(getActivity())) {
                        // Fetched at the add-button size, and the add icon is kept if this returns
                        // null.
                        Bitmap bitmap = ImageUtil.getImageBitmapByImageIdAndSize(destination.getImageId(), iconBitmap.getWidth(), iconBitmap.getHeight());
                        if (bitmap != null) iconBitmap = bitmap;
                    } else {
                        // The icon resource is resolved by name, and the decoded bitmap is drawn
                        // only if it is non-null.
                        int resId = getActivity().getResources().getIdentifier(destination.getIconRes(), "drawable", getActivity().getPackageName());
                        iconBitmap = BitmapFactory.decodeResource(getActivity().getResources(), resId);
                    }
                    name = destination.getName();
                    time = TrafficUtil.formatTimeValue(destination.getEstimatedTime());
                }

                textPaint.setTextAlign(textAlignment);
                // LightingColorFilter multiplies the spoke's channels by the colour and adds 1 to
                // blue. Empty slots use the invalid-congestion colour and real ones use the colour
                // for their congestion level.
                ColorFilter lightFilter = new LightingColorFilter(getActivity().getResources().getColor(R.color.inavlid_congestion), 1);
                if (destination != null) {
                    lightFilter = new LightingColorFilter(TrafficUtil.getCongestionColor(getActivity(), destination.getCongestion()), 1);
                }
                spokePaint.setColorFilter(lightFilter);
                // The icon bounds are grown by the touch margin on every side and extended down by
                // the text-image offset to cover the name line. The left edge stays at imageX when
                // subtracting the margin would not leave a positive value.
                imagePositionList.add(new Rect(imageX - touchMargin > 0 ? imageX - touchMargin : imageX, imageY - touchMargin, imageX + tempIconBitmap.getWidth() + touchMargin, imageY + tempIconBitmap.getHeight() + txtImageOffset + touchMargin));
                tempCanvas.save();
                // Rotating about the spoke's left end at mid-height pivots it around the hub
                // centre. The save and restore keep the rotation off the icon and text drawn next.
                tempCanvas.rotate(rotation, targetX, targetY + spokeBitmap.getHeight() / 2);
                tempCanvas.drawBitmap(spokeBitmap, targetX, targetY, spokePaint);
                tempCanvas.restore();

                if (iconBitmap != null) {
                    tempCanvas.drawBitmap(iconBitmap, imageX, imageY, textPaint);
                }

                int textXOffset = 0;
                // Text x is anchored to the reference icon: right-aligned text ends at its right
                // edge, centred text sits on its middle, and left-aligned text starts at its left
                // edge.
                if (textAlignment.equals(Paint.Align.RIGHT)) {
                    textXOffset = tempIconBitmap.getWidth();
                } else if (textAlignment.equals(Paint.Align.CENTER)) {
                    textXOffset = tempIconBitmap.getWidth() / 2;
                }
                float xpx = (float) (imageX + textXOffset);

                // The name baseline is one text-image offset below the icon, and the time line is
                // one further offset below that.
                tempCanvas.drawText(name, xpx, imageY + tempIconBitmap.getHeight() + txtImageOffset, textPaint);
                tempCanvas.drawText(time, imageX + textXOffset, imageY + tempIconBitmap.getHeight() + txtImageOffset * 2, textPaint);
            }
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        // Drawn after the spokes so it covers their inner ends, centred on the same pivot the
        // rotations used.
        tempCanvas.drawBitmap(targetBitmap, targetX - targetBitmap.getWidth() / 2, targetY + spokeBitmap.getHeight() / 2 - targetBitmap.getHeight() / 2, textPaint);
        // textWidth still holds the bitmap width, so the label is centred horizontally.
        tempCanvas.drawText(getActivity().getString(R.string.current_location), textWidth / 2, targetY + spokeBitmap.getHeight() + targetBitmap.getHeight() / 2 + txtOffset, textPaint);

        spokeView.setImageDrawable(new BitmapDrawable(getResources(), tempBitmap));
        // Attached only after imagePositionList has been rebuilt, so onTouch never sees a null
        // list.
        spokeView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        // Every rectangle is tested, so a point inside overlapping rectangles triggers each
        // matching slot. Rectangles exist only when destinations was non-null, which is why
        // destinations is non-null whenever one matches.
        for (int i = 0; i < imagePositionList.size(); i++) {
            Rect rect = imagePositionList.get(i);
            if (rect.contains(x, y)) {
                // image click
                if (i < destinations.size()) {
                    // Slots below the list size hold real destinations, and the rest are add
                    // buttons.
                    viewDestination(i);
                } else {
                    addDestination();
                }
            }
        }
        // Returning false leaves the event unconsumed, so the view's other touch handling still
        // runs.
        return false;
    }

    @Override
    public void redraw() {
        // Drawing needs getActivity and getResources, so nothing is drawn until the fragment is
        // attached.
        if (isAdded()) {
            drawDestinations();
        }
    }
}
