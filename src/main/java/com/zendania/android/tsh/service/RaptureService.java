/*
 * Runs on the IntentService worker thread, one Intent at a time. Each Intent carries a params
 * bundle holding the request XML and command name, plus a ResultReceiver. onHandleIntent posts the
 * XML to the current endpoint, parses the XML reply into a CommandResponse, and sends it back with
 * its own result code, or with code 100 when no usable response was obtained. The endpoint is
 * formed from a branch (base URL) and a club (path). Both are static fields that getEndPoint and
 * getImageEndPoint refresh from the names saved through TshUtils on every call; when no name is
 * saved they keep the last value, which starts as PROD and RAC.
 */
package com.zendania.android.tsh.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.zendania.android.tsh.command.CommandMessageVisitor;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.TshMessage;
import com.zendania.android.tsh.util.TshUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.VisitorStrategy;

/**
 * This class implements the actual sending of the command and receiving of the
 * responses from the server.
 *
 */
public class RaptureService extends IntentService {

    /**
     * Bundle keys that callers use to pack the Intent and that the reply bundle uses.
     */
    public static final String PARAMS = "PARAMS";
    public static final String RESULT_RECEIVER = "result_receiver";
    public static final String RESULT = "result";
    public static final String COMMAND_RESPONSE = "command_response";
    private static final boolean STRICT_MODE = false;
    private static final String devStartPoint = "http://dev.api.example/wrs/";
    private static final String preProdStartPoint = "http://preprod.api.example/";
    private static final String prodStartPoint = "https://api.example/wrs/";
    private static final String stageStartPoint = "http://stage.api.example/wrs/";
    private static final String racqEndWord = "racq/getData";
    private static final String racqGetImageEndWord = "racq/getImage";
    private static final String racvEndWord = "RacvRs/getData";
    private static final String racvGetImageEndWord = "RacvRs/getImage";
    private static final String raaEndWord = "raa/getData";
    private static final String raaGetImageEndWord = "raa/getImage";
    private static final String ractEndWord = "ract/getData";
    private static final String ractGetImageEndWord = "ract/getImage";
    private static final String nrmaGetImageEndWord = "nrma/getImage";
    private static final String aantGetImageEndWord = "aant/getImage";
    private static final String nrmaEndWord = "nrma/getData";
    private static final String aantEndWord = "aant/getData";
    private static final String racEndWord = "racwa/getData";
    private static final String racGetImageEndWord = "racwa/getImage";
    private static final String aaaEndWord = "AAA/getData";
    private static final String aaaGetImageEndWord = "AAA/getImage";
    private static final int RETRY_COUNT = 3;
    /**
     * Static defaults, used until setClub, setBranch or a saved name read by getEndPoint replaces
     * them. The change then holds for every later request in the process.
     */
    private static Clubs club = Clubs.RAC;
    private static Branches branch = Branches.PROD;
    private Logger log = Logger.getLogger(getClass().toString());
    /**
     * Decides whether an Accept-Encoding: gzip header is sent and whether the response body is
     * taken as a raw stream.
     */
    boolean gzip = false;

    public RaptureService() {
        super("RaptureService");
    }

    /**
     * Enum.valueOf is case-sensitive and throws IllegalArgumentException for any name that is not
     * exactly a constant of the enum.
     */
    public static void setClub(String currentClubName) {
        club = Clubs.valueOf(currentClubName);
    }

    public static void setBranch(String currentBranchName) {
        branch = Branches.valueOf(currentBranchName);
    }

