package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.carhealth.CarHealthGetDTCRequest;
import com.zendania.android.tsh.command.carhealth.CarHealthSendDTCRequest;
import com.zendania.android.tsh.command.carhealth.GetDTCDescriptionsRequest;
import com.zendania.android.tsh.command.carhealth.GetLatestPidInfoRequest;
import com.zendania.android.tsh.command.carhealth.PidListRequest;
import com.zendania.android.tsh.command.carhealth.UploadPidRequest;
import com.zendania.android.tsh.model.DTC;
import com.zendania.android.tsh.model.DTCFilter;
import com.zendania.android.tsh.model.DiagnosticDTCLog;
import com.zendania.android.tsh.model.Events;

import java.util.List;

/**
 * Car health requests. Every result comes to carHealthReceiver, which forwards it only for the
 * command names and result codes listed there.
 */
public class CarHealthService extends BaseRequestService {

    /**
     * The result code that is received if all DTCs were successfully sent to
     * Rapture.
     */
    public static final int ALL_DTCS_SENT_TO_RAPTURE = 20;
    /**
     * The result code that is received if all DTCs were successfully received
     * from Rapture.
     */
    public static final int ALL_DTCS_RECEIVED_FROM_RAPTURE = 21;

    private static final String APP_NAME = "usermanagement";
    
    private static CarHealthService instance;
    
    /**
     * Handler() with no looper binds to the looper of the thread that creates the instance, which
     * is the first getInstance caller.
     */
    private final ResultReceiver carHealthReceiver = new ResultReceiver(new Handler()) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // The receiver is looked up before the null check; a null name finds none.
            String cmdName = resultData.getString("command");
            ResultReceiver receiver = getRequestReceiverForCommand(cmdName);

