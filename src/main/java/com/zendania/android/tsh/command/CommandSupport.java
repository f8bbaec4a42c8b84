/*
 * Maps the string names of server commands to the Java classes for their request and response
 * messages, so code holding only a command name can obtain the message classes for that command.
 * The public string constants are the command names. A static initializer registers each supported
 * name twice under the same key: once in requestClasses with its request class, and once in
 * responseClasses with its response class. The two lookup methods only read those maps and add no
 * logic, so a name without an entry yields null. All state is static and is filled once, when the
 * class is initialized.
 */
package com.zendania.android.tsh.command;

import com.zendania.android.tsh.command.General.GetDeviceSettingsRequest;
import com.zendania.android.tsh.command.General.GetDeviceSettingsResponse;
import com.zendania.android.tsh.command.General.UpdateDeviceSettingsRequest;
import com.zendania.android.tsh.command.General.UpdateDeviceSettingsResponse;
import com.zendania.android.tsh.command.activation.CreateAccountRequest;
import com.zendania.android.tsh.command.activation.CreateAccountResponse;
import com.zendania.android.tsh.command.activation.SelfRegisterRequest;
import com.zendania.android.tsh.command.activation.SelfRegisterResponse;
import com.zendania.android.tsh.command.applink.GetConnectedToDeviceRequest;
import com.zendania.android.tsh.command.applink.GetConnectedToDeviceResponse;
import com.zendania.android.tsh.command.applink.SetConnectedToDeviceRequest;
import com.zendania.android.tsh.command.applink.SetConnectedToDeviceResponse;
import com.zendania.android.tsh.command.cardetails.GetCarDetailsRequest;
import com.zendania.android.tsh.command.cardetails.GetCarDetailsResponse;
import com.zendania.android.tsh.command.cardetails.GetServiceCentreDetailsRequest;
import com.zendania.android.tsh.command.cardetails.GetServiceCentreDetailsResponse;
import com.zendania.android.tsh.command.cardetails.GetServiceDetailsRequest;
import com.zendania.android.tsh.command.cardetails.GetServiceDetailsResponse;
import com.zendania.android.tsh.command.cardetails.UpdateCarDetailsRequest;
import com.zendania.android.tsh.command.cardetails.UpdateCarDetailsResponse;
import com.zendania.android.tsh.command.cardetails.UpdateCarPhotoRequest;
import com.zendania.android.tsh.command.cardetails.UpdateCarPhotoResponse;
import com.zendania.android.tsh.command.cardetails.UpdateCarServiceDetailsRequest;
import com.zendania.android.tsh.command.cardetails.UpdateCarServiceDetailsResponse;
import com.zendania.android.tsh.command.cardetails.UpdateServiceCentreDetailsRequest;
import com.zendania.android.tsh.command.cardetails.UpdateServiceCentreDetailsResponse;
import com.zendania.android.tsh.command.carhealth.CarHealthGetDTCRequest;
import com.zendania.android.tsh.command.carhealth.CarHealthGetDTCResponse;
import com.zendania.android.tsh.command.carhealth.CarHealthSendDTCRequest;
import com.zendania.android.tsh.command.carhealth.CarHealthSendDTCResponse;
import com.zendania.android.tsh.command.carhealth.GetDTCDescriptionsRequest;
import com.zendania.android.tsh.command.carhealth.GetDTCDescriptionsResponse;
import com.zendania.android.tsh.command.carhealth.GetLatestPidInfoRequest;
import com.zendania.android.tsh.command.carhealth.GetLatestPidInfoResponse;
import com.zendania.android.tsh.command.carhealth.PidListRequest;
import com.zendania.android.tsh.command.carhealth.PidListResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogAddTripTypeRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogAddTripTypeResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogAddTripsRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogAddTripsResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogClearODORequest;
import com.zendania.android.tsh.command.drivelog.DriveLogClearODOResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogEditTripLogRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogEditTripLogResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogEditTripTypeRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogEditTripTypeResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogGetDelphiPasswordRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogGetDelphiPasswordResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogGetDriverLogRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogGetDriverLogResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogGetODORequest;
import com.zendania.android.tsh.command.drivelog.DriveLogGetODOResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogGetTripDatesRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogGetTripDatesResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogGetTripTypesRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogGetTripTypesResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogGetUserKeyValuesRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogGetUserKeyValuesResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogLogEventRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogLogEventResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogSetDefaultTripTypeRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogSetDefaultTripTypeResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogSetDelphiPasswordRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogSetDelphiPasswordResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogSetDelphiSerialNumberRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogSetDelphiSerialNumberResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogSetODORequest;
import com.zendania.android.tsh.command.drivelog.DriveLogSetODOResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogSetUserKeyValueRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogSetUserKeyValueResponse;
import com.zendania.android.tsh.command.ecodrive.DriverBehaviourStatsRequest;
import com.zendania.android.tsh.command.ecodrive.DriverBehaviourStatsResponse;
import com.zendania.android.tsh.command.ecodrive.GreenDrivingStatsRequest;
import com.zendania.android.tsh.command.ecodrive.GreenDrivingStatsResponse;
import com.zendania.android.tsh.command.era.SendERARequest;
import com.zendania.android.tsh.command.era.SendERAResponse;
import com.zendania.android.tsh.command.era.racvera.GetRACVSituationCategoriesRequest;
import com.zendania.android.tsh.command.era.racvera.GetRACVSituationCategoriesResponse;
import com.zendania.android.tsh.command.fuel.FuelBrandsAndTypesRequest;
import com.zendania.android.tsh.command.fuel.FuelBrandsAndTypesResponse;
import com.zendania.android.tsh.command.fuel.FuelListRequest;
import com.zendania.android.tsh.command.fuel.FuelListResponse;
import com.zendania.android.tsh.command.image.DeleteImageRequest;
import com.zendania.android.tsh.command.image.DeleteImageResponse;
import com.zendania.android.tsh.command.image.UploadImageRequest;
import com.zendania.android.tsh.command.image.UploadImageResponse;
import com.zendania.android.tsh.command.login.AcceptTCsRequest;
import com.zendania.android.tsh.command.login.AcceptTCsResponse;
import com.zendania.android.tsh.command.login.AccountDetailsRequest;
import com.zendania.android.tsh.command.login.AccountDetailsResponse;
import com.zendania.android.tsh.command.login.ChangePasswordRequest;
import com.zendania.android.tsh.command.login.ChangePasswordResponse;
import com.zendania.android.tsh.command.login.LoginRequest;
import com.zendania.android.tsh.command.login.LoginResponse;
import com.zendania.android.tsh.command.login.LogoutRequest;
import com.zendania.android.tsh.command.login.LogoutResponse;
import com.zendania.android.tsh.command.login.MembershipDetailsRequest;
import com.zendania.android.tsh.command.login.MembershipDetailsResponse;
import com.zendania.android.tsh.command.login.NrmaLoginRequest;
import com.zendania.android.tsh.command.login.NrmaLoginResponse;
import com.zendania.android.tsh.command.login.ResetPasswordRequest;
import com.zendania.android.tsh.command.login.ResetPasswordResponse;
import com.zendania.android.tsh.command.login.UpdateAccountDetailsEmailRequest;
import com.zendania.android.tsh.command.login.UpdateAccountDetailsEmailResponse;
import com.zendania.android.tsh.command.parking.ParkingListRequest;
import com.zendania.android.tsh.command.parking.ParkingListResponse;
import com.zendania.android.tsh.command.smartaddress.DeleteSmartAddressesRequest;
import com.zendania.android.tsh.command.smartaddress.DeleteSmartAddressesResponse;
import com.zendania.android.tsh.command.smartaddress.GetSmartAddressesRequest;
import com.zendania.android.tsh.command.smartaddress.GetSmartAddressesResponse;
import com.zendania.android.tsh.command.smartaddress.SaveSmartAddressesRequest;
import com.zendania.android.tsh.command.smartaddress.SaveSmartAddressesResponse;
import com.zendania.android.tsh.command.smartaddress.UpdateSmartAddressesRequest;
import com.zendania.android.tsh.command.smartaddress.UpdateSmartAddressesResponse;

