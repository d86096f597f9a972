/*
 * Robolectric tests of the dashboard opened through the splash screen, each against a fresh local
 * API server. They check the tab titles, the order of the Latest and Popular feeds in both list
 * layouts and the requests behind them, the layout switch, subcategory names synced into the
 * database and read at bind time, and the banner in the first row, which depends on installed
 * packages. The static helpers find feed fragments, wait for loading, read row text and drive a
 * pull-to-refresh, and FeedApiTest uses them too.
 */
package com.jalsavan.videostatusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.jalsavan.videostatusdownloader.activity.DashboardActivity;
import com.jalsavan.videostatusdownloader.util.MyApplication;
import com.jalsavan.videostatusdownloader.util.VideoStatusDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import app.fragment.HomeFragment;
import app.model.Subcategory;
import app.model.VideoItem;

/** The dashboard as the app starts it (SplashActivity, then DashboardActivity) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashboardStartTest {

    /**
     * The form-encoded token query part that every feed request starts with, as
     * AppUtils.getDeviceId produces it.
     */
    static final String TOKEN = "token=token+a%2Bb";
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so server.requests holds only that test's calls.
        server = TestSupport.startServer(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Runs after every test, a failed one included.
        server.stop();
    }

    @Test
    public void dashboardOpensWithItsTabsAndBothFeedsAndTheFabTogglesThem() throws Exception {
        DashboardActivity dashboard = TestSupport.openDashboard();
        TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        // getText returns a CharSequence, so it is turned into a String to compare.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertEquals(Arrays.asList("Latest", "Popular", "Favorites", "Downloads"), titles);

        // false picks the Latest feed fragment by its is_popular argument.
        HomeFragment latest = home(dashboard, false);
        assertTrue(waitLoaded(latest));
        assertEquals(Arrays.asList("Sunset Love", "Best Friends", "Never Give Up", "Heartbeat", "Funny Cat", "Holi Colors"),
                videoTitles(latest.normalAdapter.items));
        assertEquals(Arrays.asList("Rainy Sad", "Happy Birthday", "Diwali Lights", "Lonely Road", "Cake Time", "Rise Up"),
                videoTitles(latest.fullAdapter.items));
        // Both lists use a GridLayoutManager; only the span count tells them apart.
        assertEquals(1, ((GridLayoutManager) list(latest, false).getLayoutManager()).getSpanCount());
        assertEquals(2, ((GridLayoutManager) list(latest, true).getLayoutManager()).getSpanCount());
        // The first laid-out row of the one-column list shows the first video's title.
        assertEquals("Sunset Love", text(list(latest, false).getChildAt(0), R.id.tv_name));
        // Both lists are requested for category 0, page 1, and typevalue tells them apart.
        assertTrue(server.requests.contains("users/getvideo " + TOKEN + "&category_id=0&typevalue=0&page=1"));
        assertTrue(server.requests.contains("users/getvideo " + TOKEN + "&category_id=0&typevalue=1&page=1"));

        // The one-column list shows first; the fab switches every feed tab to the two-column one and back.
        // The fab is drawn at 90 degrees in the first state and turns to 0 on the first tap.
        assertShows(dashboard, false);
        // 90 degrees marks the one-column state.
        assertEquals(90f, dashboard.findViewById(R.id.fab_orientation).getRotation(), 0f);
        // performClick runs the fab's listener directly; assertShows then checks both feed
        // fragments.
        dashboard.findViewById(R.id.fab_orientation).performClick();
        assertShows(dashboard, true);
        dashboard.findViewById(R.id.fab_orientation).performClick();
        assertShows(dashboard, false);
    }

    @Test
    public void popularFeedComesMostLikedFirst() throws Exception {
        HomeFragment popular = home(TestSupport.openDashboard(), true);
        assertTrue(waitLoaded(popular));
        // The same videos as Latest in a different order, fetched from the popular path.
        assertEquals(Arrays.asList("Funny Cat", "Holi Colors", "Heartbeat", "Never Give Up", "Sunset Love", "Best Friends"),
                videoTitles(popular.normalAdapter.items));
        assertEquals(Arrays.asList("Happy Birthday", "Diwali Lights", "Rainy Sad", "Rise Up", "Cake Time", "Lonely Road"),
                videoTitles(popular.fullAdapter.items));
        // Popular uses its own path with the same parameters.
        assertTrue(server.requests.contains("users/getpopularvideo " + TOKEN + "&category_id=0&typevalue=0&page=1"));
    }

    @Test
    public void categorySyncFillsTheDatabaseAndTheChipsReadTheirNamesFromIt() throws Exception {
        HomeFragment latest = home(TestSupport.openDashboard(), false);
        VideoStatusDbHelper db = MyApplication.getInstance().getDbHelper();
        // Id 7 is the last of the seven names, so its presence means the sync finished; the feed
        // must also have loaded.
        assertTrue(TestSupport.waitFor(() -> db.getSubcategory(7) != null) && waitLoaded(latest));
        String[] names = {"Love", "Sad", "Friendship", "Birthday", "Motivation", "Festival", "Funny"};
        for (int id = 1; id <= names.length; id++) assertEquals(names[id - 1], db.getSubcategory(id).getSubcategoryName());

        // Rename subcategory 1 in the table; after a pull-to-refresh the first row's chip shows the new name.
        db.clearSubcategories();
        // A fresh row under id 1 with the new name takes the place of the synced one.
        Subcategory renamed = new Subcategory();
        renamed.setSubcategoryId(1);
        renamed.setSubcategoryName("Pyaar");
        db.insertSubcategory(renamed);
        // The refresh rebinds the rows, and the chip reads the name from the table again.
        pull(latest.normalRefresh);
        assertTrue(TestSupport.waitFor(() -> !latest.normalRefresh.isRefreshing()
                && "Pyaar".equals(text(list(latest, false).getChildAt(0), R.id.tv_subcategory))));

        // A clear waits for the shared lock that an insert or lookup holds while it uses the database.
        Thread clear = new Thread(db::clearSubcategories);
        // String literals are interned, so this locks the same object as every other "dblock"
        // literal in the app.
        synchronized ("dblock") {
            clear.start();
            // After 500 ms the thread is still waiting, which shows the clear needs the lock.
            clear.join(500);
            assertTrue(clear.isAlive());
        }
        // Once the lock is released the clear completes, and subcategory 1 is gone.
        clear.join();
        assertNull(db.getSubcategory(1));
    }

    @Test
    public void firstRowAdvertisesTheFirstListedAppThatIsNotInstalled() throws Exception {
        // Marks one package installed, so the banner has to move past it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo("com.example.photoframes"));
        HomeFragment latest = home(TestSupport.openDashboard(), false);
        RecyclerView list = list(latest, false);
        // Waits for the feed and for the first row's banner to become visible.
        assertTrue(TestSupport.waitFor(() -> waitLoadedNow(latest)
                && list.getChildAt(0).findViewById(R.id.ll_advertise).getVisibility() == View.VISIBLE));
        View first = list.getChildAt(0);
        assertEquals("Quotes Daily", text(first, R.id.tv_ad_title));
        assertEquals("A quote every day", text(first, R.id.tv_ad_desc));

        // Only the first row carries the banner.
        list.scrollBy(0, 600);
        // Runs pending main-thread work so the rows scrolled into view are bound before they are
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int others = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View banner = list.getChildAt(i).findViewById(R.id.ll_advertise);
            // Rows without the banner view are skipped, and position 0 is excluded since it may
            // still be on screen.
            if (list.getChildAdapterPosition(list.getChildAt(i)) > 0 && banner != null) {
                assertEquals(View.GONE, banner.getVisibility());
                others++;
            }
        }
        // Keeps the test from passing when no other row was checked.
        assertTrue(others > 0);

        list.scrollToPosition(0);
        // Waits until position 0 is the first child again before its banner is clicked.
        TestSupport.waitFor(() -> list.getChildAdapterPosition(list.getChildAt(0)) == 0);
        list.getChildAt(0).findViewById(R.id.ll_advertise).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The click opens the store page for the advertised package.
        assertEquals("market://details?id=com.example.quotesdaily", store.getDataString());
    }

    // --- helpers shared with FeedApiTest ---

    static HomeFragment home(androidx.fragment.app.FragmentActivity activity, boolean popular) {
        // Chooses by the is_popular argument, since both feed tabs are HomeFragment instances;
        // fails with AssertionError when none matches.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof HomeFragment && fragment.requireArguments().getBoolean("is_popular") == popular)
                return (HomeFragment) fragment;
        throw new AssertionError("no HomeFragment");
    }

    static boolean waitLoaded(HomeFragment home) throws InterruptedException {
        return TestSupport.waitFor(() -> waitLoadedNow(home));
    }

    private static boolean waitLoadedNow(HomeFragment home) {
        // Loaded means the view exists and both adapters have items, since the one-column and
        // two-column lists load separately.
        return home.getView() != null && !home.normalAdapter.items.isEmpty() && !home.fullAdapter.items.isEmpty();
    }

    static RecyclerView list(HomeFragment home, boolean full) {
        // full selects the two-column list, otherwise the one-column one.
        return home.requireView().findViewById(full ? R.id.recyclerview_full : R.id.recyclerview_normal);
    }

    static List<String> videoTitles(List<Object> items) {
        List<String> titles = new ArrayList<>();
        // Entries that are not VideoItem are skipped, so only video titles are compared.
        for (Object item : items) if (item instanceof VideoItem) titles.add(((VideoItem) item).title);
        return titles;
    }

    static String text(View row, int id) {
        View view = row == null ? null : row.findViewById(id);
        // Null for a missing row, a missing view or a view that is not a TextView.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /**
     * Drags the list down with a finger until it refreshes. Robolectric never ends the spinner's
     * view animation, whose end tells the listener, so that last step is done here.
     */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        long time = SystemClock.uptimeMillis();
        // The horizontal middle of the layout; the finger then goes from y 10 to 1000 in steps of
        // 20, each 20 ms apart in event time.
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 1000; y += 20)
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        // The drag was long enough to start the refresh.
        assertTrue(layout.isRefreshing());
        // mListener is a private field of SwipeRefreshLayout; reading it by reflection lets the
        // test call onRefresh as the finished animation would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static void assertShows(DashboardActivity dashboard, boolean full) {
        for (boolean popular : new boolean[]{false, true}) {
            View root = home(dashboard, popular).requireView();
            // Exactly one of the two refresh layouts shows in each feed tab.
            assertEquals(full ? View.GONE : View.VISIBLE, root.findViewById(R.id.swiperefresh_normal).getVisibility());
            assertEquals(full ? View.VISIBLE : View.GONE, root.findViewById(R.id.swiperefresh_full).getVisibility());
        }
    }

    /**
     * A minimal PackageInfo that carries the name both in itself and in its application info.
     */
    private static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }
}
