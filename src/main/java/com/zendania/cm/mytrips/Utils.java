/*
 * Holds stateless static helpers for the trips screens, covering drawing a bitmap into a frame,
 * copying streams, checking storage and showing a confirmation dialog; none calls another.
 */
package com.zendania.cm.mytrips;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendania.cm.R;
import com.zendania.cm.ui.CustomAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	/**
	 * Scales by the smaller of the two size ratios so the bitmap covers the whole frame, centered,
	 * and trims the overflow: a side larger than the frame is cropped from the source, a smaller
	 * one is enlarged past the frame edges and cut by clipping. Example: 200x50 into 100x100 gives
	 * ratios 2 and 0.5, so 0.5; the source is cut to columns 75 to 125 and its 50 rows stretch to
	 * 100.
	 */
	public static void fitBitmapIntoFrame(Bitmap bitmap, RectF frameRect,
			Canvas canvas) {
		// prepare rectangles
		RectF targetRect = new RectF(frameRect.left, frameRect.top,
				frameRect.right, frameRect.bottom);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Rect srcRect = new Rect(0, 0, w, h);

		// try to fit in
		float targetW = targetRect.right - targetRect.left;
		float targetH = targetRect.bottom - targetRect.top;
		float wfactor = w / targetW;
		float hfactor = h / targetH;
		// select smallest factor to preserve proportions when resizing
		float factor = Math.min(wfactor, hfactor);
		// Saved only when clipping is applied, so the earlier clip can be restored after drawing.
		Rect currentClip = null;
		if (w > targetW) {
			float newW = w / (wfactor / factor);
			srcRect.left = (int) ((w - newW) / 2);
			srcRect.right = (int) (srcRect.left + newW);
		} else {
			float newW = w * (1 / factor);
			targetRect.left += (targetW - newW) / 2f;
			targetRect.right = targetRect.left + newW;
			currentClip = canvas.getClipBounds();
			canvas.clipRect(frameRect, Region.Op.INTERSECT);
		}
		if (h > targetH) {
			float newH = h / (hfactor / factor);
			srcRect.top = (int) ((h - newH) / 2);
			srcRect.bottom = (int) (srcRect.top + newH);
		} else {
			float newH = h * (1 / factor);
			targetRect.top += (targetH - newH) / 2f;
			targetRect.bottom = targetRect.top + newH;
			if (currentClip == null) {
				currentClip = canvas.getClipBounds();
			}
			canvas.clipRect(frameRect, Region.Op.INTERSECT);
		}
		canvas.drawBitmap(bitmap, srcRect, targetRect, null);
		if (currentClip != null) {
			// Puts back the clip saved before the first clipRect call.
			canvas.clipRect(currentClip, Region.Op.REPLACE);
		}
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed here,
	 * so the caller owns both.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
	    byte[] buffer = new byte[1024];
	    int read;
	    while((read = in.read(buffer)) != -1){
	      out.write(buffer, 0, read);
	    }
	}
	
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		// MEDIA_MOUNTED means mounted with write access; the read-only mounted state returns
		// false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

    public static void showConfirmationDialog(Activity context, String title, String msg, final Runnable callback) {
        final CustomAlertDialog okCancelDlg = new CustomAlertDialog(context);
        View view = context.getLayoutInflater().inflate(R.layout.ok_cancel_dialog, null);
        okCancelDlg.setView(view);
        okCancelDlg.setTitle(title);
        TextView msgTxtView = (TextView)view.findViewById(R.id.msgText);
        msgTxtView.setText(msg);
        Button okBtn = (Button)view.findViewById(R.id.okBtn);
        Button cancelBtn = (Button)view.findViewById(R.id.cancelBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // The callback runs before the dialog is dismissed; Cancel only dismisses.
                callback.run();
                okCancelDlg.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                okCancelDlg.dismiss();
            }
        });
        okCancelDlg.show();
    }
}
