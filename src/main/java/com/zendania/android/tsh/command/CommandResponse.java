/*
 * Common base for server replies to commands: a required numeric result code, optional maxResults
 * and minutes elements, and a set of named result-code constants. Subclasses pass the command name
 * up to the shared message base and reach the optional fields only through the protected accessors
 * below.
 */
package com.zendania.android.tsh.command;

import org.simpleframework.xml.Element;

public abstract class CommandResponse
    extends AbstractCommandMessage
{
    private static final long serialVersionUID = -5871188136131599043L;

    public CommandResponse(String name)
    {
        super(name);
    }

    /**
     * Represents the result of a command.
     */
    public static final int SUCCESS = 0;
    /**
     * Error codes follow SUCCESS and are not contiguous; for example 15 to 18 and 21 are not
     * defined here.
     */
    public static final int INVALID_SESSION_ID = 1;
    public static final int DATA_NOT_AVAILABLE = 2;
    public static final int AUTHENTICATION_FAILED = 3;
    public static final int SUBSCRIPTION_EXPIRED = 4;
    public static final int BAD_REQUEST = 5;
    public static final int SYSTEM_ERROR = 6;
    public static final int VALIDATION_FAILED = 7;
    public static final int INVALID_COMMAND = 8;
    public static final int ACCOUNT_LOCKED = 9;
    public static final int TEMPORARY_PASSWORD = 10;
    public static final int NO_EMAIL_ADDRESS = 11;
    public static final int INVALID_STATE = 12;
    public static final int APPLICATION_ERROR = 13;
    public static final int TIME_OUT = 14;
    public static final int DEVICE_NEVER_CONNECTED = 20;
    public static final int DUPLICATE_TRIP_RECORDS = 19;
    public static final int ACTIVATION_NO_MATCHING_RECORD = 22;
    public static final int ACTIVATION_RECORD_ALREADY_PROCESSED = 23;
    public static final int ACTIVATION_USERNAME_ALREADY_EXIST = 24;
    public static final int ACTIVATION_NOT_ALLOWED = 25;
    public static final int ACTIVATION_USERNAME_ALREADY_EXISTS_IN_PRELOAD_TABLE = 26;
    public static final int ACTIVATION_CANNOT_STORE_ACCOUNT = 27;
    public static final int EMAIL_VERIFICATION_EMAIL_NOT_MATCHING = 28;
    public static final int EMAIL_VERIFICATION_CODE_NOT_MATCHING = 29;
    public static final int EMAIL_VERIFICATION_CODE_EXPIRED = 30;
    public static final int EMAIL_VERIFICATION_CODE_ALREADY_VERIFIED = 31;
    public static final int AUTHENTICATION_FIRST_TIME = 32;
	
    /** Communication error so server can not be reached*/
    public static final int COMMUNICATION_ERROR = 100;

	/** NRMA login results. */
    public static final int NRMA_LOGIN_FAILED_NOACTIVE = 40;
    /**
     * These NRMA values reuse numbers from the list above (30 equals
     * EMAIL_VERIFICATION_CODE_EXPIRED, 20 equals DEVICE_NEVER_CONNECTED), so one switch over
     * result codes cannot name both as case labels.
     */
    public static final int NRMA_LOGIN_FAILED = 30;
    public static final int NRMA_LOGIN_SUCCESS_INVALIDATE = 20;
    public static final int NRMA_LOGIN_SUCCESS = 10;

    /**
     * Required, so Simple XML fails to read a response that has no resultCode element.
     */
    @Element(required = true)
    private int resultCode;

    /**
     * Optional; when the element is absent the field keeps its int default of 0.
     */
    @Element(required = false)
    private int maxResults;

    @Element(required = false)
    private int minutes;

    public int getResultCode()
    {
        return resultCode;
    }

    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }
    
    /**
     * @return True if the result code is SUCCESS.
     */
    public boolean isOk()
    {
        // Compares with 0, the value of SUCCESS; every other code, including 100 for
        // COMMUNICATION_ERROR, counts as not OK.
        return this.resultCode == 0;
    }

    /**
     * Returns 0 when the reply had no maxResults element.
     */
    protected int getMaxResults()
    {
        return maxResults;
    }

    protected void setMaxResults(int maxResults)
    {
        this.maxResults = maxResults;
    }

    /**
     * Returns 0 when the reply had no minutes element.
     */
    protected int getMinutes()
    {
        return minutes;
    }

    protected void setMinutes(int minutes)
    {
        this.minutes = minutes;
    }
}
