/*
 * An IntentService that runs each request intent on its worker thread. It reads the PARAMS bundle,
 * adds the request string to the endpoint and issues an HTTP GET. It then parses the XML body into
 * an AccommodationListResponse with Simple XML. The outcome goes to the intent's ResultReceiver as
 * OK with the parsed result or as ERROR, and the request type is included either way.
 */
package com.zendania.android.tourism.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.zendania.android.tourism.command.AccommodationListResponse;

import java.io.IOException;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TourismService extends IntentService {

    public static final String PARAMS = "PARAMS";
    public static final String RESULT = "result";
    public static final String RESULT_RECEIVER = "result_receiver";
    /**
     * Result codes that AccommodationService checks when it forwards replies.
     */
    public static final int TOURISM_REQUEST_OK = 0;
    public static final int TOURISM_REQUEST_ERROR = 1;

    private static final String endPoint = "http://data-service.example/";

    private Logger log = Logger.getLogger(this.getClass().toString());

    public TourismService() {
        super("TourismService");
    }

    /**
     * Returns null, so clients cannot bind; it runs only through startService.
     */
    public IBinder onBind(Intent arg0) {
        return null;
    }

    protected Serializer getSerializer() {
        // Sets the worker thread's context class loader to the application's before a new
        // Persister is built for each parse.
        Thread.currentThread().setContextClassLoader(getApplicationContext().getClassLoader());
        Persister p = new Persister();
        return p;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Bundle extras = intent.getExtras();
        Bundle params = (Bundle) extras.getParcelable(TourismService.PARAMS);

        TourismRequestType type = (TourismRequestType) params.getSerializable("type");

        ResultReceiver receiver = (ResultReceiver) extras.getParcelable(RESULT_RECEIVER);
        log.info("Executing request: ");
        Bundle resultData = new Bundle();
        // The type goes into both OK and error replies, because AccommodationService uses it to
        // find and clear the pending caller.
        resultData.putSerializable("type", type);

        // The request string is added after the endpoint without encoding, so the query must
        // already be in URL form.
        String cmd = endPoint + params.getString("request");

        HttpGet get = new HttpGet(cmd);
        try {
            AccommodationListResponse result = sendRequest(get);
            // Null covers a non-200 status and every exception caught inside sendRequest.
            if (result != null) {
                resultData.putSerializable(RESULT, result);
                receiver.send(TOURISM_REQUEST_OK, resultData);
            } else {
                receiver.send(TOURISM_REQUEST_ERROR, resultData);
            }
        } catch (Exception e) {
            log.info("Error: " + e.getMessage());
            receiver.send(TOURISM_REQUEST_ERROR, resultData);
        }

    }

    private AccommodationListResponse sendRequest(HttpGet request) {
        // A new client for each request; the finally block shuts down its connection manager on
        // success and on failure.
        HttpClient client = new DefaultHttpClient();
        try {
            AccommodationListResponse response = null;
            HttpResponse httpResponse = client.execute(request);
            // Only status 200 is parsed; any other status falls through to return null.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();

                String xml = EntityUtils.toString(entity);
                log.info("Received xml: " + xml);

                // Throws if the root element or structure does not match
                // AccommodationListResponse; the catch below turns that into a null return.
                response = getSerializer().read(AccommodationListResponse.class, xml);

                return response;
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

}
