/*
 * Reply to the updateAccountDetails command, using the request's command name and adding no
 * fields.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.CommandResponse;

public class UpdateAccountDetailsEmailResponse extends CommandResponse {

    public UpdateAccountDetailsEmailResponse() {
        super("updateAccountDetails");
    }
}
