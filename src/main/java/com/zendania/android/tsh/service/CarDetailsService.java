/*
 * Builds car-detail update commands (photo, car details, service details, service centre) and
 * passes each to sendRequest with the caller's receiver. Photos are sent separately from the
 * command: updateCarPhoto stores the photo string in the shared large-parameters registry with
 * this service as its owner and tags the request with the returned id. The registry's
 * injectReqParams then calls injectLargeParams on this service to splice the photo into the
 * serialized XML. A single lazily created instance is kept in a static field.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.cardetails.UpdateCarDetailsRequest;
import com.zendania.android.tsh.command.cardetails.UpdateCarPhotoRequest;
import com.zendania.android.tsh.command.cardetails.UpdateCarServiceDetailsRequest;
import com.zendania.android.tsh.command.cardetails.UpdateServiceCentreDetailsRequest;
import com.zendania.android.tsh.model.Addresses;
import com.zendania.android.tsh.model.Phone;
import com.zendania.android.tsh.model.Phones;
import com.zendania.android.tsh.model.cardetails.CarDetails;
import com.zendania.android.tsh.model.cardetails.CarServiceDetails;
import com.zendania.android.tsh.model.cardetails.Photo;
import com.zendania.android.tsh.model.cardetails.ServiceCentre;

import java.util.ArrayList;

/**
 * Provides handy functions for the car details
 */
public class CarDetailsService extends AbstractRequestService {
    
    private static final String APP_NAME = "cardetails";
    /**
     * Typed as the parent class; holds the one instance created by getInstance.
     */
    protected static AbstractRequestService instance;
    
    public CarDetailsService(Context context) {
        super(context, APP_NAME);
    }
    
    /**
     * Gets an instance of the CarDetailsService to provide singleton-like 
     * access to the service.
     * 
     * @param context the context which will be used for the RaptureService and 
     * the ServiceManager.
     * 
     * @return a singleton instance of CarDetailsService.
     */
    public static AbstractRequestService getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance whatever
        // context they pass.
        if (instance == null) {
            instance = new CarDetailsService(context);
        }
        return instance;
    }
 
    public boolean updateCarPhoto(ResultReceiver receiver, String photo) {
    	UpdateCarPhotoRequest carRequest = new UpdateCarPhotoRequest();
    	// For sending photo, need to assign large parameter Id. 
    	// The actual photo is not added here; it is injected later from the large params registry.
    	Photo carPhoto = new Photo();
    	// The photo element carries an empty image instead of the full photo string, which the
    	// registry holds until injection.
    	carPhoto.setImage("");
    	carRequest.setPhoto(carPhoto);
    	// The registry exists here because constructing this service ran the base constructor,
    	// which creates it on first use. Ids count up from 1, so they never equal the -1 that
    	// means no large parameters.
    	int paramId = BaseRequestService.getLargeParamsRegistry().registerReqParams(this, new String[] {photo});   
    	carRequest.setLargeParamsId(paramId);
    	return sendRequest(carRequest, receiver);
    }
    
    public boolean updateCarDetails(ResultReceiver receiver, String make, String model, String rego, String year, String vin, String type) {
    	CarDetails carDetails = new CarDetails();
    	carDetails.setMake(make);
    	carDetails.setModel(model);
    	carDetails.setRegistration(rego);
    	carDetails.setYear(year);
    	carDetails.setVIN(vin);
    	carDetails.setType(type);
    	UpdateCarDetailsRequest carRequest = new UpdateCarDetailsRequest();
    	carRequest.setCarDetails(carDetails);
    	return sendRequest(carRequest, receiver);
    }
    
    public boolean updateCarServiceDetails(ResultReceiver receiver, String lastReported, String serviceDate, String serviceKms) {
    	CarServiceDetails serviceDetails = new CarServiceDetails();
    	serviceDetails.setLastReported(lastReported);
    	serviceDetails.setServiceDate(serviceDate);
    	serviceDetails.setServiceKms(serviceKms);
    	UpdateCarServiceDetailsRequest carServiceRequest = new UpdateCarServiceDetailsRequest();
    	carServiceRequest.setServiceDetails(serviceDetails);
    	return sendRequest(carServiceRequest, receiver);
    }
    
    public boolean updateServiceCentreDetails(ResultReceiver receiver, String name, String info, Addresses addresses, Phones phones) {
    	// Nulls become empty values so the service centre is always fully populated; missing
    	// phones become a single preferred, non-SMS phone with empty number and type.
    	if (name == null) {
    		name = "";
    	}
    	if (info == null) {
    		info = "";
    	}
    	if (addresses == null) {
    		addresses = new Addresses();
    	}
    	if (phones == null) {
    		phones = new Phones();
    		Phone phone = new Phone();
    		phone.setNumber("");
    		phone.setPreferred(true);
    		phone.setSms(false);
    		phone.setType("");
    		ArrayList<Phone> phoneList = new ArrayList<Phone>();
    		phoneList.add(phone);
    		phones.setPhone(phoneList);
    	}
    	ServiceCentre scDetails = new ServiceCentre();
    	scDetails.setName(name);
    	scDetails.setInfo(info);
    	scDetails.setAddresses(addresses);
    	scDetails.setPhones(phones);
    	
    	UpdateServiceCentreDetailsRequest repairerDetailsRequest = new UpdateServiceCentreDetailsRequest();
    	repairerDetailsRequest.setServiceCentre(scDetails);
    	return sendRequest(repairerDetailsRequest, receiver);
    }
    
    @Override
    protected String injectLargeParams(String xml,String[] param) {

    	// Only the first <image> tag is filled. Example: <photo><image></image></photo> with
    	// param[0] "abc" gives <photo><image>abc</image></photo>; without the tag the xml is
    	// returned unchanged and param is untouched.
    	int tempidx = xml.indexOf("<image>");
    	if (tempidx != -1)
    	{
    		xml = xml.substring(0,tempidx+"<image>".length()) + param[0] + xml.substring(tempidx+"<image>".length()); 
    		// param is the same array held by the registry entry, so clearing it drops that
    		// entry's reference to the photo once it is in the XML.
    		param[0] = null;
    	}    	
    	return xml;
    }
    
}
