/*
 * Account-details service under the app name "accountdetails". It puts a new email into an
 * existing AccountDetails object and sends that object in an update-email request, returning the
 * send result.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.login.UpdateAccountDetailsEmailRequest;
import com.zendania.android.tsh.model.AccountDetails;

public class AccountDetailsService extends AbstractRequestService {

    private static final String APP_NAME = "accountdetails";
    protected static AbstractRequestService instance = null;

    public AccountDetailsService(Context context) {
        super(context, APP_NAME);
    }

    /**
     * The singleton is held as AbstractRequestService, so callers need a cast to reach
     * updateAccountDetails.
     */
    public static AbstractRequestService getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AccountDetailsService(context);
        }
        return instance;
    }

    public boolean updateAccountDetails(ResultReceiver receiver, String email, AccountDetails details) {

        UpdateAccountDetailsEmailRequest updateEmailRequest = new UpdateAccountDetailsEmailRequest();
        // This is the same object the caller passed, not a copy, so the caller's details have the
        // new email after this call.
        AccountDetails newAccountDetails = details;
        newAccountDetails.setEmail(email);
        updateEmailRequest.setAccountDetails(newAccountDetails);

        return sendRequest(updateEmailRequest, receiver);
    }
}