import java.util.HashMap;
import java.util.Map;

public class CommandSupport {
	/**
	 * Request class per command name. The field is package-visible and non-final, so other classes
	 * in this package can read or change the map directly, bypassing the getters. It is a plain
	 * HashMap, so a second put for a name already present replaces the earlier class instead of
	 * adding to it.
	 */
	static Map <String, Class<? extends ICommandMessage>> requestClasses = new HashMap<String, Class<? extends ICommandMessage>>();
	/**
	 * Response class per command name, keyed by the same strings as requestClasses. The static
	 * block always adds to both maps in pairs, so after initialization the two maps have equal key
	 * sets.
	 */
	static Map <String, Class<? extends ICommandMessage>> responseClasses = new HashMap<String, Class<? extends ICommandMessage>>();

    /**
     * Command-name constants. Only their string values matter for lookup, because the maps compare
     * keys with String.equals. Two constants holding the same text therefore address one entry,
     * and case counts: "UploadImage" would not match "uploadImage".
     */
    public static final String Login = "login";
    public static final String Logout = "logout";
    public static final String ChangePassword = "changePassword";
    public static final String SetTCAsAccepted = "setTCAsAccepted";
    /**
     * The constant name and its value differ: the key looked up is "createTemporaryPassword",
     * which the static block binds to the ResetPassword request and response classes.
     */
    public static final String ResetPassword = "createTemporaryPassword";

