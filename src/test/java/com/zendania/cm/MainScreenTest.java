/*
 * Signs in through Host and then works the main screen: the drawer contents against
 * RACVNavigationItemProvider, opening each drawer target, editing favourites in
 * MainSettingsActivity, and the log-out, About and feedback menu entries. Screens are identified
 * by the top activity's class or by the fragment in content_frame, and intents leaving the app are
 * read from host.outsideIntents.
 */
package com.zendania.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zendania.android.navigation.NavigationItem;
import com.zendania.android.navigation.NavigationSelectionItem;
import com.zendania.cm.configuration.AppMappings;
import com.zendania.cm.configuration.SettingsService;
import com.zendania.cm.login.LoginActivity;
import com.zendania.host.Host;
import com.zendania.racv.configuration.RACVNavigationItemProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Jobs 6 to 8 and 11 to 13: main screen, opening features, favourites, log out, About, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Casts the top activity to FragmentActivity, so it works only while a screen that hosts
     * fragments is on top.
     */
    private static Fragment shown(Host host) {
        return ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void mainScreenShowsTheDrawerAndTheFavouriteButtons() {
        Host host = Host.signedIn();
        NavigationItem[] items = RACVNavigationItemProvider.getInstance(host.top()).getAllNavigationItems();
        // Every array entry, sections included, must be one drawer row, and each id must equal its
        // index.
        assertEquals(items.length, ((ListView) host.view("left_drawer")).getAdapter().getCount());
        for (int i = 0; i < items.length; i++) {
            assertEquals(i, items[i].getId());
        }
        // The pb_menu_number resource must match Parking Buddy's position in the provider's array.
        assertEquals(host.app().getResources().getInteger(R.integer.pb_menu_number),
                RACVNavigationItemProvider.getInstance(host.top()).getPositionOfAppItem("ParkingBuddy"));
        // Indices 2, 8, 9 and 13 are the ERA, live fuel, live parking and here-to-there entries;
        // the first four buttons show them in that order, and the last two are empty slots showing
        // the add-favourite label.
        String[] labels = {items[2].getLabel(), items[8].getLabel(), items[9].getLabel(), items[13].getLabel()};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], host.text("btn_" + (i + 1)));
        }
        assertEquals(host.app().getString(R.string.add_favourite_title), host.text("btn_5"));
        assertEquals(host.app().getString(R.string.add_favourite_title), host.text("btn_6"));
    }

    @Test
    public void everyDrawerItemAndAFavouriteButtonReachTheirTarget() throws Exception {
        Host host = Host.signedIn();
        host.location(-37.8136, 144.9631); // the phone has a fix, which the find features ask for
        host.tap("btn_1");
        // btn_1 holds the ERA entry, so tapping it shows the fragment class AppMappings gives for
        // ERA.
        assertEquals(AppMappings.getAppClassForName("ERA"), shown(host).getClass());
        NavigationItem[] items = RACVNavigationItemProvider.getInstance(host.top()).getAllNavigationItems();
        for (NavigationItem item : items) {
            if (!(item instanceof NavigationSelectionItem)) {
                continue;
            }
            String app = ((NavigationSelectionItem) item).getAppName();
            // Counted before each pick so that only the intents this entry sends are compared.
            int sent = host.outsideIntents.size();
            host.pick("left_drawer", item.getId());
            // Parking Buddy is checked against ParkingBuddyFragment directly rather than the class
            // from AppMappings; an entry with no class must instead send exactly one intent
            // outside the app.
            Class<?> target = app.equals("ParkingBuddy") ? com.zendania.cm.parkingbuddy.ParkingBuddyFragment.class
                    : AppMappings.getAppClassForName(app);
            if (app.equals("CarHealth")) { // with no device set up yet, Car Health first asks to set one up
                assertEquals(com.zendania.cm.bluetooth.DeviceInstructionsActivity.class, host.top().getClass());
                host.back();
            } else if (target != null) {
                assertEquals(app, target, shown(host).getClass());
            } else {
                assertEquals(app, sent + 1, host.outsideIntents.size());
            }
            if (host.root() != host.top().getWindow().getDecorView()) { // a first-use note (Drive Log's) is closed
                host.back();
            }
        }
    }

    @Test
    public void favouritesAreEditedUpToTheMaximumAndSavedOnlyByDone() {
        Host host = Host.signedIn();
        host.menu("favourites_menu");
        assertEquals(MainSettingsActivity.class, host.top().getClass());
        ListView list = (ListView) host.view("favourites_list");
        // The saved favourites start out checked; the remaining rows are then ticked in order, and
        // the final count must stop at getMaxFavourites, so picks past the limit are refused.
        int checked = list.getCheckedItemCount();
        for (int row = 0; row < list.getCount(); row++) {
            if (!list.isItemChecked(row)) {
                host.pick("favourites_list", row);
            }
        }
        assertEquals(SettingsService.getInstance(host.app()).getMaxFavourites(), list.getCheckedItemCount());
        host.tap("cancel_favourites_btn");
        // Cancel discards the ticks, so the saved list keeps its starting size.
        assertEquals(checked, SettingsService.getInstance(host.app()).getFavourites().size());

        host.menu("favourites_menu");
        list = (ListView) host.view("favourites_list");
        int row = 0;
        // Finds the first unticked row; this relies on fewer rows being checked than the list
        // holds.
        while (list.isItemChecked(row)) {
            row++;
        }
        host.pick("favourites_list", row);
        host.tap("ok_favourites_btn");
        assertEquals(checked + 1, SettingsService.getInstance(host.app()).getFavourites().size());
        // The new favourite fills the next button, btn_(checked+1), replacing its add-favourite
        // label.
        assertFalse(host.text("btn_" + (checked + 1)).equals(host.app().getString(R.string.add_favourite_title)));
    }

    @Test
    public void logOutReturnsToTheLoginScreen() {
        Host host = Host.signedIn();
        host.menu("logout_menu");
        assertEquals(LoginActivity.class, host.top().getClass());
        // After a restart the app still opens at login, so the sign-out was stored and not only
        // shown.
        host = Host.restart();
        assertEquals(LoginActivity.class, host.top().getClass());
    }

    @Test
    public void aboutShowsTheVersion() {
        Host host = Host.signedIn();
        host.menu("about_menu");
        assertEquals(AboutActivity.class, host.top().getClass());
        assertTrue(host.text("version").contains("1.0"));
    }

    @Test
    public void feedbackOpensAnEmailChooserToTheClub() {
        Host host = Host.signedIn();
        host.menu("feedback_menu");
        // The newest outgoing intent must be a chooser wrapping the e-mail intent, whose body must
        // include the membership number.
        Intent chooser = host.outsideIntents.get(host.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("feedback@club.example"), Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("3100001"));
    }
}
