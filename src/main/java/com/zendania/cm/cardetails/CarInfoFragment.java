/*
 * Shows and edits a car's make, model, year, type and registration in the first five rows of the
 * inherited PropertyTable, plus a photo in a PhotoCaptureArea. onCreateView inflates the tab
 * through the base class, reads from a properties file whether the details are editable, and shows
 * a contact message with a tap-to-call link when they are not. onResume fills the labels and hints
 * once, guarded by the shared initialized flag. populate copies a CarDetailsModel into the rows
 * and photo, and populateModel copies them back, taking the photo only after newCarPhotoTaken has
 * replaced it. The first entry into edit mode records the photo area's size, which
 * newCarPhotoTaken uses as the thumbnail bounds.
 */
package com.zendania.cm.cardetails;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zendania.cm.R;
import com.zendania.cm.cardetails.model.CarDetailsModel;
import com.zendania.cm.cardetails.widgets.PhotoCaptureArea;
import com.zendania.cm.cardetails.widgets.PropertyViewer;
import com.zendania.cm.cardetails.widgets.YearPropertyViewer;
import com.zendania.cm.util.PropertyReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

public class CarInfoFragment extends AbstractCarDetailsTabFragment {
	public static final int TAKE_PHOTO_RSTL_CODE = 100;
	public PhotoCaptureArea photoArea = null;
	private TextView contactInfoView = null;
	private View.OnClickListener photoAreaClickListener = null;
	/**
	 * Pixel size of the photo area minus its margin, captured in setInEditMode when edit mode is
	 * entered; both stay 0 until then.
	 */
	private int photoAreaMaxW = 0;
	private int photoAreaMaxH = 0;
	/**
	 * Set by newCarPhotoTaken and cleared by populateModel, so a new photo reaches the model once
	 * per capture.
	 */
	private boolean photoEdited = false;

	private boolean isCarDetailsEditable = false;

	public CarInfoFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This will create view from the cd_car_tab.xml
		// And so creates table in this view.
		// see AbstractCarDetailsTabFragment onCreateView method.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		photoArea = (PhotoCaptureArea) view.findViewById(R.id.cd_car_photo);

		// Must run before the editable check below and before onResume, which both read
		// isCarDetailsEditable.
		initialise();