    public static final String ClearODO = "clearOdometer";
    public static final String SetODO = "setOdometer";
    public static final String GetODO = "getOdometer";
    public static final String AddTrips = "addTrips";

    public static final String GetDriverLog = "getDriverLog";
    /**
     * The static block never puts "getTripLogSummary", so both getters return null for this name.
     */
    public static final String GetDriverLogSummary = "getTripLogSummary";
    public static final String GetTripTypes = "getTripTypes";
    public static final String AddTripType = "addTripType";
    public static final String EditTripType = "editTripType";
    public static final String SetDefaultTripType = "setDefaultTripType";
    public static final String EditTripLog = "editTrip";
    public static final String GetTripDates = "getTripDates";

    /**
     * The lookup key is the text "getDevicePasswordDetails", not the constant's name; the same
     * holds for the two constants that follow, whose values also say "Device".
     */
    public static final String GetDelphiPassword = "getDevicePasswordDetails";
    public static final String SetDelphiPassword = "setDevicePasswordDetails";
    public static final String SetDelphiSerialNumber = "setDeviceSerialNumber";

    public static final String GetFuelList = "getFuelList";
    public static final String GetFuelBrandsAndTypes = "getFuelBrandsAndTypes";
    public static final String GetParkingPriceList = "getParkingPriceList";
    /**
     * "getTripInProgress" and "getTripEcoInfos" get no map entry, so lookups for them return null.
     */
    public static final String GetTripInProgress = "getTripInProgress";
    public static final String GetTripEcoInfos = "getTripEcoInfos";

    public static final String GetMembershipDetails = "getMembershipDetails";
    public static final String GetAccountDetails = "getAccountDetails";
    /**
     * The registration-details names "searchAccountDetails" and "storeAccountDetails" are never
     * registered, so both getters return null for them.
     */
    public static final String GetRegistrationDetails = "searchAccountDetails";
    public static final String UpdateAccountDetails = "updateAccountDetails";
    public static final String UpdateRegistrationDetails = "storeAccountDetails";

    public static final String LogEvents = "logEvents";
    /**
     * None of the alert names in this group is passed to put, so lookups for them return null.
     */
    public static final String GetAlertsSettings = "getAlertSettings";
    public static final String UpdateAlertsSettings = "updateAlertsSettings";
    public static final String GetAllAlerts = "getAllAlerts";

    public static final String GetAlbums = "getAlbums";
    public static final String GetPhotosByAlbum = "getPhotosByAlbum";
    /**
     * This name is matched only by the exact text "getAlbumsSumary". Neither it nor any other
     * album or photo name in this group has an entry, so lookups for them return null.
     */
    public static final String GetAlbumsSummary = "getAlbumsSumary";
    public static final String GetPhotosByAlbumSummary = "getPhotosByAlbumSummary";
    public static final String ReportPhotoAbuse = "reportImageAbuse";
    public static final String ReportPhotoCommentAbuse = "reportImageDescriptionAbuse";

