package com.zendania.cm.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.zendania.cm.heretothere.DestinationEditActivity;
import com.zendania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    /** Here To There's add-destination screen, its address box open. */
    private static Host addressSearch() {
        Host host = Host.signedIn();
        host.pick("left_drawer", 13);
        host.pick("h2t_view_pager", 3);
        host.tap("search_button");
        return host;
    }

    private static List<String> suggestions(Host host, String typed) {
        host.type("search_src_text", typed);
        AutoCompleteTextView field = (AutoCompleteTextView) host.view("search_src_text");
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            shown.add(((TextView) field.getAdapter().getView(i, null, (android.view.ViewGroup) field.getParent())).getText().toString());
        }
        return shown;
    }

    @Test
    public void suggestionsMatchEveryWordTyped() {
        Host host = addressSearch();
        List<String> stations = suggestions(host, "station");
        assertEquals(stations.toString(), 8, stations.size());
        assertTrue(stations.contains("99 Spencer Street, Docklands VIC 3008, Australia"));
        assertEquals("[99 Spencer Street, Docklands VIC 3008, Australia]", suggestions(host, "southern cross station").toString());
    }

    @Test
    public void anUnknownPlaceIsNotRecognisedAndCannotBeSaved() {
        Host host = addressSearch();
        host.type("name_value", "Nowhere");
        assertEquals(0, suggestions(host, "Atlantis").size());
        ((TextView) host.view("search_src_text")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
        assertEquals("That place could not be found.", host.toast());
        host.tap("ok_favourites_btn");
        assertEquals("Please enter a name and pick an address.", host.toast());
        assertEquals(DestinationEditActivity.class, host.top().getClass());
    }
}
