/*
 * Static helpers for hiding the keyboard, measuring text, turning images into small upright
 * bitmaps, replacing HTML links with click handlers, and showing themed picker dialogs.
 * getImageOrientation reads EXIF data and gives a rotation in degrees that the createThumbnail
 * overloads and rotateToPortrait take as photoFileOrientation. The thumbnail methods read the
 * image size first, then get a power-of-two sample size from calculateInSampleSize, decode, and
 * rotate last. Each picker dialog follows the same order: a custom title, a body inflated through
 * a themed inflater, an OK/Cancel bar whose OK reports the picked value before dismissing, then
 * app fonts, then show. No state is kept between calls.
 */
package com.zendania.cm.cardetails;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.cardetails.widgets.OKCancelButtonBar;
import com.zendania.cm.ui.CustomAlertDialog;
import com.zendania.cm.ui.CustomDatePicker;
import com.zendania.cm.ui.CustomNumberPicker;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;

public class Utils {

	public static void hideKeyboard(Context context, View view) {
		// The window token is what ties the soft keyboard to the view's window, so the view must
		// already be attached for the token to find it.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static float getMaxTextHeight(Paint.FontMetrics fm) {
		// FontMetrics.top lies above the baseline and is negative, so negating it gives the full
		// extent; for example, top -20 and bottom 5 give 25.
		return -fm.top + fm.bottom;
	}

	public static byte[] bitmapToByteArray(Bitmap bm) {
		// The buffer is sized to the bitmap's own byte count, so the pixel copy fills it exactly;
		// the result is raw pixels in the bitmap's config layout, not an encoded image file.
		int bytes = bm.getByteCount();
		ByteBuffer buffer = ByteBuffer.allocate(bytes); // Create a new buffer
		bm.copyPixelsToBuffer(buffer); // Move the byte data to the buffer
		return buffer.array();
	}

	public static Bitmap createThumbnail(int padding, int xSize, byte[] bmpData, int photoFileOrientation, Bitmap.CompressFormat rotatedImgFormat) {
		final BitmapFactory.Options o = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight without allocating pixels, so
		// calculateInSampleSize can see the full size cheaply.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length, o);
		// padding is passed as the required width and xSize as the required height.
		o.inSampleSize = calculateInSampleSize(o, padding, xSize);
		o.inJustDecodeBounds = false;
		o.inPurgeable = true;
		// The second decode uses the sample size, so a factor of 4 gives a bitmap a quarter as
		// wide and a quarter as high.
		Bitmap thumbnail = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length, o);

		// rotate thumbnail if required
		if (photoFileOrientation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(photoFileOrientation);
			// Rotating by 90 or 270 swaps width and height; the filter flag smooths the resampled
			// pixels.
			Bitmap rotatedBitmap = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
			// The unrotated copy is recycled right away so that only one full thumbnail stays in
			// memory.
			thumbnail.recycle();
			thumbnail = rotatedBitmap;
		}