    /**
     * Returning null means the service can only be started with an Intent, not bound.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // An Intent lacking extras or a receiver is only logged, and nobody is notified.
        if (bundle != null && bundle.containsKey(RESULT_RECEIVER)) {
            Bundle params = bundle.getParcelable(PARAMS);
            ResultReceiver receiver = (ResultReceiver) bundle
                    .getParcelable(RESULT_RECEIVER);
            log.info("Executing request: ");
            String xml = params.getString("xml");

            // getInt returns 0 when the key is absent, so only a positive id pulls extra
            // parameters from the shared registry into the XML.
            int reqLargeParamsId = params.getInt("reqLargeParams");
            if (reqLargeParamsId > 0) {
                xml = BaseRequestService.getLargeParamsRegistry()
                        .injectReqParams(reqLargeParamsId, xml);
            }

            String endPoint = getEndPoint(getApplicationContext());
            log.info("Endpoint: " + endPoint);
            HttpPost request = new HttpPost(endPoint);
            request.setHeader("Content-Type", "application/xml");

            Bundle resultData = new Bundle();
            // The command name is echoed back so that the calling service's receiver can look up
            // the original caller through getRequestReceiverForCommand.
            resultData.putString("command", params.getString("command"));

            try {
                StringEntity entity = new StringEntity(xml, "UTF-8");
                entity.setContentType("text/xml");
                request.setEntity(entity);

                CommandResponse response = sendRequest(request);

                // A null here covers non-200 statuses, exceptions and server codes 100 or 14, and
                // the caller sees all of them as 100.
                if (response != null) {

                    resultData.putSerializable(RESULT, response);
                    receiver.send(response.getResultCode(), resultData);
                } else {
                    receiver.send(100, resultData);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                receiver.send(100, resultData);
            }
        } else {
            log.info("You did not pass extras or data with the Intent.");

        }
    }

    /**
     * Can override this for custom serialization
     */
    protected Serializer getSerializer() {

        // Sets the worker thread's context class loader to the app's, so that the serializer can
        // resolve model classes through it. The visitor strategy passes every node through
        // CommandMessageVisitor.
        Thread.currentThread().setContextClassLoader(getApplicationContext().getClassLoader());
        return new Persister(new VisitorStrategy(new CommandMessageVisitor()));
    }

