/*
 * Builds fuel-station list and fuel brand/type requests for the "carservice" app and relays
 * replies by command name to the caller's ResultReceiver. getSerializer supplies a Simple XML
 * Persister that uses a VisitorStrategy around CommandMessageVisitor. getFuelBrandsAndTypes
 * answers straight from the fuelBrandsAndTypesResponse field when it is non-null. It uses the same
 * code-0 "command_response" form as the receiver, so callers handle both paths alike. The receiver
 * splits on result code the same way as the drive-log service.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandMessageVisitor;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.fuel.FuelBrandsAndTypesRequest;
import com.zendania.android.tsh.command.fuel.FuelBrandsAndTypesResponse;
import com.zendania.android.tsh.command.fuel.FuelListRequest;
import com.zendania.android.tsh.model.ConnectedDevice;
import com.zendania.android.tsh.model.Location;

import java.util.logging.Logger;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.VisitorStrategy;

public class FuelService extends BaseRequestService {

	private static final String APP_NAME = "carservice";
	private final Logger log = Logger.getLogger(getClass().toString());
	private static FuelService instance;

	private FuelService(Context context) {
		super(context);
	}

	/**
	 * Only the device id is set on the ConnectedDevice; location, radius, sort, fuel type and
	 * brand go onto the request unchanged.
	 */
	public void getFuelList(String deviceId, Location location, int radius, String sortBy, String fuelType, String brand, ResultReceiver responseReceiver) {
		FuelListRequest fuelListRequest = new FuelListRequest();
		ConnectedDevice connectedDevice = new ConnectedDevice();
		connectedDevice.setID(deviceId);
		fuelListRequest.setConnectedDevice(connectedDevice);
		fuelListRequest.setLocation(location);
		fuelListRequest.setRadius(radius);
		fuelListRequest.setSortBy(sortBy);
		fuelListRequest.setFuelType(fuelType);
		fuelListRequest.setFuelBrand(brand);
		sendRequest(fuelListRequest, responseReceiver);
	}
	
	/**
	 * Checked by getFuelBrandsAndTypes; while it is null, every call sends a request to the
	 * server.
	 */
	private FuelBrandsAndTypesResponse fuelBrandsAndTypesResponse = null;

	@Override
	protected Serializer getSerializer() {
		// Sets the context class loader of the calling thread to the app context's loader before
		// the Persister is built; the change applies to that thread as a whole, not just to this
		// serializer.
		Thread.currentThread().setContextClassLoader(getContext().getClassLoader());
		return new Persister(new VisitorStrategy(new CommandMessageVisitor()));
	}

	/**
	 * Uses the cached response when present, otherwise sends a request
	 */
	public void getFuelBrandsAndTypes(ResultReceiver responseReceiver) {

		if (fuelBrandsAndTypesResponse == null) {

			FuelBrandsAndTypesRequest fuelBrandAndTypeRequest = new FuelBrandsAndTypesRequest();

			sendRequest(fuelBrandAndTypeRequest, responseReceiver);

		} else {

			// Uses code 0 and the "command_response" key, so the caller sees the same shape as a
			// server success relayed by fuelReceiver.
			Bundle b = new Bundle();
			b.putSerializable("command_response", fuelBrandsAndTypesResponse);

			responseReceiver.send(0, b);

		}

	}

	public static FuelService getInstance(Context context) {
		if (instance == null) {
			instance = new FuelService(context);
		}
		return instance;
	}

	@Override
	protected String getAppName() {
		return APP_NAME;
	}

	/**
	 * Bound to the main looper. Code 0 forwards the response; code 1 calls onAuthenticationFailed
	 * and leaves the request pending; other codes remove it and send a null bundle.
	 */
	private final ResultReceiver fuelReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String commandName = resultData.getString("command");
            ResultReceiver initialReceiver = getRequestReceiverForCommand(commandName);
            log.info("Received result code " + resultCode + " for command " + commandName);
            if (initialReceiver != null) {
                if (resultCode == 0) {
                    removeRequest(commandName);
                    CommandResponse response = (CommandResponse)resultData.get("result");
                    Bundle b = new Bundle();
                    b.putSerializable("command_response", response);
                    initialReceiver.send(resultCode, b);
                } else if (resultCode == 1) {
                    onAuthenticationFailed(commandName);
                } else {
                    removeRequest(commandName);
                    initialReceiver.send(resultCode, null);
                }
            }
        }
    };



	@Override
	protected ResultReceiver getRequestReceiver() {

		return this.fuelReceiver;
	}

}
