/*
 * Sends user-management requests (login, logout, password change and reset, terms acceptance,
 * membership and account details) through the base request service, and handles their replies in
 * one main-thread ResultReceiver. Each public method builds a request object and passes it to
 * sendRequest with the caller's receiver. The reply comes back to sessionReceiver, which looks up
 * that caller's receiver by the command name in the result bundle. For login, changePassword,
 * getMembershipDetails and setTCAsAccepted replies, it also writes the outcome into the Member
 * held by MemberService before forwarding. The membershipId and password fields carry credentials
 * from a request to the handling of its reply.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.login.AcceptTCsRequest;
import com.zendania.android.tsh.command.login.AccountDetailsRequest;
import com.zendania.android.tsh.command.login.ChangePasswordRequest;
import com.zendania.android.tsh.command.login.ChangePasswordResponse;
import com.zendania.android.tsh.command.login.LoginRequest;
import com.zendania.android.tsh.command.login.LoginResponse;
import com.zendania.android.tsh.command.login.LogoutRequest;
import com.zendania.android.tsh.command.login.MembershipDetailsRequest;
import com.zendania.android.tsh.command.login.MembershipDetailsResponse;
import com.zendania.android.tsh.command.login.ResetPasswordRequest;
import com.zendania.android.tsh.model.Member;
import com.zendania.android.tsh.model.MembershipDetail;

import java.util.logging.Logger;

public class SessionService extends BaseRequestService
{
    /**
     * Returned by getAppName to the base class.
     */
    private static final String APP_NAME = "usermanagement";

    private final Logger log = Logger.getLogger(getClass().toString());

    private static SessionService instance;

    private ResultReceiver sessionReceiver;

    // need to store these because they are required later when login request is
    // successful
    private String password;
    private String membershipId;

    /**
     * Lazily creates the single instance on the first call; later calls return that instance and
     * ignore their context argument, so the first caller's context is the one kept.
     */
    public static SessionService getInstance(Context context)
    {
        if (instance == null) {
            instance = new SessionService(context);
        }
        return instance;
    }

    private SessionService(final Context context)
    {
        super(context);
        // Bound to the main looper, so onReceiveResult runs on the UI thread whichever thread
        // delivers the result.
        sessionReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                String command = resultData.getString("command");
                // Looks up the receiver that was passed to sendRequest for this command.
                ResultReceiver receiver = getRequestReceiverForCommand(command);
                log.info("Received result code " + resultCode + " for command " + command);

                // Codes 0, 10 and 32 take the success path and every other code is an error. For
                // example, code 1 for "login" calls onAuthenticationFailed, code 1 for "logout"
                // sends (1, null) to the caller, and code 5 for any command sends (5, null).
                if (resultCode != 0 && resultCode != 10 && resultCode != 32) {
                    if (resultCode == 1 && !command.equals("logout")) {
                        onAuthenticationFailed(command);
                    } else {
                        receiver.send(resultCode, null);
                    }
                } else {
                    // remove the entry from the outstanding requests
                    SessionService.this.removeRequest(command);

                    // The response is forwarded unchanged under the key "command_response", so
                    // callers read it from that key whichever command it answers.
                    CommandResponse response =
                            (CommandResponse) resultData.get("result");
                    Bundle resultsBundle = new Bundle();
                    resultsBundle.putSerializable("command_response", response);

                    if (command.equals("login")) {
                        // Completes the login by storing the membershipId and password kept by
                        // login() in the member, together with the new session id; the caller is
                        // notified only after updateMember.
                        String sessionId = ((LoginResponse) response).getSessionID();

                        MemberService memberService = MemberService.getInstance(context);
                        Member member = memberService.getMember();
                        member.setMembershipId(membershipId);
                        member.setPassword(password);
                        member.setSessionId(sessionId);
                        memberService.updateMember(member);
                        receiver.send(resultCode, resultsBundle);
                    } else if (command.equals("getMembershipDetails")) {
                        MemberService memberService = MemberService.getInstance(context);
                        // Copies terms acceptance and level from the membership detail into the
                        // stored member.
                        MembershipDetail detail =
                                ((MembershipDetailsResponse) response).getMembershipDetail();
                        boolean acceptTC = detail.isAcceptedTC();
                        Member member = memberService.getMember();
                        member.setTCsAccepted(acceptTC);
                        member.setLevel(detail.getLevel());
                        memberService.updateMember(member);
                        receiver.send(resultCode, resultsBundle);
                    } else if (command.equals("changePassword")) {
                        // Only code 0 stores the new password and session id; codes 10 and 32
                        // still reach the caller but leave the member unchanged. The password read
                        // here is whatever the latest changePassword or login call stored.
                        if (resultCode == 0) {
                            String sessionId =
                                    ((ChangePasswordResponse) response).getSessionID();
                            MemberService memberService = MemberService.getInstance(context);
                            Member member = memberService.getMember();
                            member.setPassword(password);
                            member.setSessionId(sessionId);
                            memberService.updateMember(member);
                        }
                        receiver.send(resultCode, resultsBundle);
                    } else if (command.equals("setTCAsAccepted")) {
                        // The reply to acceptTCs marks the member as having accepted the terms
                        // without reading the response.
                        MemberService memberService = MemberService.getInstance(context);
                        Member member = memberService.getMember();
                        member.setTCsAccepted(true);
                        memberService.updateMember(member);
                        receiver.send(resultCode, resultsBundle);

                    } else if (command.equals("logout")) {
                        // Logout and all other commands are forwarded without touching the member.
                        receiver.send(resultCode, resultsBundle);
                    } else {
                        receiver.send(resultCode, resultsBundle);
                    }
                }
            }
        };
    }

    public void changePassword(String currentPassword, String newPassword,
            ResultReceiver receiver)
    {
        ChangePasswordRequest request = new ChangePasswordRequest();
        // Kept so the reply handler can store it in the member once the change succeeds.
        this.password = newPassword;
        request.setOldPassword(currentPassword);
        request.setNewPassword(newPassword);
        sendRequest(request, receiver);
    }

    public void resetPassword(String membershipId, ResultReceiver receiver)
    {
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.setMembershipId(membershipId);
        sendRequest(request, receiver);
    }

    public void acceptTCs(ResultReceiver receiver)
    {
        AcceptTCsRequest request = new AcceptTCsRequest();
        sendRequest(request, receiver);
    }

    public void login(String membershipId, String password, ResultReceiver receiver)
    {
        // Both values are held until the login reply arrives, where they are written into the
        // member; a second login before then overwrites them.
        this.membershipId = membershipId;
        this.password = password;
        LoginRequest request = new LoginRequest();
        request.setMembershipID(membershipId);
        request.setPassword(password);
        sendRequest(request, receiver);
    }

    public void logout(ResultReceiver receiver)
    {
        LogoutRequest request = new LogoutRequest();
        sendRequest(request, receiver);
    }


    public void getMembershipDetails(ResultReceiver receiver)
    {
        MembershipDetailsRequest request = new MembershipDetailsRequest();
        sendRequest(request, receiver);
    }

    public void getAccountDetails(ResultReceiver receiver)
    {
        AccountDetailsRequest request = new AccountDetailsRequest();
        sendRequest(request, receiver);
    }

    @Override
    protected String getAppName()
    {
        return APP_NAME;
    }

    /**
     * Supplies sessionReceiver to the base class as the target for this service's replies.
     */
    @Override
    protected ResultReceiver getRequestReceiver()
    {
        return sessionReceiver;
    }
}