    /**
     * The "real" implementation
     *
     */
    private CommandResponse sendRequest(HttpPost request) {

        InputStream stream = null;

        // A new client is made for each request, and its connection manager is shut down in the
        // finally block on every path.
        HttpClient client = new DefaultHttpClient();

        try {
            if (gzip)
                request.addHeader("Accept-Encoding", "gzip");
            HttpResponse response = client.execute(request);

            HttpEntity responseEntity = response.getEntity();
            StatusLine responseStatus = response.getStatusLine();
            // A missing status line counts as 0, so it falls through to a null result just as any
            // non-200 status does.
            int statusCode = (responseStatus != null) ? responseStatus
                    .getStatusCode() : 0;
            if (statusCode == 200) {
                String xml;

                if (gzip)
                    stream = responseEntity.getContent();

                Header contentEncoding = response
                        .getFirstHeader("Content-Encoding");
                // A gzip-encoded body is decompressed in 1024-byte chunks and decoded with the
                // platform default charset. Otherwise EntityUtils decodes it using the entity's
                // declared charset, falling back to ISO-8859-1.
                if (contentEncoding != null
                        && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    InputStream stream2 = new GZIPInputStream(stream);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    try {
                        int n = 0;
                        while ((n = stream2.read(buffer)) != -1) {
                            baos.write(buffer, 0, n);
                        }
                        xml = new String(baos.toByteArray());
                    } finally {
                        try {
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    xml = EntityUtils.toString(responseEntity);
                }
                log.info("Received xml: " + xml);

                CommandResponse response2;
                Serializer serializer = getSerializer();

                // Non-strict reading lets elements unknown to the model classes be skipped. Only
                // the first command message in the envelope is used.
                response2 = (CommandResponse) serializer.read(TshMessage.class, xml, false)
                        .getFirstCommandMessage();

                int resultCode = response2.getResultCode();
                // Codes 100 and 14 are turned into null, so onHandleIntent reports both to the
                // caller as 100.
                if (resultCode == 100 || resultCode == 14) {
                    return null;
                } else {

                    return response2;

                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } catch (ParseException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * A saved non-empty branch name overwrites the static branch. Otherwise the previous value
     * stays, and the switch maps each of the four branches to its base URL.
     */
    public static String getBranchStartPoint(Context context) {

        //get the current branch
        String currentBranchName = TshUtils.getCurrentBranchName(context);

        if (!TextUtils.isEmpty(currentBranchName)) {
            branch = Branches.valueOf(currentBranchName);
        }

        String branchStartPoint = null;
        switch (branch) {
            case DEV:
                branchStartPoint = devStartPoint;
                break;
            case STAGE:
                branchStartPoint = stageStartPoint;
                break;
            case PROD:
                branchStartPoint = prodStartPoint;
                break;
            case PREPRO:
                branchStartPoint = preProdStartPoint;
                break;
        }

        return branchStartPoint;
    }

    /**
     * Builds base URL + club getData path + optional "/cc" suffix. With no saved names, the
     * defaults PROD and RAC give prodStartPoint + racEndWord, and turning on the club-connect flag
     * turns that into prodStartPoint + racEndWord + "/cc".
     */
    public static String getEndPoint(Context context) {

        String endPoint = null;
        String endStr = "";

        String branchStartPoint = getBranchStartPoint(context);
        // This local shadows the static field, which is why the static is written and switched on
        // as RaptureService.club.
        String club = "";

        club = TshUtils.getCurrentClubName(context);

        boolean isClubConnect = TshUtils.getIsClubConnectEndPoint(context);
        if (isClubConnect)
            endStr = "/cc";

        if (!TextUtils.isEmpty(club)) {
            RaptureService.club = Clubs.valueOf(club);
        }

        switch (RaptureService.club) {
            case RAC:
                endPoint = branchStartPoint + racEndWord + endStr;
                break;
            case RACQ:
                endPoint = branchStartPoint + racqEndWord + endStr;
                break;
            case RAA:
                endPoint = branchStartPoint + raaEndWord + endStr;
                break;
            case RACV:
                endPoint = branchStartPoint + racvEndWord + endStr;
                break;
            case RACT:
                endPoint = branchStartPoint + ractEndWord + endStr;
                break;

            case AANT:
                endPoint = branchStartPoint + aantEndWord + endStr;
                break;
            case NRMA:
                endPoint = branchStartPoint + nrmaEndWord + endStr;
                break;
            case AAA:
                endPoint = branchStartPoint + aaaEndWord + endStr;
                break;
        }

        return endPoint;
    }

    /**
     * Same selection as getEndPoint, but it joins the getImage path for the club instead of
     * getData.
     */
    public static String getImageEndPoint(Context context) {

        String endPoint = null;
        String endStr = "";

        String branchStartPoint = getBranchStartPoint(context);
        String club = "";

        club = TshUtils.getCurrentClubName(context);

        boolean isClubConnect = TshUtils.getIsClubConnectEndPoint(context);
        if (isClubConnect) {

            endStr = "/cc";
        }
        if (!TextUtils.isEmpty(club)) {
            RaptureService.club = Clubs.valueOf(club);
        }

        switch (RaptureService.club) {
            case RAC:
                endPoint = branchStartPoint + racGetImageEndWord + endStr;
                break;
            case RACQ:
                endPoint = branchStartPoint + racqGetImageEndWord + endStr;
                break;
            case RAA:
                endPoint = branchStartPoint + raaGetImageEndWord + endStr;
                break;
            case RACV:
                endPoint = branchStartPoint + racvGetImageEndWord + endStr;
                break;
            case RACT:
                endPoint = branchStartPoint + ractGetImageEndWord + endStr;
                break;
            case NRMA:
                endPoint = branchStartPoint + nrmaGetImageEndWord + endStr;
                break;
            case AANT:
                endPoint = branchStartPoint + aantGetImageEndWord + endStr;
                break;
            case AAA:
                endPoint = branchStartPoint + aaaGetImageEndWord + endStr;
                break;
        }

        return endPoint;
    }

    /**
     * Saved club names must match these constants exactly, because getEndPoint and
     * getImageEndPoint convert them with valueOf.
     */
    private enum Clubs {

        RACQ, RACV, RACT, RAA, NRMA, AANT, RAC, AAA
    }

    /**
     * Saved branch names must match these constants exactly, because getBranchStartPoint and
     * setBranch convert them with valueOf.
     */
    private enum Branches {

        DEV, PREPRO, STAGE, PROD
    }
}
