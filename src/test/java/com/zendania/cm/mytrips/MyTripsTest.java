/*
 * Covers albums and photos through Host: creating, renaming and deleting albums that survive a
 * restart, pinning photos, editing a caption and place, and sharing. albumWithTwoPhotos builds the
 * shared starting state: an album made from the city fix, then one photo added at each of two
 * other fixes. Each pin's position therefore shows which fix was current when that photo was
 * added. markers reads the map of the top LocatePhotosActivity. MyTripsFragment.loadModel reads
 * the stored model, so the tests check what was saved as well as what is on screen.
 */
package com.zendania.cm.mytrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zendania.cm.mytrips.model.Album;
import com.zendania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** My Trips (jobs 47-49): albums kept in model.xml, photos from the camera and the gallery on the map, share. */
@RunWith(RobolectricTestRunner.class)
public class MyTripsTest {

    /**
     * Each point is {latitude, longitude}, the order Host.location and assertPin use.
     */
    private static final double[] CITY = {-37.8136, 144.9631};
    private static final double[] PIER = {-37.8636, 144.9660};
    private static final double[] MCG = {-37.8200, 144.9834};

    @Test
    public void albumsAreCreatedRenamedAndDeletedAndSurviveARestart() {
        Host host = open();
        // The first album is started from the cameraman view and the second from the new-album
        // button; each leads to the naming dialog.
        host.tap("mt_cameraman_view");
        createAlbum(host, "Tasmania");
        // back returns from the album's photo screen to the album list.
        host.back();
        host.tap("mt_new_album_btn");
        createAlbum(host, "Alps");
        host.back();
        host.menu("my_trips_edit_item");
        // The first name field renames Tasmania, and "#2" removes the second album.
        host.type("mt_album_item_name_fld", "Tassie");
        host.tap("mt_album_remove#2");
        host.tap("ok_btn");

        host = Host.restart();
        host.pick("left_drawer", 15);
        assertEquals("Tassie", host.text("mt_album_item_name_fld"));
        // A null second name field means only one album was left after the restart.
        assertNull(host.view("mt_album_item_name_fld#2"));
    }

    @Test
    public void photosFromCameraAndGalleryArePinnedWhereTheyWereTaken() throws Exception {
        Host host = albumWithTwoPhotos();
        // The camera photo is pinned at the pier, where the fix was when it was added, not at the
        // city where the album was opened.
        assertPin(PIER, markers(host).get(0));
        assertPin(MCG, markers(host).get(1));
        host.back();
        // The stored model's first album holds both photos.
        assertEquals(2, MyTripsFragment.loadModel().getAlbumAt(0).getPhotoCount());

        host.tap("mt_album_item_view");
        // Reopening the album from the list draws both pins again.
        assertEquals(2, markers(host).size());
    }

    @Test
    public void captionAndPlaceAreEditedAndMoveThePin() throws Exception {
        Host host = albumWithTwoPhotos();
        // The edits below land on the first photo, as the later checks on photo 0 show.
        host.touch("mt_photo_browser", 20, 20);
        host.menu("mt_edit_photo");
        host.type("mt_btn_edit_text_field", "Sunset");
        host.type("search_src_text", "Flinders Street Station");
        ((TextView) host.view("search_src_text")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
        host.tap("ok_btn");
        assertEquals("Sunset", host.text("mt_photo_info_label"));
        assertEquals("Flinders Street Station", host.text("mt_photo_location_label"));

        host.back();
        // The first pin moved to the found place; positions are compared to within 1e-4 degrees.
        assertPin(new double[] {-37.8183, 144.9671}, markers(host).get(0));
        Album album = MyTripsFragment.loadModel().getAlbumAt(0);
        assertEquals("Sunset", album.getPhotoAt(0).getInfo());
        assertEquals("Flinders Street Station", album.getPhotoAt(0).getLocName());
    }

    @Test
    public void aPlaceFoundThenCancelledLeavesThePinWhereItWas() throws Exception {
        Host host = albumWithTwoPhotos();
        host.touch("mt_photo_browser", 20, 20);
        host.menu("mt_edit_photo");
        host.type("search_src_text", "Flinders Street Station");
        ((TextView) host.view("search_src_text")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
        // Cancel discards the found place, so the later edit-and-ok saves no new location.
        host.tap("cancel_btn");
        host.menu("mt_edit_photo");
        host.tap("ok_btn");

        host.back();
        assertPin(PIER, markers(host).get(0));
    }

    @Test
    public void shareShowsTheUploadOfTheAlbumsPhotosAndItsResult() throws Exception {
        Host host = albumWithTwoPhotos();
        host.menu("mt_share");
        // The toast appears as soon as the share starts, before any result comes back.
        assertEquals("Uploading the photos to Facebook…", host.toast());
        Intent upload = host.outsideIntents.get(host.outsideIntents.size() - 1);
        assertEquals("com.facebook.katana", upload.getPackage());
        List<Uri> photos = upload.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, photos.size());
        assertEquals("1", photos.get(1).getLastPathSegment());
        // answer returns this result for the upload the activity started.
        host.answer(Activity.RESULT_OK);
        assertEquals("The photos were uploaded to Facebook.", host.toast());
        // After the upload result, the photo screen is still on top.
        assertEquals(LocatePhotosActivity.class, host.top().getClass());

        host.menu("mt_share");
        // A cancelled result gives the failure toast instead.
        host.answer(Activity.RESULT_CANCELED);
        assertEquals("The photos could not be uploaded to Facebook.", host.toast());
    }

    private static Host open() {
        Host host = Host.signedIn();
        host.location(CITY[0], CITY[1]);
        host.pick("left_drawer", 15);
        return host;
    }

    /** Names the album in the dialog: its photo screen opens. */
    private static void createAlbum(Host host, String name) {
        host.type("input_dialog_field", name);
        host.tap("ok_btn");
        assertEquals(LocatePhotosActivity.class, host.top().getClass());
    }

    /** A new album, opened in the city, with a camera photo taken at the pier and a gallery photo taken at the MCG. */
    private static Host albumWithTwoPhotos() throws Exception {
        Host host = open();
        host.tap("mt_cameraman_view");
        createAlbum(host, "Melbourne");
        host.location(PIER[0], PIER[1]);
        // Add-photo item 0 is the camera and item 1 the gallery.
        host.menu("mt_add_photo", 0);
        // photo supplies a picture for the camera or gallery request just made.
        host.photo();
        host.location(MCG[0], MCG[1]);
        host.menu("mt_add_photo", 1);
        host.photo();
        return host;
    }

    /** The photo pins of the album on screen, in the order of its photos. */
    private static List<Marker> markers(Host host) {
        // The top activity must be a LocatePhotosActivity, or the cast fails.
        return ((LocatePhotosActivity) host.top()).map.getMarkers();
    }

    private static void assertPin(double[] at, Marker pin) {
        LatLng position = pin.getPosition();
        // A tolerance of 1e-4 degrees is about 11 m of latitude.
        assertEquals(at[0], position.latitude, 1e-4);
        assertEquals(at[1], position.longitude, 1e-4);
    }
}
