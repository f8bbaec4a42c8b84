/*
 * Shows one album's photos both in a browser strip and as framed thumbnail pins on a map, and adds
 * new photos from the camera or the gallery. A new photo is first written into the album folder
 * under the album's next photo id. addPhotoToAlbum then reads its EXIF position, falling back to
 * the last known device location. It writes a list-sized and a pin-sized JPEG beside it, saves the
 * model and places a marker. Camera moves go through ShowPhotoPinsCallback, so pins are drawn once
 * a move ends. markerMap keeps one marker per photo id so that pins can be redrawn, moved or
 * removed.
 */
package com.zendania.cm.mytrips;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ActionProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.facebook.FaceBookShareActivity;
import com.zendania.cm.mytrips.model.Album;
import com.zendania.cm.mytrips.model.AlbumModel;
import com.zendania.cm.mytrips.model.Photo;
import com.zendania.cm.mytrips.widgets.PhotoBrowser;
import com.zendania.cm.mytrips.widgets.PhotoBrowserListener;
import com.zendania.cm.ui.ToastUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The map fragment and the `map` field used throughout come from AbstractMapActivity; this class
 * adds the album, the photo files and the markers.
 */
public class LocatePhotosActivity extends AbstractMapActivity {

	/**
	 * The three request codes route results in onActivityResult: camera to photoCaptured, gallery
	 * to photoPicked, editor to photoEditFinished.
	 */
	public static final int TAKE_PHOTO_RSTL_CODE = 100;

	public static final int PICK_PHOTO_RSTL_CODE = 101;
	private static final int EDIT_PHOTO_RSTL_CODE = 102;

	private PhotoBrowser photoBrowser = null;

	private AlbumModel model = null;

	private Album album = null;

	/**
	 * Static, so both sizes are set by the first instance only and are then shared; they are pixel
	 * limits for the list and pin thumbnails.
	 */
	private static int photoListItemSize = 0;
	private static int pinPhotoSize = 0;

	/**
	 * Keyed by photo id; addPhotoMarker removes any old entry before it adds a new one, so a photo
	 * never gets two pins.
	 */
	private HashMap<Integer, Marker> markerMap = new HashMap<Integer, Marker>();

	/**
	 * Stays null until currLocationInitialized runs; addPhotoToAlbum uses it only when the photo
	 * has no EXIF latitude.
	 */
	private Location currLocation = null;

	private boolean zoomedToPhotoPinsOnStartup;

	private boolean zoomToPhotoPins = false;

	/**
	 * -1 means no target; photoEditFinished sets it and initializeMap consumes it, then resets it
	 * to -1.
	 */
	private int photoIdToZoomTo = -1;

