/*
 * Shows and edits a car's service record in ten PropertyTable rows: date, service kms, last
 * reported, centre name, street, suburb, postcode and state, phone, email and additional info.
 * onResume sets each row's label, hint and input type once, guarded by the shared initialized
 * flag. populate copies the CarServiceDetailsModel held by a CarDetailsModel into the rows and
 * marks the data valid, and populateModel reads the rows back and builds a fresh Address from rows
 * 4 to 6. All three methods address rows by position, so moving a row means changing each of them.
 */
package com.zendania.cm.cardetails;

import com.zendania.android.tsh.model.Address;
import com.zendania.cm.R;
import com.zendania.cm.cardetails.model.CarDetailsModel;
import com.zendania.cm.cardetails.model.CarServiceDetailsModel;
import com.zendania.cm.cardetails.widgets.PostcodeStatePropertyViewer;
import com.zendania.cm.cardetails.widgets.PropertyViewer;

public class ServiceInfoFragment extends AbstractCarDetailsTabFragment {
	public ServiceInfoFragment() {
		super();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!initialized) {
			initialized = true;

			String date = getResources().getString(R.string.cd_date);
			String srvKms = getResources().getString(R.string.cd_serviceKms);
			String srvKmsHint = getResources().getString(R.string.cd_setviceKms_hint);
			String lastReported = getResources().getString(R.string.cd_last_reported);
			String srvCentre = getResources().getString(R.string.cd_service_centre);
			String centreName = getResources().getString(R.string.cd_centre_name);
			String addr = getResources().getString(R.string.cd_address);
			String street = getResources().getString(R.string.cd_street);
			String suburb = getResources().getString(R.string.cd_suburb);
			String phone = getResources().getString(R.string.cd_phone);
			String email = getResources().getString(R.string.cd_email);
			String additionalInfo = getResources().getString(
					R.string.cd_add_info);

			// property types: 1 number, 2 alphanumeric, 3 date, 4 email, 5 phone
			PropertyViewer pv = (PropertyViewer) table.getPropertyViewerAt(0);
			pv.setProperty(date, "");
			pv.setHint(date);
			// Type 3 is date, per the code list above.
			pv.setPropertyType(3);

			pv = (PropertyViewer) table.getPropertyViewerAt(1);
			pv.setProperty(srvKms, "");
			// Uses a separate hint string instead of the label.
			pv.setHint(srvKmsHint);
			pv.setPropertyType(1);

			pv = (PropertyViewer) table.getPropertyViewerAt(2);
			pv.setProperty(lastReported, "");
			pv.setHint(lastReported);
			pv.setPropertyType(1);

			pv = (PropertyViewer) table.getPropertyViewerAt(3);
			pv.setProperty(srvCentre, "");
			pv.setHint(centreName);
			pv.setPropertyType(2);

			pv = (PropertyViewer) table.getPropertyViewerAt(4);
			pv.setProperty(addr, "");
			pv.setHint(street);
			pv.setPropertyType(2);

			pv = (PropertyViewer) table.getPropertyViewerAt(5);
			// No label, only the suburb hint, so the row sits under the address row's street
			// field.
			pv.setProperty("", "");
			pv.setHint(suburb);
			pv.setPropertyType(2);

			PostcodeStatePropertyViewer postCodeState = (PostcodeStatePropertyViewer)table.getPropertyViewerAt(6);
			// The postcode/state row gets an empty label and empty values, and no hint or type.
			postCodeState.setPostcodeStateProperty("", "", "");

			pv = (PropertyViewer) table.getPropertyViewerAt(7);
			pv.setProperty(phone, "");
			pv.setHint(phone);
			pv.setPropertyType(5);

			pv = (PropertyViewer) table.getPropertyViewerAt(8);
			pv.setProperty(email, "");
			// No hint is set for the email row, unlike the rows above.
			pv.setPropertyType(4);

			pv = (PropertyViewer) table.getPropertyViewerAt(9);
			pv.setProperty(additionalInfo, "");
			pv.setPropertyType(2);
		}
	}

	@Override
	public void setInEditMode(boolean inEditMode) {
		// Only defers to the base class; this tab has no extra views to switch.
		super.setInEditMode(inEditMode);
	}

	@Override
	protected int getTabViewLayoutId() {
		return R.layout.cd_service_tab;
	}

	@Override
	protected void populate(CarDetailsModel data) {
		dataRefreshNeeded = false;
		
		// getServiceDetails must not return null here, as its result is used directly.
		CarServiceDetailsModel srvModel = data.getServiceDetails();
		((PropertyViewer) table.getPropertyViewerAt(0)).setProperty(getResources()
				.getString(R.string.cd_date), srvModel.getServiceDate());

		((PropertyViewer) table.getPropertyViewerAt(1)).setProperty(getResources()
				.getString(R.string.cd_serviceKms), srvModel.getServiceKms());

		((PropertyViewer) table.getPropertyViewerAt(2)).setProperty(getResources()
				.getString(R.string.cd_last_reported),
				srvModel.getLastReported());

		((PropertyViewer) table.getPropertyViewerAt(3)).setProperty(getResources()
				.getString(R.string.cd_service_centre),
				srvModel.getCentreName());

		// A null address shows empty strings in the street, suburb and postcode/state rows.
		Address addr = srvModel.getAddress();
		((PropertyViewer) table.getPropertyViewerAt(4)).setProperty(getResources()
				.getString(R.string.cd_address),
				addr == null ? "" : addr.getStreet());

		((PropertyViewer) table.getPropertyViewerAt(5)).setProperty("",
				addr == null ? "" : addr.getSuburb());

		((PostcodeStatePropertyViewer) table.getPropertyViewerAt(6)).setPostcodeStateProperty(
				"",
				addr == null ? "" : addr.getPostcode(),
				addr == null ? "" : addr.getState());

		((PropertyViewer) table.getPropertyViewerAt(7)).setProperty(getResources()
				.getString(R.string.cd_phone), srvModel.getPhone());

		((PropertyViewer) table.getPropertyViewerAt(8)).setProperty(getResources()
				.getString(R.string.cd_email), "");

		((PropertyViewer) table.getPropertyViewerAt(9)).setProperty(getResources()
				.getString(R.string.cd_add_info), srvModel.getCentreInfo());
	}

	@Override
	protected void populateModel(CarDetailsModel model) {
		
		CarServiceDetailsModel srvModel = model.getServiceDetails();
		
		srvModel.setServiceDate(((PropertyViewer)table.getPropertyViewerAt(0)).getValue());
		
		srvModel.setServiceKms(((PropertyViewer)table.getPropertyViewerAt(1)).getValue());
		
		srvModel.setLastReported(((PropertyViewer)table.getPropertyViewerAt(2)).getValue());
		
		srvModel.setCentreName(((PropertyViewer)table.getPropertyViewerAt(3)).getValue());
		
		// use these temp vars first to get address items first;

		String street = ((PropertyViewer) table.getPropertyViewerAt(4)).getValue();
		String suburb = ((PropertyViewer) table.getPropertyViewerAt(5)).getValue();
		// Index 0 is read as postcode and index 1 as state; a null array leaves both null.
		String []postCodeStateVals = ((PostcodeStatePropertyViewer) table.getPropertyViewerAt(6)).getValues();
		String postcode = null;
		String state = null;
		
		if (postCodeStateVals != null) {
			postcode = postCodeStateVals[0];
			state = postCodeStateVals[1];
		}
		
		// now set address
		Address address = new Address();
		address.setStreet(street);
		address.setSuburb(suburb);
		address.setPostcode(postcode);
		address.setState(state);
		// A new Address replaces the previous one on each call, even when every part is empty or
		// null.
		srvModel.setAddress(address);
				
		String phoneNum = ((PropertyViewer) table.getPropertyViewerAt(7)).getValue();
		// A null phone value leaves the model's earlier phone unchanged.
		if (phoneNum != null)
			srvModel.setPhone(phoneNum);

		// Row 9 holds the additional info, stored as the centre info.
		srvModel.setCentreInfo(((PropertyViewer)table.getPropertyViewerAt(9)).getValue());
	}
}
