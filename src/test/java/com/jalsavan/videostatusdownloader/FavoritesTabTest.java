/*
 * Tests the dashboard's Favourites tab from a stored favourites JSON. openTab saves three
 * favourites through AppPrefs before the dashboard opens, selects the third tab and waits until
 * the two type 0 videos are in normalAdapter and the type 1 video is in fullAdapter. The tests
 * then check which view shows which adapter and which detail screen a tap starts. They also check
 * that confirming an unfavourite removes the video from both the stored JSON and the list, while
 * cancelling changes nothing.
 */
package com.jalsavan.videostatusdownloader;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalsavan.videostatusdownloader.activity.DashboardActivity;
import com.jalsavan.videostatusdownloader.activity.FullVideoDetailActivity;
import com.jalsavan.videostatusdownloader.activity.NormalVideoDetailActivity;
import com.jalsavan.videostatusdownloader.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import app.fragment.FavoritesFragment;
import app.model.VideoItem;

/** The dashboard's Favourites tab: the stored favourites, unfavouriting, and opening one. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTabTest {
    // Three of the stand-in's videos as the detail screens store them: two of type 0, one of type 1.
    private static final String FAVORITES = "{\"error\":false,\"data\":["
            + "{\"video_id\":1,\"video_title\":\"Sunset Love\",\"url\":\"videos/sunset_love.mp4\",\"category_id\":1,\"type\":0},"
            + "{\"video_id\":2,\"video_title\":\"Rainy Sad\",\"url\":\"videos/rainy_sad.mp4\",\"category_id\":1,\"type\":1},"
            + "{\"video_id\":3,\"video_title\":\"Best Friends\",\"url\":\"videos/best_friends.mp4\",\"category_id\":1,\"type\":0}]}";

    /**
     * A new server, dashboard and fragment are set up before each test and the server is stopped
     * after it.
     */
    private ApiServer server;
    private DashboardActivity dashboard;
    private FavoritesFragment favorites;

    @Before
    public void openTab() throws Exception {
        server = TestSupport.startServer(RuntimeEnvironment.getApplication());
        // Saved before the dashboard exists, so the tab reads these favourites when it first
        // loads.
        AppPrefs.saveFavorites(RuntimeEnvironment.getApplication(), FAVORITES);
        dashboard = TestSupport.openDashboard();
        // Index 2 is the third tab; the label check catches a change in tab order.
        TabLayout.Tab tab = ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(2);
        assertEquals(dashboard.getString(R.string.favorites), tab.getText().toString());
        tab.view.performClick();
        favorites = TestSupport.fragment(dashboard, FavoritesFragment.class);
        // Loading is asynchronous; waiting on both counts makes sure the type 0 and type 1 videos
        // have each reached their adapter.
        assertTrue(TestSupport.waitFor(() -> favorites.normalAdapter.getItemCount() == 2
                && favorites.fullAdapter.getItemCount() == 1));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTypeZeroInTheListAndTheRestInTheGrid() {
        assertTrue(list(R.id.recyclerview_normal).isShown());
        // List order follows the order in the stored JSON, video_id 1 then 3, with type 1's Rainy
        // Sad left out.
        assertEquals("Sunset Love", title(favorites.normalAdapter.items.get(0)));
        assertEquals("Best Friends", title(favorites.normalAdapter.items.get(1)));
        assertFalse(list(R.id.recyclerview_full).isShown());
        // The fab switches every tab to the grid, which holds the type 1 video.
        dashboard.findViewById(R.id.fab_orientation).performClick();
        assertTrue(list(R.id.recyclerview_full).isShown());
        assertFalse(list(R.id.recyclerview_normal).isShown());
        assertEquals("Rainy Sad", title(favorites.fullAdapter.items.get(0)));
    }

    @Test
    public void tapOpensTheDetailScreenOfTheVideosType() throws Exception {
        // Row 1 is Best Friends, video_id 3, of type 0, so the one-column detail screen must open
        // with it.
        TestSupport.row(list(R.id.recyclerview_normal), 1).findViewById(R.id.iv_thumbnail).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NormalVideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, ((VideoItem) started.getSerializableExtra("VIDEO_STATUS")).videoId);

        dashboard.findViewById(R.id.fab_orientation).performClick();
        // The grid's only item is Rainy Sad, video_id 2, of type 1, so the full-screen detail
        // screen opens instead.
        TestSupport.row(list(R.id.recyclerview_full), 0).findViewById(R.id.iv_thumbnail).performClick();
        started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FullVideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, ((VideoItem) started.getSerializableExtra("VIDEO_STATUS")).videoId);
    }

    @Test
    public void unfavouriteAsksThenRemovesFromPrefsAndList() throws Exception {
        RecyclerView normal = list(R.id.recyclerview_normal);
        // Looked up now so it can be checked after the list empties.
        View empty = favorites.getView().findViewById(R.id.tv_nodata_normal);
        TestSupport.row(normal, 0).findViewById(R.id.iv_favorite).performClick();
        // Cancelling the confirmation must leave both the adapter and the stored JSON untouched.
        TestSupport.clickDialogButton(BUTTON_NEGATIVE);
        assertEquals(2, favorites.normalAdapter.getItemCount());
        assertTrue(AppPrefs.getFavorites(dashboard).contains("Sunset Love"));

        TestSupport.row(normal, 0).findViewById(R.id.iv_favorite).performClick();
        // Confirming removes Sunset Love, and Best Friends moves up to row 0. The list stays shown
        // because one item is left.
        TestSupport.clickDialogButton(BUTTON_POSITIVE);
        assertEquals("Best Friends", title(favorites.normalAdapter.items.get(0)));
        assertFalse(AppPrefs.getFavorites(dashboard).contains("Sunset Love"));
        assertTrue(normal.isShown());

        TestSupport.row(normal, 0).findViewById(R.id.iv_favorite).performClick();
        // Removing the last list item hides the list and shows its empty text in its place.
        TestSupport.clickDialogButton(BUTTON_POSITIVE);
        assertEquals(0, favorites.normalAdapter.getItemCount());
        assertFalse(normal.isShown());
        assertTrue(empty.isShown());
        // Only the grid's video is left stored, and the grid keeps it.
        assertFalse(AppPrefs.getFavorites(dashboard).contains("Best Friends"));
        assertTrue(AppPrefs.getFavorites(dashboard).contains("Rainy Sad"));
        assertEquals(1, favorites.fullAdapter.getItemCount());
    }

    /**
     * Searches only this fragment's view, since the other tabs use the same view ids.
     */
    private RecyclerView list(int id) {
        return favorites.getView().findViewById(id);
    }

    private static String title(Object item) {
        return ((VideoItem) item).title;
    }
}