            // A code not listed for its command is neither forwarded nor removed, so the request
            // stays pending under that name.
            if (cmdName != null) {

                // sendDtc treats 0, 19 and ALL_DTCS_SENT_TO_RAPTURE as final and forwards no data bundle.
                if (cmdName.equals("sendDtc") && receiver != null) {
                    if (resultCode == 0 || resultCode == 19 || resultCode == ALL_DTCS_SENT_TO_RAPTURE) {
                        removeRequest(cmdName);
                        receiver.send(resultCode, null);
                    }
                }

                // The other commands forward the response under "command_response".
                if (cmdName.equals("getDiagnostics") && receiver != null) {
                    if (resultCode == 0) {
                        removeRequest(cmdName);
                        CommandResponse result = (CommandResponse) resultData.get("result");
                        Bundle resultData2 = new Bundle();
                        resultData2.putSerializable("command_response", result);
                        receiver.send(resultCode, resultData2);
                    }
                }

                if (cmdName.equals("getDtcDescriptions") && receiver != null) {
                    if (resultCode == 0) {
                        removeRequest(cmdName);
                        CommandResponse result = (CommandResponse) resultData.get("result");
                        Bundle resultData2 = new Bundle();
                        resultData2.putSerializable("command_response", result);
                        receiver.send(resultCode, resultData2);
                    }
                }

                if (cmdName.equals("getlatestPidInfo") && receiver != null) {
                    if (resultCode == 0) {
                        removeRequest(cmdName);
                        CommandResponse result = (CommandResponse) resultData.get("result");
                        Bundle resultData2 = new Bundle();
                        resultData2.putSerializable("command_response", result);
                        receiver.send(resultCode, resultData2);
                    }
                }

                // pidList also forwards codes 8 and 100.
                if (cmdName.equals("pidList") && receiver != null) {
                    if (resultCode == 0 ||
                            resultCode == 8 ||
                            resultCode == 100) {
                        removeRequest(cmdName);
                        CommandResponse result = (CommandResponse) resultData.get("result");
                        Bundle resultData2 = new Bundle();
                        resultData2.putSerializable("command_response", result);
                        receiver.send(resultCode, resultData2);
                    }
                }

                // Result code 1 signals an authentication failure
                if (resultCode == 1) {
                    // Handled for any command name, even with no pending receiver. The command is
                    // re-sent by name after login.
                    onAuthenticationFailed(cmdName);
                }
            }
        }
    };

    private CarHealthService(Context context) {
        super(context);
    }
    
    /**
     * Gets an instance of the CarHealthService to provide singleton-like
     * access to the service.
     *
     * @param context the context which will be used for the RaptureService and
     *                the ServiceManager.
     * @return a singleton instance of CarHealthService.
     */
    public static CarHealthService getInstance(Context context) {
        if (instance == null) {
            instance = new CarHealthService(context);
        }
        return instance;
    }

    @Override
    protected String getAppName() {
        return APP_NAME;
    }

    @Override
    protected ResultReceiver getRequestReceiver() {
        return carHealthReceiver;
    }

    /**
     * Sends the DTCs to Rapture.
     *
     * @param DTCList the list of DTCs to send.
     * @param receiver the result receiver for handling the result.
     */
    public void sendDTCs(List<DTC> DTCList, ResultReceiver receiver) {
        CarHealthSendDTCRequest request = new CarHealthSendDTCRequest();
        // The array is sized to the list so toArray fills it rather than allocating a new one.
        DTC[] DTCArray = new DTC[DTCList.size()];
        request.setDtcs(DTCList.toArray(DTCArray));
        sendRequest(request, receiver);
    }
    
    /**
     * Gets the DTCs from Rapture that are within the given date range.
     *
     * @param startDate the starting date of the range
     * @param endDate the ending date of the range
     * @param receiver the result receiver for handling the result.
     */
    public void requestDTCsWithFilter(String startDate, String endDate, ResultReceiver receiver) {
        CarHealthGetDTCRequest request = new CarHealthGetDTCRequest();
        DTCFilter gazooFilter = new DTCFilter();
        gazooFilter.setStartDate(startDate);
        gazooFilter.setEndDate(endDate);
        request.setFilter(gazooFilter);
        sendRequest(request, receiver);
    }
    
    /**
     * Gets the DTCs from Rapture.
     *
     * @param receiver the result receiver for handling the result.
     */
    public void requestDTCs(ResultReceiver receiver) {
        // No filter is set, so the request carries no date range.
        CarHealthGetDTCRequest request = new CarHealthGetDTCRequest();
        sendRequest(request, receiver);
    }

    /**
     * Sends a list of DTCs to Rapture to request their corresponding
     * descriptions.
     *
     * @param dtcs the list of DTCs to send.
     * @param receiver the receiver which will handle the result.
     */
    public void requestDTCDescriptions(DiagnosticDTCLog dtcs, ResultReceiver receiver) {
        GetDTCDescriptionsRequest request = new GetDTCDescriptionsRequest();
        request.setDtcLog(dtcs);
        sendRequest(request, receiver);
    }
    
    /**
     * Requests the list of supported PIDs from Rapture.
     *
     * @param receiver the receiver which will send the result to the caller.
     */
    public void requestSupportedPids(ResultReceiver receiver) {
        PidListRequest request = new PidListRequest();
        sendRequest(request, receiver);
    }
    
    /**
     * Requests the latest PIDs from Rapture.
     */
    public void requestLatestPidInfo() {
        GetLatestPidInfoRequest request = new GetLatestPidInfoRequest();
        // carHealthReceiver is also the caller receiver here, so a forwarded result re-enters
        // onReceiveResult. That bundle has no "command" entry and is ignored.
        sendRequest(request, carHealthReceiver);
    }
    
    /**
     * Uploads the given PID events to Rapture.
     *
     * @param events the events to upload.
     * @param receiver the receiver used to receive the result.
     */
    public void uploadPids(Events events, ResultReceiver receiver){
        UploadPidRequest request = new UploadPidRequest();
        request.setEvents(events);
        sendRequest(request, receiver);
    }
}