		// if it is read only; show how to get in touch
		if (!isCarDetailsEditable) {
			contactInfoView = (TextView) view
					.findViewById(R.id.cd_contact_info);
			contactInfoView
					.setMovementMethod(LinkMovementMethod
							.getInstance());

			String phone = getResources().getString(R.string.cd_contact_phone);
			String msgPart1 = getResources().getString(R.string.cd_contact_1);
			String msgPart2 = getResources().getString(R.string.cd_contact_2);
			// Builds "part1 <phone link> part2"; the tel: anchor is tappable because
			// LinkMovementMethod was set above.
			contactInfoView.setText(Html.fromHtml(msgPart1 + " <a href=\"tel:"
					+ phone + "\">" + phone + "</a> " + msgPart2));
		}
		// A listener given before the view existed is attached here to the newly inflated photo
		// area.
		if (photoAreaClickListener != null)
			photoArea.setOnClickListener(photoAreaClickListener);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// populate the first time only
		if (!initialized) {
			initialized = true;

			String make = getResources().getString(R.string.cd_make);
			String model = getResources().getString(R.string.cd_model);
			String year = getResources().getString(R.string.cd_year);
			String type = getResources().getString(R.string.cd_type);
			String rego = getResources().getString(R.string.cd_rego);

			// Rows are fixed by position: 0 make, 1 model, 2 year, 3 type, 4 registration; each
			// starts with an empty value and uses its label as the hint.
			PropertyViewer pv = (PropertyViewer) table.getPropertyViewerAt(0);
			pv.setProperty(make, "");
			pv.setHint(make);
			pv.setEditable(isCarDetailsEditable);

			pv = (PropertyViewer) table.getPropertyViewerAt(1);
			pv.setProperty(model, "");
			pv.setHint(model);
			pv.setEditable(isCarDetailsEditable);

			pv = (YearPropertyViewer) table.getPropertyViewerAt(2);
			pv.setProperty(year, "");
			pv.setHint(year);
			pv.setEditable(isCarDetailsEditable);

			pv = (PropertyViewer) table.getPropertyViewerAt(3);
			pv.setProperty(type, "");
			pv.setHint(type);
			pv.setEditable(isCarDetailsEditable);

			pv = (PropertyViewer) table.getPropertyViewerAt(4);
			pv.setProperty(rego, "");
			pv.setHint(rego);
			pv.setEditable(isCarDetailsEditable);

			// pv now holds row 4, the last field, so its keyboard action becomes Done.
			setLastEditTextImeOptionToDone(pv);
		}
	}

	@Override
	public void setInEditMode(boolean inEditMode) {
		super.setInEditMode(inEditMode);

		if (photoArea != null) {
			if (inEditMode) {
				// Measured only while either bound is still 0, so later edit-mode toggles keep the
				// first measurement.
				if (photoAreaMaxH == 0 || photoAreaMaxW == 0) {
					// get the size of photoArea to scale the car photo later on
					photoAreaMaxW = photoArea.getWidth()-photoArea.photoViewMargin;
					photoAreaMaxH = photoArea.getHeight()-photoArea.photoViewMargin;
				}
			}

			photoArea.setInEditMode(inEditMode);
		}
	}
	
	protected void initialise() {
		PropertyReader propertyReader = new PropertyReader(getActivity());
		Properties carDetailsEditableProperty = propertyReader.getProperties("car_details_editable.properties");
		// Boolean.parseBoolean gives false for a missing key or any value other than "true" (case
		// ignored), so the details stay read-only by default.
		isCarDetailsEditable = Boolean.parseBoolean(carDetailsEditableProperty.getProperty("carDetailsEditable"));
	}
	
	protected void setLastEditTextImeOptionToDone(PropertyViewer pv) {

		View valView = pv.getValView();
		// Only an EditText value view takes IME options; other views are left as they are.
		if (valView != null && valView instanceof EditText) {
			((EditText) valView)
					.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
	}

	@Override
	protected int getTabViewLayoutId() {
		return R.layout.cd_car_tab;
	}

	void setPhotoAreaOnClickListener(View.OnClickListener listener) {
		// Only the first listener is kept and later calls are ignored; if the photo area is not
		// created yet, onCreateView attaches it.
		if (photoAreaClickListener == null) {
			photoAreaClickListener = listener;
			if (photoArea != null)
				photoArea.setOnClickListener(photoAreaClickListener);
		}
	}

	/**
	 * The stored pixel bounds are divided by screen density to give the thumbnail size; for
	 * example 600 px at density 2.0 gives 300. The captured PNG is scaled and written as a JPEG
	 * copy at quality 50.
	 */
	void newCarPhotoTaken() {
		// scale down the photo and save a small copy of it

		int w = (int) (photoAreaMaxW / this.getResources().getDisplayMetrics().density);
		int h = (int) (photoAreaMaxH / this.getResources().getDisplayMetrics().density);

			File takenCarPhoto = new File(
					getActivity()
							.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
					"car_details_car_photo.png");

		File scaledCarPhoto = new File(getActivity().getExternalFilesDir(
				Environment.DIRECTORY_PICTURES), "car_details_car_photo_lr.jpg");

		// The orientation read from the captured file is passed with the bounds to
		// createThumbnail.
		int ort = Utils.getImageOrientation(takenCarPhoto);
		Bitmap smallScaledPhoto = Utils.createThumbnail(w, h, takenCarPhoto,
				ort, CompressFormat.JPEG);
		System.out
				.println("com.zendania.cm.cardetails thumpnail size: (" + smallScaledPhoto.getWidth() + ", "
						+ smallScaledPhoto.getHeight() + ")");
		
		// A failed write is only printed; the bitmap is still shown and photoEdited is still set.
		try {
			FileOutputStream fos = new FileOutputStream(scaledCarPhoto);
			smallScaledPhoto.compress(CompressFormat.JPEG, 50, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out
				.println("com.zendania.cm.cardetails 2. thumpnail size: (" + smallScaledPhoto.getWidth() + ", "
						+ smallScaledPhoto.getHeight() + ")");
		// update the imageView
		photoArea.setImageBitmap(smallScaledPhoto);
		photoEdited = true;

	}

	@Override
	protected void populate(CarDetailsModel data) {

		((PropertyViewer) this.table.getPropertyViewerAt(0)).setProperty(
				getResources().getString(R.string.cd_make), data.getMake());
		((PropertyViewer) this.table.getPropertyViewerAt(0)).invalidate();
		((PropertyViewer) this.table.getPropertyViewerAt(1)).setProperty(
				getResources().getString(R.string.cd_model), data.getModel());
		((YearPropertyViewer) this.table.getPropertyViewerAt(2)).setProperty(
				getResources().getString(R.string.cd_year), data.getYear());
		((PropertyViewer) this.table.getPropertyViewerAt(3)).setProperty(
				getResources().getString(R.string.cd_type), data.getType());
		((PropertyViewer) this.table.getPropertyViewerAt(4)).setProperty(
				getResources().getString(R.string.cd_rego),
				data.getRegistration());

		updatePhotoArea(data);

		// Marks the tab's data valid, so isDataValid returns true until invalidateData is called.
		this.dataRefreshNeeded = false;
	}

	void updatePhotoArea(CarDetailsModel data) {
		photoArea.setImageBitmap(data.getPhoto());
	}

	@Override
	protected void populateModel(CarDetailsModel model) {

		model.setMake(((PropertyViewer) this.table.getPropertyViewerAt(0))
				.getValue());
		
		model.setModel(((PropertyViewer) this.table.getPropertyViewerAt(1))
				.getValue());

		model.setYear(((YearPropertyViewer) this.table.getPropertyViewerAt(2))
				.getValue());

		model.setType(((PropertyViewer) this.table.getPropertyViewerAt(3))
				.getValue());

		model.setRegistration(((PropertyViewer) this.table
				.getPropertyViewerAt(4)).getValue());

		// Without a new capture the model keeps its own photo rather than the one shown.
		if (photoEdited) {
			model.setPhoto(photoArea.getImageBitmap());
			photoEdited = false;
		}
	}
}