	/**
	 * Cleared once the camera has been aimed at photos or after an edit, so a later location fix
	 * does not move the map away from them.
	 */
	private boolean zoomToCurrLocation = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mt_activity_locate_photos);

		photoBrowser = (PhotoBrowser) findViewById(R.id.mt_photo_browser);

		// Looks up the map fragment, restoring its state only when a saved bundle exists, and
		// passes it to initializeMap.
		initializeMap(getMapView(savedInstanceState));

		// load album
		int albumId = getIntent().getExtras().getInt("albumId");
		model = MyTripsFragment.loadModel();
		album = model.getAlbum(albumId);

		photoBrowser.setAlbum(album);

		// If this album has just been created, this folder
		// will not exist
		if (!album.getAlbumFolder().exists())
			album.getAlbumFolder().mkdirs();

		

		setupActionBar();

		// Fixed at 250 px for list items and 100 px for pins, and computed only once per process
		// because the fields are static.
		if (photoListItemSize == 0) {

			float d = getResources().getDisplayMetrics().density / 2.0F;

			photoListItemSize = 250;
			pinPhotoSize = 100;
		}

		// A missing "zoomToPhotos" extra reads as false.
		zoomToPhotoPins = getIntent().getExtras().getBoolean("zoomToPhotos");

		photoBrowser.setListener(new PhotoBrowserListener() {

			@Override
			public void photoClicked(int photoId) {
				editPhoto(photoId);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Clearing first keeps items from being duplicated when the menu is rebuilt.
		menu.clear();

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.my_trips_locate_photos, menu);

		// The add photo item offers camera or gallery through its provider
		MenuItem addPhotoItem = menu.findItem(R.id.mt_add_photo);
		// The provider gives this item a submenu, and camera or gallery is chosen there.
		ChooseAppProvider myShareActionProvider = new ChooseAppProvider(this);
		addPhotoItem.setActionProvider(myShareActionProvider);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean rtnValue = false;
		int id = item.getItemId();

		// An analytics event is sent before the share screen starts; the add-photo branch below
		// only sends its event, because the submenu does the real work.
		if (id == R.id.mt_share) {
			final Tracker t = ((MainApplication) getApplication())
					.getGlobalTracker();

			t.send(new HitBuilders.EventBuilder().setCategory("MyTrips")
					.setAction("ShareAlbum")
					.setLabel("MyTrips_ShareAlbum").build());
			shareAlbum();
			rtnValue = true;

		} else if (id == R.id.mt_add_photo) {
			
			final Tracker t = ((MainApplication) getApplication())
					.getGlobalTracker();
			t.send(new HitBuilders.EventBuilder().setCategory("MyTrips")
					.setAction("AddPhoto")
					.setLabel("MyTrips_AddPhoto").build());

			rtnValue = true;
		}
		
		else {
			rtnValue = super.onOptionsItemSelected(item);
		}
		return rtnValue;
	}

	/**
	 * Action provider that fills the add-photo item's submenu with two text entries, Camera and
	 * Gallery, and handles their clicks.
	 */
	private class ChooseAppProvider extends ActionProvider implements
			MenuItem.OnMenuItemClickListener {

		public ChooseAppProvider(Context context) {
			super(context);
		}

		@Override
		public boolean onMenuItemClick(MenuItem menuItem) {
			// The entries are added without ids, so a click is matched by comparing the title with
			// the same string resources used in onPrepareSubMenu.
			if (menuItem.getTitle().equals(
					LocatePhotosActivity.this.getString(R.string.mt_camera))) {

				capturePhoto();
			}

			else if (menuItem.getTitle().equals(
					LocatePhotosActivity.this.getString(R.string.mt_gallery))) {

				pickPhoto();
			}

			// Returning false leaves the click unconsumed, so normal menu dispatch still runs
			// after capture or pick has started.
			return false;
		}

		@Override
		public View onCreateActionView() {
			return null;
		}

		@Override
		public boolean hasSubMenu() {
			// Returning true makes the framework call onPrepareSubMenu before the submenu opens.
			return true;
		}

		@Override
		public void onPrepareSubMenu(SubMenu subMenu) {
			// Clearing first means opening the submenu again never adds duplicate entries.
			subMenu.clear();
			subMenu.add(
					LocatePhotosActivity.this
							.getString(R.string.mt_camera))
					.setOnMenuItemClickListener(this);
			subMenu.add(
					LocatePhotosActivity.this
							.getString(R.string.mt_gallery))
					.setOnMenuItemClickListener(this);

		}

	}

	/**
	 * Opens the editor on one photo; its result comes back as EDIT_PHOTO_RSTL_CODE and is handled
	 * in photoEditFinished.
	 */
	public void editPhoto(int photoId) {
		Intent indent = new Intent(this, EditPhotoActivity.class);

		indent.putExtra("albumId", album.getId());
		indent.putExtra("photoId", photoId);

		startActivityForResult(indent, EDIT_PHOTO_RSTL_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored, so a cancelled camera or gallery adds nothing.
		if (resultCode == RESULT_OK) {

			if (requestCode == TAKE_PHOTO_RSTL_CODE) {

				photoCaptured();
			} else if (requestCode == PICK_PHOTO_RSTL_CODE) {

				photoPicked(data);
			} else if (requestCode == EDIT_PHOTO_RSTL_CODE) {

				photoEditFinished(data);
			}

		}

	}

	protected void setupActionBar() {
		ActionBar actionBar = getActionBar();

		actionBar.setIcon(R.drawable.my_trip_icon);

		actionBar.setDisplayHomeAsUpEnabled(true);

		if (album != null) {
			actionBar.setTitle(album.getName());
		}
	}

	@Override
	protected SupportMapFragment getMapView(Bundle savedInstanceState) {
		// The fragment is looked up once and cached in mapView; it gets onCreate only when there
		// is saved state.
		if (mapView == null) {
			mapView = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map_view);
			if (savedInstanceState != null)
				mapView.onCreate(savedInstanceState);
		}

		return mapView;
	}

	@Override
	protected void initializeMap(SupportMapFragment mapView) {

		super.initializeMap(mapView);

		// At most one startup zoom applies: to all located photos when requested, else to a photo
		// just edited at zoom 15. Each flag is reset after use so it acts only once.
		if (zoomToPhotoPins) {
			zoomedToPhotoPinsOnStartup = zoomToPhotos(
					new ShowPhotoPinsCallback(), false);
			zoomToPhotoPins = false;

			// zoomToPhotos returns false when no photo has a location; zooming to the current
			// location then stays enabled.
			zoomToCurrLocation = !zoomedToPhotoPinsOnStartup;
		} else if (photoIdToZoomTo != -1) {
			zoomedToPhotoPinsOnStartup = true;
			Photo photo = album.getPhoto(photoIdToZoomTo);

			zoomToLocation(new LatLng(photo.getLat(), photo.getLng()), true,
					15.0F, new ShowPhotoPinsCallback());
			zoomToCurrLocation = false;
			photoIdToZoomTo = -1;
		}
	}

	@Override
	protected void goingBack() {

		// Reads album.getId() for the result, which carries the album id back to the caller.
		if (album != null) {
			album.close();
		}

		Intent rsltIntent = new Intent();
		rsltIntent.putExtra("albumId", album.getId());

		setResult(RESULT_OK, rsltIntent);
		finish();
	}

	/**
	 * A zoomLevel of -1 keeps the current zoom. Without animation the callback is invoked
	 * directly, so pins are drawn in both paths.
	 */
	private void zoomToLocation(LatLng loc, boolean animate, float zoomLevel,
			GoogleMap.CancelableCallback callback) {

		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(loc,
				zoomLevel == -1 ? map.getCameraPosition().zoom : zoomLevel);

		if (animate)
			map.animateCamera(cameraUpdate, callback);
		else {
			map.moveCamera(cameraUpdate);
			callback.onFinish();
		}
	}

	/**
	 * Both outcomes run the same step, so pins appear even if a camera animation is interrupted.
	 */
	class ShowPhotoPinsCallback implements GoogleMap.CancelableCallback {
		@Override
		public void onCancel() {
			run();
		}

		@Override
		public void onFinish() {
			run();
		}

		public void run() {
			showPhotosOnMap();
		}
	}

	@Override
	protected void currLocationInitialized(Location currLocation) {
		this.currLocation = currLocation;

		// Skipped once photo pins or an edited photo have set the view; otherwise the map zooms to
		// zoom 15 here and then draws the pins.
		if (currLocation != null && zoomToCurrLocation) {
			zoomToLocation(locationToLatLng(currLocation), true,
					15.0F, new ShowPhotoPinsCallback());
		}
	}

	private void pickPhoto() {
		// Lets the user pick from the shared external image store; the chosen URI arrives in
		// photoPicked.
		Intent pickIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pickIntent, PICK_PHOTO_RSTL_CODE);

	}

	/**
	 * The camera writes the full image to the folder/nextId path, and photoCaptured looks for it
	 * at that same path after a successful result.
	 */
	private void capturePhoto() {
		// invoke the system's camera app
		if (album != null) {
			// tell app where to save image
			File photoFile = new File(album.getAlbumFolder(),
					String.valueOf(album.getNextPhotoId()));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(intent, TAKE_PHOTO_RSTL_CODE);
		}
	}

	private void photoPicked(Intent data) {

		if (data != null) {
			// A full album is reported before any copying happens.
			if (album.isFull()) {
				ToastUtil.displayToast(this,
						getString(R.string.mt_album_full));
			} else {
				Uri selectedImage = data.getData();

				// Reject anything whose MIME type isn't an image
				String mimeType = getContentResolver().getType(selectedImage);

				// A null MIME type is let through; only a known non-image type is rejected.
				if (mimeType != null && !mimeType.startsWith("image")) {
					Toast.makeText(this, getString(R.string.mt_sel_img_msg),
							Toast.LENGTH_LONG).show();
				} else {

					// The DATA column gives the picked image's file path, which is then read with
					// plain file streams.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String galleryFilePath = cursor.getString(columnIndex);
					cursor.close();

					InputStream in = null;
					OutputStream out = null;
					try {
						in = new FileInputStream(galleryFilePath);

						// The copy gets the same next-id name a camera capture would use, so
						// addPhotoToAlbum handles both sources alike.
						File outFile = new File(album.getAlbumFolder(),
								String.valueOf(album.getNextPhotoId()));
						out = new FileOutputStream(outFile);
						Utils.copyFile(in, out);
						in.close();
						out.flush();
						out.close();

						addPhotoToAlbum();

					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Covers failures partway through the copy; closing a file stream again
						// after the explicit closes has no effect.
						closeQuietly(in);
						closeQuietly(out);
					}
				}
			}
		}
	}

	/**
	 * A null argument is skipped, and a close failure is printed rather than thrown.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void photoCaptured() {

		// Note that we assume the image that comes back actually is a JPEG.
		// We just delegate this responsibility to the camera app

		addPhotoToAlbum();

	}

	/**
	 * The next photo id names all three files, for example "7", "7_list.jpg" and "7_pin.jpg".
	 * Nothing is added if the full-size file is missing.
	 */
	private void addPhotoToAlbum() {

		if (album.isFull()) {
			ToastUtil.displayToast(this,
					getString(R.string.mt_album_full));
		} else {

			File photoFile = new File(album.getAlbumFolder(),
					String.valueOf(album.getNextPhotoId()));
			File photoListFile = new File(album.getAlbumFolder(),
					getPhotoListFileName(album.getNextPhotoId()));
			File photoPinFile = new File(album.getAlbumFolder(),
					getPhotoPinFileName(album.getNextPhotoId()));

			if (photoFile.exists()) {

				// Zero stands for "no location" throughout this class: markers, zooming and
				// panning skip it.
				double lat = 0;
				double lng = 0;

				try {
					ExifInterface exif = new ExifInterface(photoFile.getPath());
					float[] latLng = new float[2];
					if (exif.getLatLong(latLng)) { lat = latLng[0]; lng = latLng[1]; }

					// If no gps location exif in photo use current app location
					// instead
					if (lat == 0 && currLocation != null) {
						// Reached when no EXIF latitude was found; if currLocation is also null
						// the photo keeps 0,0 and gets no pin.
						lat = currLocation.getLatitude();
						lng = currLocation.getLongitude();
					}

				} catch (Throwable e) {
					// Any failure while reading EXIF keeps whatever coordinates were set before
					// it.
					e.printStackTrace();
				}

				// Orientation is read once and passed to both thumbnail writers.
				int orientation = com.zendania.cm.cardetails.Utils
						.getImageOrientation(photoFile);

				saveReducedPhotoVersion(photoFile, photoListFile,
						photoListItemSize, orientation);
				saveReducedPhotoVersion(photoFile, photoPinFile, pinPhotoSize,
						orientation);

				// A null return means nothing was added, so no save, marker or refresh follows.
				Photo photo = album.addPhoto("", lat, lng, "");

				if (photo != null) {
					// The whole model is persisted under the app-private "my_trips" directory.
					File appFolder = getDir("my_trips", Context.MODE_PRIVATE);
					model.persist(appFolder);

					// A pin is placed only when both coordinates are nonzero.
					if (lat != 0 && lng != 0) {
						LatLng loc = new LatLng(lat, lng);

						addPhotoMarker(photo);

						// only pan map if new photo pin is not on current
						// map
						VisibleRegion vr = map.getProjection()
								.getVisibleRegion();

						// Pans without changing the zoom, and only when the new pin lies outside
						// the visible area.
						if (!vr.latLngBounds.contains(loc)) {
							CameraUpdate cu = CameraUpdateFactory
									.newLatLng(loc);

							map.animateCamera(cu);
						}
					}

					photoBrowser.invalidate();
				}
			}
		}
	}

	/**
	 * When the editor reports changes, the model is reloaded and the photo's pin is removed, moved
	 * or created. A surviving located photo also becomes the next zoom target for initializeMap.
	 */
	private void photoEditFinished(Intent data) {

		if (data != null) {
			boolean refreshPhotos = data.getExtras().getBoolean("refreshPhotos");
			int photoId = data.getExtras().getInt("photoId");

			if (refreshPhotos) {
				model = MyTripsFragment.loadModel();
				album = model.getAlbum(album.getId());
				photoBrowser.setAlbum(album);
				photoBrowser.invalidate();

				Photo photo = album.getPhoto(photoId);

				// A deleted photo and a photo with either coordinate at zero are both treated as
				// having no pin.
				if (photo == null || photo.getLat() == 0 || photo.getLng() == 0) {
					Marker marker = markerMap.get(photoId);
					if (marker != null) {
						marker.remove();

						markerMap.remove(photoId);
					}
				} else {
					Marker marker = markerMap.get(photoId);
					if (marker != null) {
						marker.setPosition(new LatLng(photo.getLat(), photo
								.getLng()));
					} else {
						addPhotoMarker(photo);
					}

					photoIdToZoomTo = photo.getId();
				}
			}

			// Set whenever a result arrives, so a later location fix does not pull the camera away
			// from the edited photo.
			zoomToCurrLocation = false;
		}
	}

	/**
	 * Writes a thumbnail no larger than maxDimension on either side as a quality-50 JPEG, then
	 * recycles the bitmap.
	 */
	private void saveReducedPhotoVersion(File photoFile, File outFile,
			int maxDimension, int orientation) {
		Bitmap bm;
		bm = com.zendania.cm.cardetails.Utils.createThumbnail(maxDimension,
				maxDimension, photoFile, orientation,
				Bitmap.CompressFormat.JPEG);

		saveBitmap(bm, outFile, 50, Bitmap.CompressFormat.JPEG);
		bm.recycle();
	}

	private void saveBitmap(Bitmap bm, File outFile, int compressionQuality,
			Bitmap.CompressFormat format) {

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(outFile);

			bm.compress(format, compressionQuality, fos);

			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Bitmap createMarkerImage(Bitmap photo) {

		float density = getResources().getDisplayMetrics().density;
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;

		// compensate pin image size for low density devices by making pin image
		// smaller but spec is still dp so get density and make bitmap respect
		// original dp requirements while saving memory at lower densities
		int w = (int) (110 * (density / 3));
		int h = (int) (120 * (density / 3)) + (int) (5 * density);

		Bitmap bmp = Bitmap.createBitmap(w, h, conf); // this creates a MUTABLE
														// bitmap
		Canvas canvas = new Canvas(bmp);

		int lineSize = (int) (2 * density);

		Paint myPaint = new Paint();
		myPaint.setStrokeWidth(lineSize);
		myPaint.setColor(Color.BLACK);
		myPaint.setStyle(Paint.Style.STROKE);

		float triW = 20 * (density / 3);
		float triH = 14 * (density / 3);

		Path myPath = new Path();
		myPath.moveTo((w - triW) / 2, (h - (int) (5 * density)) - triH);
		myPath.lineTo(w / 2, (h - (int) (5 * density)));
		myPath.lineTo((w + triW) / 2, (h - (int) (5 * density)) - triH);

		RectF rect = new RectF(lineSize, lineSize, w - lineSize, h - lineSize
				- triH - (int) (5 * density) + density);
		RectF rect2 = new RectF(rect.left + density, rect.top + density,
				rect.right - density, rect.bottom - density);

		canvas.drawRect(rect, myPaint);

		myPaint.setStrokeWidth(0);
		myPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(myPath, myPaint);

		Utils.fitBitmapIntoFrame(photo, rect2, canvas);
		return bmp;
	}

	private final static String getPhotoListFileName(int photoId) {
		return String.valueOf(photoId) + "_list.jpg";
	}

	private final static String getPhotoPinFileName(int photoId) {
		return String.valueOf(photoId) + "_pin.jpg";
	}

	/**
	 * Only photos with a pin file get markers; because addPhotoMarker replaces existing pins,
	 * repeated calls after each camera move do not duplicate them.
	 */
	private void showPhotosOnMap() {

		for (int i = 0; i < album.getPhotoCount(); i++) {
			Photo photo = album.getPhotoAt(i);

			File photoPinFile = new File(album.getAlbumFolder(),
					getPhotoPinFileName(photo.getId()));

			if (photoPinFile.exists()) {
				addPhotoMarker(photo);
			}
		}
	}

	private void addPhotoMarker(Photo photo) {
		Marker photoMarker = markerMap.get(photo.getId());

		if (photoMarker != null) {
			photoMarker.remove();
		}

		// The marker icon is the framed image built from the photo's pin thumbnail in the album
		// folder.
		photoMarker = map.addMarker(new MarkerOptions()
				.position(new LatLng(photo.getLat(), photo.getLng()))
				.icon(BitmapDescriptorFactory.fromBitmap(createMarkerImage(photo
						.getPinPhoto(album.getAlbumFolder())))));

		markerMap.put(photo.getId(), photoMarker);
	}

	/**
	 * Returns false, without moving the camera, when no photo has both coordinates nonzero.
	 * mapInit chooses the bounds form used once there are two or more photos.
	 */
	private boolean zoomToPhotos(GoogleMap.CancelableCallback callback,
			boolean mapInit) {

		boolean photoLocFound = false;

		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		Photo onlyPhotoFound = null;
		int photoCount = 0;

		for (int i = 0; i < album.getPhotoCount(); i++) {
			Photo photo = album.getPhotoAt(i);

			if (photo.getLat() != 0 && photo.getLng() != 0) {
				builder.include(new LatLng(photo.getLat(), photo.getLng()));
				onlyPhotoFound = photo;
				photoLocFound = true;
				photoCount++;
			}
		}

		if (!photoLocFound) {
			return false;
		} else {
			LatLngBounds bounds = builder.build();

			// widen bounds that are too small by spreading the points
			double latDiff = Math.abs(bounds.northeast.latitude
					- bounds.southwest.latitude);
			double lngDiff = Math.abs(bounds.northeast.longitude
					- bounds.southwest.longitude);

			// Narrow bounds are widened by shifting the points alternately down-left and up-right.
			// Example: latitudes 10.000 and 10.001 give latDiff 0.001 and displacement 0.002, so
			// the points become 9.998 and 10.003, a span of 0.005.
			if (latDiff < 0.005 || lngDiff < 0.005) {
				double displacement = (0.005 - latDiff) / 2;

				LatLngBounds.Builder paddedBuilder = new LatLngBounds.Builder();

				for (int i = 0; i < album.getPhotoCount(); i++) {
					Photo photo = album.getPhotoAt(i);

					if (photo.getLat() != 0 && photo.getLng() != 0) {

						paddedBuilder.include(new LatLng(photo.getLat()
								- displacement, photo.getLng() - displacement));

						displacement = 0 - displacement;
					}
				}

				bounds = paddedBuilder.build();
			}

			CameraUpdate cu;

			// a single photo gets a fixed zoom level instead of bounds
			if (photoCount == 1) {
				cu = CameraUpdateFactory.newLatLngZoom(new LatLng(
						onlyPhotoFound.getLat(), onlyPhotoFound.getLng()),
						15.0F);
			} else if (!mapInit) {

				// explicit map size of 100 x 180 with no padding
				cu = CameraUpdateFactory.newLatLngBounds(bounds, 100, 180, 0);
			} else {
				// no padding
				cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
			}

			// The callback draws the pins after the animation ends or is cancelled.
			map.animateCamera(cu, callback); 
		}

		return true;
	}
	


	
	/**
	 * Shares the full-size files, folder/id for every photo in album order, as the "filePaths"
	 * extra.
	 */
	private void shareAlbum() {
		
		ArrayList<String> filePaths = new ArrayList<String>(album.getPhotoCount());
		Intent intent = new Intent(this, FaceBookShareActivity.class);
		for (int i = 0; i < album.getPhotoCount(); i++) {
			
			filePaths.add( album.getAlbumFolder().toString() + "/" + album.getPhotoAt(i).getId() );
		}
		intent.putStringArrayListExtra("filePaths", filePaths);
		startActivity(intent);
	}

}