    /**
     * The key is "getCar"; it has no map entry, so both getters return null for it.
     */
    public static final String GetCarLocation = "getCar";
    /**
     * This constant holds the same text, "getSituationCategories", as the constant declared last
     * in this class, so either one reaches the single entry the static block registers for that
     * text.
     */
    public static final String GetRACVSituationCategories = "getSituationCategories";
    /**
     * The key "sendDer" differs from the "sendEra" key below, but the static block registers the
     * same request and response classes for both, so the two names return identical Class objects.
     */
    public static final String SendRACVERA = "sendDer";

    public static final String GetGreenDriving = "getGreenDriving";
    public static final String GetDriverBehaviour = "getDriverBehaviour";

    public static final String GetDeviceSettings = "getDeviceSettings";
    public static final String UpdateDeviceSettings = "updateDeviceSettings";

    public static final String SendERA = "sendEra";

    public static final String NrmaLogin = "nrmaLogin";
    /**
     * Registered with the SelfRegister request and response classes rather than classes named
     * after this constant.
     */
    public static final String VerifyOrCreateTempCCAccount = "verifyOrCreateTempCCAccount";

    public static final String CreateCCAccount = "createCCAccount";
    
    public static final String SetConnectedToDevice = "setConnectedToDevice";
    public static final String GetConnectedToDevice = "getConnectedToDevice";
    
    public static final String SetUserKeyValues = "setUserKeyValues";
    public static final String GetUserKeyValues = "getUserKeyValues";

    public static final String SendDTC = "sendDtc";
    /**
     * GetDTC and GetDiagnostics hold the same text, "getDiagnostics". A lookup with either one
     * resolves to the CarHealthGetDTC classes put under GetDTC. The two constants cannot be mapped
     * to different classes, because a second put would replace the first.
     */
    public static final String GetDTC = "getDiagnostics";
    public static final String GetDiagnostics = "getDiagnostics";
    public static final String GetDTCDescriptions = "getDtcDescriptions";

    public static final String GetCarDetails = "getCarDetails";
    public static final String GetCarServiceDetails = "getCarServiceDetails";
    public static final String GetServiceCentreDetails = "getPreferredServiceCentreDetails";
    /**
     * The value "uploadCarImage" is the UpdateCarPhoto entry; it is a separate key from the
     * capitalized "UploadImage" further down.
     */
    public static final String UpdateCarPhoto = "uploadCarImage";
    public static final String UpdateCarDetails = "updateCarDetails";
    public static final String UpdateCarServiceDetails = "updateCarServiceDetails";
    public static final String UpdateServiceCentreDetails = "updatePreferredServiceCentreDetails";

    public static final String PidList = "pidList";
    /**
     * The text starts "getlatest" in lower case, and lookups must match it exactly.
     */
    public static final String GetlatestPidInfo = "getlatestPidInfo";

    public static final String GetSmartAddresses = "getSmartAddresses";
    public static final String SaveSmartAddresses = "saveSmartAddresses";
    public static final String DeleteSmartAddresses = "deleteSmartAddresses";
    public static final String UpdateSmartAddresses = "updateSmartAddresses";

    /**
     * These two values start with a capital letter, unlike the other names here. Since lookups are
     * case-sensitive, passing "uploadImage" or "deleteImage" returns null.
     */
    public static final String UploadImage = "UploadImage";
    public static final String DeleteImage = "DeleteImage";

    /**
     * This constant has the same text as the situation-categories constant above. It gets no put
     * of its own and resolves through the entry registered for that text.
     */
    public static final String GetSituationCategories = "getSituationCategories";


    /**
     * Returns the request class registered for commandName, or null when the name has no entry.
     * That includes the unregistered constants of this class and a null argument: HashMap.get
     * accepts null, and no null key is ever stored. Callers have to check for null before using
     * the result.
     */
    public static Class<? extends ICommandMessage> getRequestClassForCommandName(String commandName) {
        return requestClasses.get(commandName);
    }

    /**
     * Counterpart of the request lookup, reading responseClasses. Every registration adds to both
     * maps under one key, so a name that yields a request class also yields a response class here,
     * unless other package code has changed one of the maps.
     */
    public static Class<? extends ICommandMessage> getResponseClassForCommandName(String commandName) {
        return responseClasses.get(commandName);
    }

