/*
 * Shows a saved photo and lets the user replace it with a new camera shot. onResume decodes the
 * image whose file URI came in the launching intent, but only while the one-shot marker extra is
 * still present. The button starts the camera app, which writes to a fixed file in the app's
 * pictures directory. When the camera returns, the activity finishes either way and passes
 * RESULT_OK on only for a successful capture.
 */
package com.zendania.cm.parkingbuddy;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zendania.cm.R;

import java.io.File;

public class ActivityPreviewPhoto extends FragmentActivity
{
	/**
	 * The marker extra is removed after the first decode, so later resumes with the same intent do
	 * not reload the photo.
	 */
	private static final String EXTRA_LOADEDBY = "loadedByPBF";
	private static final String EXTRA_URI = "uri";
	private static final String EXTRA_FILE_PREFIX = "file://";
	private static final String LOG_TAG = ActivityPreviewPhoto.class.getName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_preview_photo);
		
		setupActionBar();
		imageView = (ImageView) findViewById(R.id.pb_preview_photo_image);
		imageButton = (ImageButton) findViewById(R.id.pb_preview_photo_button);

		imageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// The file name never changes, so each capture overwrites the previous one at the
				// same path.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "parking_buddy_photo.png")));
				startActivityForResult(intent, 103);

			}

		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (getIntent().hasExtra(EXTRA_URI) && getIntent().hasExtra(EXTRA_LOADEDBY))
		{
			getIntent().removeExtra(EXTRA_LOADEDBY);
			String photoPath = getIntent().getStringExtra(EXTRA_URI);
			photo = BitmapFactory.decodeFile(photoPath.substring(EXTRA_FILE_PREFIX.length()));
			if ((imageView != null) && (photo != null))
			{
				imageView.setImageBitmap(photo);
			}

		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		if (photo != null)
		{
			// Frees the bitmap's pixels once the window can no longer draw them.
			photo.recycle();
			photo = null;
		}
	}

	private void setupActionBar()
	{
		ActionBar actionBar = getActionBar();
		// getActionBar returns null when the window has no action bar; that case is only logged.
		try
		{
			actionBar.setIcon(R.drawable.parking_buddy_icon);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		catch (NullPointerException e)
		{
			Log.e(LOG_TAG, e.toString());
		}
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean rc = true;

		switch (item.getItemId())
		{
		case android.R.id.home:
		{
			finish();
			break;
		}
		default:
		{
			rc = super.onOptionsItemSelected(item);
		}
		}

		return rc;
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Intent rsltIntent = new Intent();
		// A cancelled capture leaves the result at its default, so the caller sees RESULT_OK only
		// on success.
		if (resultCode == RESULT_OK)
		{
			setResult(RESULT_OK, rsltIntent);
		}

		// discard result - to be examined by calling activity not here
		finish();
	}

	private ImageView imageView;
	private ImageButton imageButton;
	private Bitmap photo = null; 
}
