/*
 * Uploads and deletes images through the inherited sendRequest, tagging each request with a
 * caller-given image app name separate from this service's own "imageservice" name. Its receiver
 * forwards every result for a known command, whatever the code, wrapping the "result" entry under
 * "command_response". It also calls onAuthenticationFailed when the code is 1. getInstance keeps
 * one lazily created instance.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.image.DeleteImageRequest;
import com.zendania.android.tsh.command.image.UploadImageRequest;
import com.zendania.android.tsh.model.image.Image;

import java.util.logging.Logger;

/**
 * Service for handling image uploading
 */

public class ImageService extends BaseRequestService {

    private static final String APP_NAME = "imageservice";
    private Context context;
    private static ImageService instance;
    private Logger log = Logger.getLogger(getClass().toString());

    public ImageService(Context context) {
        super(context);
    }

    public static ImageService getInstance(Context context) {
        // Only the first call's context is used; later calls return the stored instance.
        if (instance == null) {
            instance = new ImageService(context);
        }
        return instance;
    }

    /**
     * appName goes into the request as the image's app name; getAppName still returns APP_NAME.
     */
    public void uploadImage(Image imageData, String appName, ResultReceiver responseReceiver) {
        UploadImageRequest request = new UploadImageRequest();
        request.setData(imageData);
        request.setImageAppName(appName);
        sendRequest(request, responseReceiver);
    }

    /**
     * Deletion needs only the image id plus the same app name tag.
     */
    public void deleteImage(String imageID, String appName, ResultReceiver responseReceiver) {
        DeleteImageRequest request = new DeleteImageRequest();
        request.setImageId(imageID);
        request.setImageAppName(appName);
        sendRequest(request, responseReceiver);
    }

    @Override
    protected String getAppName() {
        return APP_NAME;
    }

    /**
     * new Handler() uses the looper of the thread that constructs the service, so results arrive
     * on that thread; construction throws on a thread without a Looper.
     */
    private final ResultReceiver receiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String commandName = resultData.getString("command");
            ResultReceiver initialReceiver = getRequestReceiverForCommand(commandName);
            if (commandName != null) {
                if (initialReceiver != null) {
                    removeRequest(commandName);
                    // The cast still runs on error codes; a bundle without "result" gives null,
                    // which is forwarded inside the wrapper bundle.
                    CommandResponse response = (CommandResponse)resultData.get("result");
                    Bundle b = new Bundle();
                    b.putSerializable("command_response", response);
                    initialReceiver.send(resultCode, b);
                }

                // Runs after forwarding, so for code 1 the caller has already had a reply and the
                // request has been removed before onAuthenticationFailed.
                if (resultCode == 1){
                    log.info("Invalid session id");
                    onAuthenticationFailed(commandName);
                }
            }
        }
    };

    @Override
    protected ResultReceiver getRequestReceiver() {
        return this.receiver;
    }

}