    static {
		
		// Runs once during class initialization, after the two map fields above, because static
		// initializers execute in textual order; the maps are therefore non-null here. Each pair
		// of puts binds one command name to its request and response class. Adding a command needs
		// both puts, and reusing the text of an existing name would overwrite that entry in both
		// maps.
		requestClasses.put(Login, LoginRequest.class);
		responseClasses.put(Login, LoginResponse.class);
		
		requestClasses.put(Logout, LogoutRequest.class);
		responseClasses.put(Logout, LogoutResponse.class);
		
		requestClasses.put(ChangePassword, ChangePasswordRequest.class);
		responseClasses.put(ChangePassword, ChangePasswordResponse.class);

		// The key is "setTCAsAccepted", but its classes are the AcceptTCs request and response
		// pair.
		requestClasses.put(SetTCAsAccepted, AcceptTCsRequest.class);
		responseClasses.put(SetTCAsAccepted, AcceptTCsResponse.class);

		requestClasses.put(ResetPassword, ResetPasswordRequest.class);
		responseClasses.put(ResetPassword, ResetPasswordResponse.class);

		requestClasses.put(GetFuelList, FuelListRequest.class);
		responseClasses.put(GetFuelList, FuelListResponse.class);

        // The drive-log operations from here on use DriveLog-prefixed classes, while their keys
        // are the bare names; for example, "addTrips" maps to DriveLogAddTripsRequest and
        // DriveLogAddTripsResponse.
        requestClasses.put(AddTrips, DriveLogAddTripsRequest.class);
        responseClasses.put(AddTrips, DriveLogAddTripsResponse.class);

        requestClasses.put(ClearODO, DriveLogClearODORequest.class);
        responseClasses.put(ClearODO, DriveLogClearODOResponse.class);

        requestClasses.put(SetODO, DriveLogSetODORequest.class);
        responseClasses.put(SetODO, DriveLogSetODOResponse.class);

        requestClasses.put(GetODO, DriveLogGetODORequest.class);
        responseClasses.put(GetODO, DriveLogGetODOResponse.class);

        requestClasses.put(GetDriverLog, DriveLogGetDriverLogRequest.class);
        responseClasses.put(GetDriverLog, DriveLogGetDriverLogResponse.class);

        requestClasses.put(GetTripDates, DriveLogGetTripDatesRequest.class);
        responseClasses.put(GetTripDates, DriveLogGetTripDatesResponse.class);

        requestClasses.put(GetTripTypes, DriveLogGetTripTypesRequest.class);
        responseClasses.put(GetTripTypes, DriveLogGetTripTypesResponse.class);

        requestClasses.put(EditTripType, DriveLogEditTripTypeRequest.class);
        responseClasses.put(EditTripType, DriveLogEditTripTypeResponse.class);

        requestClasses.put(AddTripType, DriveLogAddTripTypeRequest.class);
        responseClasses.put(AddTripType, DriveLogAddTripTypeResponse.class);

        requestClasses.put(EditTripLog, DriveLogEditTripLogRequest.class);
        responseClasses.put(EditTripLog, DriveLogEditTripLogResponse.class);

        requestClasses.put(SetDefaultTripType, DriveLogSetDefaultTripTypeRequest.class);
        responseClasses.put(SetDefaultTripType, DriveLogSetDefaultTripTypeResponse.class);

        // The three device password and serial-number keys also map to DriveLog classes, even
        // though their strings, such as "setDeviceSerialNumber", carry no drive-log wording.
        requestClasses.put(GetDelphiPassword, DriveLogGetDelphiPasswordRequest.class);
        responseClasses.put(GetDelphiPassword, DriveLogGetDelphiPasswordResponse.class);

        requestClasses.put(SetDelphiSerialNumber, DriveLogSetDelphiSerialNumberRequest.class);
        responseClasses.put(SetDelphiSerialNumber, DriveLogSetDelphiSerialNumberResponse.class);

        requestClasses.put(SetDelphiPassword, DriveLogSetDelphiPasswordRequest.class);
        responseClasses.put(SetDelphiPassword, DriveLogSetDelphiPasswordResponse.class);

        requestClasses.put(GetFuelBrandsAndTypes, FuelBrandsAndTypesRequest.class);
        responseClasses.put(GetFuelBrandsAndTypes, FuelBrandsAndTypesResponse.class);

        requestClasses.put(GetParkingPriceList, ParkingListRequest.class);
        responseClasses.put(GetParkingPriceList, ParkingListResponse.class);

        requestClasses.put(GetMembershipDetails, MembershipDetailsRequest.class);
        responseClasses.put(GetMembershipDetails, MembershipDetailsResponse.class);

        requestClasses.put(GetAccountDetails, AccountDetailsRequest.class);
        responseClasses.put(GetAccountDetails, AccountDetailsResponse.class);

        // "updateAccountDetails" maps to the UpdateAccountDetailsEmail pair; no other key uses
        // these classes.
        requestClasses.put(UpdateAccountDetails, UpdateAccountDetailsEmailRequest.class);
        responseClasses.put(UpdateAccountDetails, UpdateAccountDetailsEmailResponse.class);

        // The plural key "logEvents" is served by the singular DriveLogLogEvent classes.
        requestClasses.put(LogEvents, DriveLogLogEventRequest.class);
        responseClasses.put(LogEvents, DriveLogLogEventResponse.class);

        requestClasses.put(GetGreenDriving, GreenDrivingStatsRequest.class);
        responseClasses.put(GetGreenDriving, GreenDrivingStatsResponse.class);

        requestClasses.put(GetDriverBehaviour, DriverBehaviourStatsRequest.class);
        responseClasses.put(GetDriverBehaviour, DriverBehaviourStatsResponse.class);

        requestClasses.put(SendDTC, CarHealthSendDTCRequest.class);
        responseClasses.put(SendDTC, CarHealthSendDTCResponse.class);

        // Registered under the text "getDiagnostics", which the GetDiagnostics constant also
        // holds, so this single entry answers lookups with either constant.
        requestClasses.put(GetDTC, CarHealthGetDTCRequest.class);
        responseClasses.put(GetDTC, CarHealthGetDTCResponse.class);


        requestClasses.put(GetDTCDescriptions, GetDTCDescriptionsRequest.class);
        responseClasses.put(GetDTCDescriptions, GetDTCDescriptionsResponse.class);

        requestClasses.put(GetCarDetails, GetCarDetailsRequest.class);
        responseClasses.put(GetCarDetails, GetCarDetailsResponse.class);

        // "getCarServiceDetails" uses the GetServiceDetails classes, while
        // "getPreferredServiceCentreDetails" below uses the GetServiceCentreDetails ones. The two
        // keys and their class pairs are separate entries, so each has to be changed on its own.
        requestClasses.put(GetCarServiceDetails, GetServiceDetailsRequest.class);
        responseClasses.put(GetCarServiceDetails, GetServiceDetailsResponse.class);

        requestClasses.put(GetServiceCentreDetails, GetServiceCentreDetailsRequest.class);
        responseClasses.put(GetServiceCentreDetails, GetServiceCentreDetailsResponse.class);

        requestClasses.put(UpdateCarPhoto, UpdateCarPhotoRequest.class);
        responseClasses.put(UpdateCarPhoto, UpdateCarPhotoResponse.class);

        requestClasses.put(UpdateCarDetails, UpdateCarDetailsRequest.class);
        responseClasses.put(UpdateCarDetails, UpdateCarDetailsResponse.class);

        requestClasses.put(UpdateCarServiceDetails, UpdateCarServiceDetailsRequest.class);
        responseClasses.put(UpdateCarServiceDetails, UpdateCarServiceDetailsResponse.class);

        requestClasses.put(UpdateServiceCentreDetails, UpdateServiceCentreDetailsRequest.class);
        responseClasses.put(UpdateServiceCentreDetails, UpdateServiceCentreDetailsResponse.class);

        requestClasses.put(GetUserKeyValues, DriveLogGetUserKeyValuesRequest.class);
        responseClasses.put(GetUserKeyValues, DriveLogGetUserKeyValuesResponse.class);

        // The plural key "setUserKeyValues" maps to the singular DriveLogSetUserKeyValue classes.
        requestClasses.put(SetUserKeyValues, DriveLogSetUserKeyValueRequest.class);
        responseClasses.put(SetUserKeyValues, DriveLogSetUserKeyValueResponse.class);

        // SendERARequest and SendERAResponse are registered here for "sendEra" and again for
        // "sendDer" at the end of this block.
        requestClasses.put(SendERA, SendERARequest.class);
        responseClasses.put(SendERA, SendERAResponse.class);

        // "verifyOrCreateTempCCAccount" uses the SelfRegister pair and "createCCAccount" uses the
        // CreateAccount pair; these are two separate keys with separate classes.
        requestClasses.put(VerifyOrCreateTempCCAccount, SelfRegisterRequest.class);
        responseClasses.put(VerifyOrCreateTempCCAccount, SelfRegisterResponse.class);

        requestClasses.put(CreateCCAccount, CreateAccountRequest.class);
        responseClasses.put(CreateCCAccount, CreateAccountResponse.class);

        requestClasses.put(NrmaLogin, NrmaLoginRequest.class);
        responseClasses.put(NrmaLogin, NrmaLoginResponse.class);

        requestClasses.put(SetConnectedToDevice, SetConnectedToDeviceRequest.class);
        responseClasses.put(SetConnectedToDevice, SetConnectedToDeviceResponse.class);

        requestClasses.put(GetConnectedToDevice, GetConnectedToDeviceRequest.class);
        responseClasses.put(GetConnectedToDevice, GetConnectedToDeviceResponse.class);

        requestClasses.put(PidList, PidListRequest.class);
        responseClasses.put(PidList, PidListResponse.class);

        // Only the key's text, "getlatestPidInfo", takes part in lookup; the differently cased
        // class name has no effect on matching.
        requestClasses.put(GetlatestPidInfo, GetLatestPidInfoRequest.class);
        responseClasses.put(GetlatestPidInfo, GetLatestPidInfoResponse.class);

        requestClasses.put(GetSmartAddresses, GetSmartAddressesRequest.class);
        responseClasses.put(GetSmartAddresses, GetSmartAddressesResponse.class);

        requestClasses.put(SaveSmartAddresses, SaveSmartAddressesRequest.class);
        responseClasses.put(SaveSmartAddresses, SaveSmartAddressesResponse.class);

        requestClasses.put(DeleteSmartAddresses, DeleteSmartAddressesRequest.class);
        responseClasses.put(DeleteSmartAddresses, DeleteSmartAddressesResponse.class);

        requestClasses.put(UpdateSmartAddresses, UpdateSmartAddressesRequest.class);
        responseClasses.put(UpdateSmartAddresses, UpdateSmartAddressesResponse.class);

        // The device-settings classes come from the General type imported above, so both entries
        // here are nested classes of that type.
        requestClasses.put(GetDeviceSettings, GetDeviceSettingsRequest.class);
        responseClasses.put(GetDeviceSettings, GetDeviceSettingsResponse.class);

        requestClasses.put(UpdateDeviceSettings, UpdateDeviceSettingsRequest.class);
        responseClasses.put(UpdateDeviceSettings, UpdateDeviceSettingsResponse.class);

        // The keys here are the capitalized "UploadImage" and "DeleteImage". Their image classes
        // are distinct from the car-photo classes registered under "uploadCarImage".
        requestClasses.put(UploadImage, UploadImageRequest.class);
        responseClasses.put(UploadImage, UploadImageResponse.class);

        requestClasses.put(DeleteImage, DeleteImageRequest.class);
        responseClasses.put(DeleteImage, DeleteImageResponse.class);

        // This is the only put for "getSituationCategories", so it also serves the other constant
        // holding that text, which has no registration of its own.
        requestClasses.put(GetRACVSituationCategories, GetRACVSituationCategoriesRequest.class);
        responseClasses.put(GetRACVSituationCategories, GetRACVSituationCategoriesResponse.class);

        // Reuses the classes of "sendEra", so both keys return the same Class objects, and any
        // change to SendERARequest or SendERAResponse affects both commands.
        requestClasses.put(SendRACVERA, SendERARequest.class);
        responseClasses.put(SendRACVERA, SendERAResponse.class);
    }
}
