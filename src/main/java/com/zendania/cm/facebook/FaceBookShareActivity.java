/*
 * Turns the file paths in the "filePaths" extra into file URIs, sends them to the Facebook app as
 * a multi-image share, and finishes once that app returns. Toasts tell the user that the share
 * started, succeeded, failed or could not run.
 */
package com.zendania.cm.facebook;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zendania.cm.R;
import com.zendania.cm.base.BaseActivity;
import com.zendania.cm.ui.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares the photos named by the "filePaths" extra through the Facebook app and reports the outcome.
 */
public class FaceBookShareActivity extends BaseActivity {

    private static final int SHARE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance already launched the share before it was recreated. Returning here
        // keeps it from launching a second time while the result is still pending.
        if (savedInstanceState != null) {
            return;
        }
        ArrayList<String> filePaths = getIntent().getStringArrayListExtra("filePaths");
        if (filePaths == null || filePaths.isEmpty()) {
            ToastUtil.displayToast(this, getString(R.string.fb_empty_album));
            finish();
            return;
        }

        ArrayList<Uri> photos = new ArrayList<Uri>();
        for (String path : filePaths) {
            photos.add(Uri.fromFile(new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Pinning the package sends the intent only to the Facebook app. If that app is absent,
        // the start throws instead of showing a chooser.
        intent.setPackage(FacebookNative.FACEBOOK_PACKAGE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos);

        ToastUtil.displayToast(this, getString(R.string.fb_uploading));
        try {
            startActivityForResult(intent, SHARE_REQUEST);
        } catch (ActivityNotFoundException e) {
            ToastUtil.displayToast(this, getString(R.string.fb_error));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code go only to the superclass and leave this screen
        // open.
        if (requestCode == SHARE_REQUEST) {
            if (resultCode == RESULT_OK) {
                ToastUtil.displayToast(this, getString(R.string.upload_successful));
            } else {
                ToastUtil.displayToast(this, getString(R.string.fb_upload_failure));
            }
            finish();
        }
    }
}