		System.out.println("com.zendania.cm.cardetails: 3. thumbnail size: (" + thumbnail.getWidth() + ", " + thumbnail.getHeight() + ")");
		return thumbnail;
	}

	public static Bitmap createThumbnail(int padding, int xSize, File fVideoFile, int photoFileOrientation, Bitmap.CompressFormat rotatedImgFormat) {
		// Compute the size of the thumbnail to fit the padding
		final BitmapFactory.Options o1 = new BitmapFactory.Options();
		o1.inJustDecodeBounds = true;
		// Only bounds are decoded here, so the file is read for its header size without building
		// pixels.
		BitmapFactory.decodeFile(fVideoFile.getPath(), o1);

		int xPhotoSize = o1.outWidth;
		int yPhotoSize = o1.outHeight;
		// use the w/h of the photo to compte a scale
		int scaleFactor = calculateInSampleSize(o1, padding, xSize);
		
		System.out.println("com.zendania.cm.mytrips: scaleFactor: " + scaleFactor + ", img size: (" + xPhotoSize + ", " + yPhotoSize + ")");

		// Scale down the bitmap to create a thumbnail

		final BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = false;
		o.inSampleSize = scaleFactor;
		o.inPurgeable = true;
		// The full decode uses a fresh Options object carrying just the sample size, not the
		// bounds-only flag.
		Bitmap thumbnail = BitmapFactory.decodeFile(fVideoFile.getPath(), o);

		System.out.println("com.zendania.cm.mytrips: 2. thumbnail size: (" + thumbnail.getWidth() + ", " + thumbnail.getHeight() + ") orientation: " + photoFileOrientation);

		// rotate thumbnail if required
		if (photoFileOrientation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(photoFileOrientation);
			Bitmap rotatedBitmap = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
			thumbnail.recycle();
			thumbnail = rotatedBitmap;
		}

		System.out.println("com.zendania.cm.mytrips: 3. thumbnail size: (" + thumbnail.getWidth() + ", " + thumbnail.getHeight() + ")");
		return thumbnail;
	}

	public static Bitmap rotateToPortrait(File fVideoFile, int photoFileOrientation) {
		final BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = false;
		o.inPurgeable = true;
		// The whole file is decoded at full size with no sampling, so large photos cost their full
		// pixel memory before any rotation.
		Bitmap bm = BitmapFactory.decodeFile(fVideoFile.getPath(), o);

		// rotate thumbnail if required
		if (photoFileOrientation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(photoFileOrientation);
			Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			bm.recycle();
			bm = rotatedBitmap;
		}

		return bm;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images that already fit inside both limits keep a sample size of 1.
		if (height > reqHeight || width > reqWidth) {

			// Half of the raw height and width
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;

			// Double the sample size while both halved dimensions stay larger than requested
			while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Returns the clockwise rotation in degrees that makes the image upright, for use with
	 * Matrix.postRotate.
	 */
	public static int getImageOrientation(File imgFile) {
		int retOrientation = 0;

		try {
			ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
			// A missing orientation tag defaults to normal, which maps to 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				retOrientation = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				retOrientation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				retOrientation = 90;
				break;
			case ExifInterface.ORIENTATION_NORMAL:
			// Mirrored and transposed orientations also land here and get no rotation.
			default:
				retOrientation = 0;
				break;

			}
			
			System.out.println("com.zendania.cm.cardetails: orientation: " + retOrientation);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return retOrientation;
	}

	public static void setTextViewHTML(TextView text, String html, ClickableSpan[] actions) {
		// Anchor tags in the HTML become URLSpans, which the loop swaps one by one for the
		// caller's handlers.
		CharSequence sequence = Html.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		// The actions array is indexed in link order, so it needs at least as many entries as the
		// HTML has links, or the lookup throws.
		for (int i = 0; i < urls.length; i++) {
			int start = strBuilder.getSpanStart(urls[i]);
			int end = strBuilder.getSpanEnd(urls[i]);
			int flags = strBuilder.getSpanFlags(urls[i]);
			// The new span reuses the link's range and flags before the URLSpan is removed, so the
			// clickable text stays marked.
			strBuilder.setSpan(actions[i], start, end, flags);
			strBuilder.removeSpan(urls[i]);
		}
		// The TextView also needs a movement method set elsewhere before clickable spans react to
		// taps.
		text.setText(strBuilder);
	}

	public static void showDatePickerDialog(Activity context, String title, long date, final DatePickerDialog.OnDateSetListener callback) {
		final CustomAlertDialog datePickerDlg = new CustomAlertDialog(context);

		View titleView = context.getLayoutInflater().inflate(R.layout.dialog_title_bar, null);
		TextView titleText = (TextView) titleView.findViewById(R.id.dialog_title_bar_title);
		MainApplication application = ((MainApplication) context.getApplication());
		Typeface appFont = application.getApplicationFont();
		// The title gets the bold font loaded from assets; the app font read above is applied
		// later to the button bar.
		Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/StagSanBold.ttf");
		titleText.setTypeface(custom_font);
		titleText.setText(title);

		datePickerDlg.setCustomTitle(titleView);

		final Context numberPickerTheme = new ContextThemeWrapper(context, R.style.NumberPickerTheme);
		// Cloning the inflater with the theme wrapper makes the picker body inflate under
		// NumberPickerTheme, while the title bar uses the activity's plain inflater.
		final LayoutInflater localInflater = context.getLayoutInflater().cloneInContext(numberPickerTheme);
		View view = localInflater.inflate(R.layout.date_picker_dialog, null);
		datePickerDlg.setView(view);

		CustomDatePicker datePicker = (CustomDatePicker) view.findViewById(R.id.dlgDatePicker);
		datePicker.setCalendarViewShown(false);
		// Both the hidden calendar view and the spinners are set to the date, so either view shows
		// the same day.
		datePicker.getCalendarView().setDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		// Calendar.MONTH counts from 0, which is also what updateDate expects, so the month is
		// passed without shifting.
		datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		// Handle OK / Cancel buttons
		final OKCancelButtonBar btnBar = (OKCancelButtonBar) view.findViewById(R.id.ok_cancel_bar);
		Button okBtn = btnBar.getDoneButton();
		Button cancelBtn = btnBar.getCancelButton();

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					// The listener gets the values shown at the moment OK is pressed; Cancel never
					// calls it.
					callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				}

				datePickerDlg.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDlg.dismiss();
			}
		});

		btnBar.setButtonTextTypeface(appFont);
		MainApplication applicationDatePicker = ((MainApplication) context.getApplication());
		// Fonts are applied to the inflated body after the button bar, just before the dialog is
		// shown.
		applicationDatePicker.setFonts(view);
		datePickerDlg.show();
	}

	public static void showTimePickerDialog(Activity context, String title, int currHour, int currMin, final TimePicker.OnTimeChangedListener okCallback) {
		final CustomAlertDialog timePickerDlg = new CustomAlertDialog(context);
		View titleView = context.getLayoutInflater().inflate(R.layout.dialog_title_bar, null);
		TextView txtTitle = (TextView) titleView.findViewById(R.id.dialog_title_bar_title);
		txtTitle.setText(title);
		timePickerDlg.setCustomTitle(titleView);
		Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/StagSanBold.ttf");
		txtTitle.setTypeface(custom_font);

		final Context numberPickerTheme = new ContextThemeWrapper(context, R.style.NumberPickerTheme);
		final LayoutInflater localInflater = context.getLayoutInflater().cloneInContext(numberPickerTheme);
		View view = localInflater.inflate(R.layout.time_picker_dialog, null);
		timePickerDlg.setView(view);

		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
		// The picker is forced to 24-hour mode, so currHour is read as 0 to 23.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(currHour);
		timePicker.setCurrentMinute(currMin);

		// Handle OK / Cancel buttons
		final OKCancelButtonBar btnBar = (OKCancelButtonBar) view.findViewById(R.id.ok_cancel_bar);
		Button okBtn = btnBar.getDoneButton();
		Button cancelBtn = btnBar.getCancelButton();

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okCallback != null)
					okCallback.onTimeChanged(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());

				timePickerDlg.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timePickerDlg.dismiss();
			}
		});

		MainApplication application = ((MainApplication) context.getApplication());
		application.setFonts(view);
		timePickerDlg.show();
	}

	public static void showNumberPickerDialog(Activity context, String title, int curNumber, int minNumber, int maxNumber,
			final NumberPicker.OnValueChangeListener okCallBack) {
		MainApplication application = ((MainApplication) context.getApplication());
		application.getApplicationFont();

		final CustomAlertDialog numberPickerDlg = new CustomAlertDialog(context);

		View titleView = context.getLayoutInflater().inflate(R.layout.dialog_title_bar, null);
		TextView titleViewText = (TextView) titleView.findViewById(R.id.dialog_title_bar_title);
		titleViewText.setText(title);
		Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/StagSanBold.ttf");
		titleViewText.setTypeface(custom_font);

		numberPickerDlg.setCustomTitle(titleView);

		final Context numberPickerTheme = new ContextThemeWrapper(context, R.style.NumberPickerTheme);
		final LayoutInflater localInflater = context.getLayoutInflater().cloneInContext(numberPickerTheme);
		View view = localInflater.inflate(R.layout.number_picker_dialog, null);
		numberPickerDlg.setView(view);

		final CustomNumberPicker numberPicker = (CustomNumberPicker) view.findViewById(R.id.dlgNumberPicker);
		// Min and max are set before the value, so that curNumber is checked against the right
		// range.
		numberPicker.setMinValue(minNumber);
		numberPicker.setMaxValue(maxNumber);
		numberPicker.setValue(curNumber);

		// Handle OK / Cancel buttons
		final OKCancelButtonBar btnBar = (OKCancelButtonBar) view.findViewById(R.id.yp_ok_cancel_bar);
		Button okBtn = btnBar.getDoneButton();
		Button cancelBtn = btnBar.getCancelButton();

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okCallBack != null)
					okCallBack.onValueChange(numberPicker, curNumber, numberPicker.getValue());

				numberPickerDlg.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				numberPickerDlg.dismiss();
			}
		});

		MainApplication applicationNumPicker = ((MainApplication) context.getApplication());
		applicationNumPicker.setFonts(view);
		numberPickerDlg.show();
	}
}
