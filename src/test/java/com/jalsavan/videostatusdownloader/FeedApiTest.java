/*
 * Runs the home feed, the by-language and by-subcategory feeds and the two detail screens against
 * a local ApiServer and checks what they ask for and what they show. The server's recorded
 * requests are the main evidence: pages() pulls out the page numbers asked for per endpoint and
 * type, so the tests can show when paging advances, restarts or stops. serve() writes a data file
 * with a chosen number of one-column (type 0) and two-column (type 1) videos, starts the server on
 * it and saves its base URL and a token to AppPrefs. Some tests use TestSupport.startServer for
 * the shipped data instead. tearDown stops whichever server a test left in the field.
 */
package com.jalsavan.videostatusdownloader;

import static com.jalsavan.videostatusdownloader.DashboardStartTest.TOKEN;
import static com.jalsavan.videostatusdownloader.DashboardStartTest.home;
import static com.jalsavan.videostatusdownloader.DashboardStartTest.list;
import static com.jalsavan.videostatusdownloader.DashboardStartTest.pull;
import static com.jalsavan.videostatusdownloader.DashboardStartTest.videoTitles;
import static com.jalsavan.videostatusdownloader.DashboardStartTest.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalsavan.videostatusdownloader.activity.ByLanguageActivity;
import com.jalsavan.videostatusdownloader.activity.BySubcategoryActivity;
import com.jalsavan.videostatusdownloader.activity.FullVideoDetailActivity;
import com.jalsavan.videostatusdownloader.activity.NormalVideoDetailActivity;
import com.jalsavan.videostatusdownloader.util.AppPrefs;
import com.jalsavan.videostatusdownloader.util.MyApplication;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import app.adapter.RelatedFeedAdapter;
import app.fragment.HomeFragment;
import app.model.VideoItem;

/** The feeds, their paging and error paths, and the detail screens' API calls, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedApiTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The Robolectric application, used for AppPrefs, intents and the connectivity shadow.
     */
    final Context app = RuntimeEnvironment.getApplication();
    ApiServer server;

    @After
    public void tearDown() {
        // Null when a test has already stopped the server itself.
        if (server != null) server.stop();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAShortOrEmptyPage() throws Exception {
        // 45 type 0 and 40 type 1 videos. At 20 per page the list gets full pages 1 and 2 and a
        // short page 3 of 5; the grid gets exactly two full pages, so its page 3 is asked for and
        // comes back as an error.
        server = serve(45, 40);
        HomeFragment latest = home(TestSupport.openDashboard(), false);
        assertTrue(waitLoaded(latest));

        // One column: 20 + 20 + a short page of 5; then no more requests.
        RecyclerView normal = list(latest, false);
        // After the first page (20), each scroll to the end must bring exactly one more page: 40,
        // then 45.
        for (int videos : new int[]{40, 45}) {
            scrollToEnd(normal);
            assertTrue(TestSupport.waitFor(() -> videoTitles(latest.normalAdapter.items).size() == videos));
        }
        // Scrolling up and back down after the short page must not add items; the last title is
        // still Video 45.
        normal.scrollBy(0, -500);
        scrollToEnd(normal);
        assertEquals("Video 45", last(videoTitles(latest.normalAdapter.items)));

        // Two columns: 20 + 20, then page 3 answers error: paging ends and the list stays.
        latest.requireActivity().findViewById(R.id.fab_orientation).performClick();
        RecyclerView full = list(latest, true);
        scrollToEnd(full);
        assertTrue(TestSupport.waitFor(() -> videoTitles(latest.fullAdapter.items).size() == 40));
        scrollToEnd(full);
        // The grid's third request is awaited explicitly, because its error answer adds nothing to
        // the adapter that could be waited on.
        assertTrue(TestSupport.waitFor(() -> pages("users/getvideo", 1).size() == 3));
        full.scrollBy(0, -500);
        scrollToEnd(full);
        // Gives any request that should not happen time to arrive, so the exact page lists below
        // would show it.
        settle();
        // Both types stopped at page 3: type 0 after a short page, type 1 after an error.
        assertEquals(Arrays.asList(1, 2, 3), pages("users/getvideo", 0));
        assertEquals(Arrays.asList(1, 2, 3), pages("users/getvideo", 1));
        assertEquals(40, videoTitles(latest.fullAdapter.items).size());
        // An error on a later page keeps the 40 items already shown and does not show the empty
        // text.
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(View.GONE, latest.requireView().findViewById(R.id.tv_nodata_full).getVisibility());
    }

    @Test
    public void pullToRefreshStartsAgainAtPageOne() throws Exception {
        // 45 type 0 videos, so pages 1 and 2 are full and page 3 would exist; one type 1 video
        // keeps the grid from being empty.
        server = serve(45, 1);
        HomeFragment latest = home(TestSupport.openDashboard(), false);
        assertTrue(waitLoaded(latest));
        RecyclerView normal = list(latest, false);
        scrollToEnd(normal);
        assertTrue(TestSupport.waitFor(() -> videoTitles(latest.normalAdapter.items).size() == 40));

        // Back at the top, the finger pulls the list down.
        normal.scrollBy(0, -100000);
        pull(latest.normalRefresh);
        assertTrue(TestSupport.waitFor(() -> !latest.normalRefresh.isRefreshing()));
        // The refresh asks for page 1 again, and the 40 items shrink back to that page's 20,
        // starting from Video 1.
        assertEquals(Arrays.asList(1, 2, 1), pages("users/getvideo", 0));
        assertEquals(20, videoTitles(latest.normalAdapter.items).size());
        assertEquals("Video 1", videoTitles(latest.normalAdapter.items).get(0));

        // Paging goes on from page 2 again.
        scrollToEnd(normal);
        assertTrue(TestSupport.waitFor(() -> videoTitles(latest.normalAdapter.items).size() == 40));
        // After a refresh the next scroll asks for page 2 and not page 3, so the page counter was
        // reset too.
        assertEquals(Arrays.asList(1, 2, 1, 2), pages("users/getvideo", 0));

        // Offline, a pull on either feed asks for nothing and its spinner stops.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        normal.scrollBy(0, -100000);
        pull(latest.normalRefresh);
        // Checked right after the pull with no waiting, so the spinner stops at once rather than
        // after a failed request.
        assertFalse(latest.normalRefresh.isRefreshing());
        latest.requireActivity().findViewById(R.id.fab_orientation).performClick();
        // Lets the fab's switch to the grid take effect before the grid's refresh view is pulled.
        shadowOf(Looper.getMainLooper()).idle();
        pull(latest.fullRefresh);
        assertFalse(latest.fullRefresh.isRefreshing());
        // Still four type 0 requests, and no type 1 ones were added in this test either.
        assertEquals(Arrays.asList(1, 2, 1, 2), pages("users/getvideo", 0));
    }

    @Test
    public void languageLabelOpensThatCategorysFeedTitledWithItsName() throws Exception {
        server = TestSupport.startServer(app);
        HomeFragment latest = home(TestSupport.openDashboard(), false);
        assertTrue(waitLoaded(latest));
        // The first list row's language label comes from the shipped data.
        TextView label = list(latest, false).getChildAt(0).findViewById(R.id.tv_language);
        assertEquals("Hindi", label.getText().toString());
        label.performClick();

        // The label click starts the language screen; the screen is then built from the very
        // intent it sent.
        Activity screen = follow(ByLanguageActivity.class);
        assertEquals("Hindi", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        HomeFragment feed = home((ByLanguageActivity) screen, false);
        assertTrue(waitLoaded(feed));
        assertEquals(Arrays.asList("Sunset Love", "Best Friends", "Never Give Up"), videoTitles(feed.normalAdapter.items));
        assertEquals(Arrays.asList("Rainy Sad", "Happy Birthday", "Diwali Lights"), videoTitles(feed.fullAdapter.items));
        // The feed asks for category 1, type 0, page 1 with the saved token.
        assertTrue(server.requests.contains("users/getvideo " + TOKEN + "&category_id=1&typevalue=0&page=1"));
    }

    @Test
    public void subcategoryChipOpensThatSubcategorysFeedTitledWithItsName() throws Exception {
        server = TestSupport.startServer(app);
        HomeFragment latest = home(TestSupport.openDashboard(), false);
        // The subcategory chip only exists once a row is bound, so the test waits for the view, a
        // child row and the chip.
        assertTrue(TestSupport.waitFor(() -> latest.getView() != null && list(latest, false).getChildCount() > 0
                && list(latest, false).getChildAt(0).findViewById(R.id.tv_subcategory) != null));
        TextView chip = list(latest, false).getChildAt(0).findViewById(R.id.tv_subcategory);
        assertEquals("Love", chip.getText().toString());
        chip.performClick();

        Activity screen = follow(BySubcategoryActivity.class);
        assertEquals("Love", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        HomeFragment feed = home((BySubcategoryActivity) screen, false);
        View root = feed.requireView();
        // The empty text is awaited as well, because the type 1 request answers separately from
        // the type 0 one.
        assertTrue(TestSupport.waitFor(() -> !feed.normalAdapter.items.isEmpty()
                && root.findViewById(R.id.tv_nodata_full).getVisibility() == View.VISIBLE));
        assertEquals(Arrays.asList("Sunset Love", "Heartbeat"), videoTitles(feed.normalAdapter.items));
        // No two-column video is in "Love": that list answers error and shows its empty text.
        assertEquals(View.GONE, root.findViewById(R.id.recyclerview_full).getVisibility());
        // Subcategory feeds send category_id=0 along with the subcategory id.
        assertTrue(server.requests.contains("users/getvideobysubcategory " + TOKEN + "&category_id=0&subcategory_id=1&typevalue=0&page=1"));
    }

    @Test
    public void detailScreensLoadRelatedVideosWithoutTheSeenOnesAndSendALike() throws Exception {
        // Ten videos of each type: ids 1 to 10 are type 0 and ids 11 to 20 are type 1.
        server = serve(10, 10);
        List<String> seen = MyApplication.getInstance().seenVideoIds;
        // Ids 2 and 3 are marked seen before either screen opens, so the related lists must leave
        // them out.
        seen.addAll(Arrays.asList("2", "3"));

        // The one-column screen shows its video after half a second.
        Activity normal = Robolectric.buildActivity(NormalVideoDetailActivity.class, detail(NormalVideoDetailActivity.class, 1, 0)).setup().get();
        // Advances the main looper 500 ms so the delayed start runs before the related list is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RelatedFeedAdapter related = (RelatedFeedAdapter) ((RecyclerView) normal.findViewById(R.id.rv_related)).getAdapter();
        assertTrue(TestSupport.waitFor(() -> !related.items.isEmpty()));
        // Video 1 is the one being shown and Videos 2 and 3 are seen, so of the type 0 ids 1 to 10
        // only 4 to 10 are left, in order.
        assertEquals(Arrays.asList("Video 4", "Video 5", "Video 6", "Video 7", "Video 8", "Video 9", "Video 10"), videoTitles(related.items));
        assertTrue(TestSupport.waitFor(() -> server.requests.contains("users/like_video " + TOKEN + "&video_id=1")));

        Activity full = Robolectric.buildActivity(FullVideoDetailActivity.class, detail(FullVideoDetailActivity.class, 11, 1)).setup().get();
        RelatedFeedAdapter fullRelated = (RelatedFeedAdapter) ((RecyclerView) full.findViewById(R.id.rv_related)).getAdapter();
        assertTrue(TestSupport.waitFor(() -> !fullRelated.items.isEmpty()));
        // Type 1 ids run 11 to 20; leaving out the one being shown, 11, gives 9.
        assertEquals(9, videoTitles(fullRelated.items).size());
        assertFalse(videoTitles(fullRelated.items).contains("Video 11"));
        assertTrue(TestSupport.waitFor(() -> server.requests.contains("users/like_video " + TOKEN + "&video_id=11")));
        // Each detail screen appends its own id after the preset ones: first 1, then 11.
        assertEquals(Arrays.asList("2", "3", "1", "11"), seen);
    }

    @Test
    public void emptyAnswerShowsTheEmptyTextAndADownServerTheSorryDialog() throws Exception {
        // No videos at all, so both feeds get an empty answer.
        server = serve(0, 0);
        HomeFragment latest = home(TestSupport.openDashboard(), false);
        View root = latest.requireView();
        assertTrue(TestSupport.waitFor(() -> root.findViewById(R.id.tv_nodata_normal).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.tv_nodata_full).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, root.findViewById(R.id.recyclerview_normal).getVisibility());
        // An empty answer shows the empty texts but no alert dialog; the dialog is kept for failed
        // requests.
        assertFalse(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);

        server.stop();
        // Cleared so tearDown does not stop the same server a second time.
        server = null;
        // The saved base URL still points at the stopped server, so this dashboard's requests
        // fail.
        HomeFragment down = home(TestSupport.openDashboard(), false);
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog));
        Dialog sorry = ShadowDialog.getLatestDialog();
        assertEquals("Sorry", ((TextView) sorry.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Something went wrong. Please try again.", ((TextView) sorry.findViewById(android.R.id.message)).getText().toString());
        assertTrue(down.normalAdapter.items.isEmpty());
    }

    // --- helpers ---

    /** The stand-in with the shipped subcategories and apps and generated videos "Video 1".. of both types in category 1. */
    private ApiServer serve(int oneColumn, int twoColumns) throws Exception {
        // Starts from the shipped data.json and replaces only its "videos" array, so subcategories
        // and the rest stay as shipped.
        JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(new File(ApiServer.DIR, "data.json").toPath()), StandardCharsets.UTF_8), JsonObject.class);
        JsonArray videos = new JsonArray();
        for (int id = 1; id <= oneColumn + twoColumns; id++) {
            JsonObject video = new JsonObject();
            video.addProperty("video_id", id);
            video.addProperty("video_title", "Video " + id);
            video.addProperty("video_keywords", "status");
            video.addProperty("like_count", id);
            video.addProperty("url", "videos/video_" + id + ".mp4");
            video.addProperty("category_id", 1);
            video.addProperty("subcategory_ids", "1");
            // Ids up to oneColumn are type 0 and the rest are type 1; for example serve(45, 40)
            // gives type 0 to ids 1 to 45 and type 1 to ids 46 to 85.
            video.addProperty("type", id <= oneColumn ? 0 : 1);
            videos.add(video);
        }
        data.add("videos", videos);
        // Written to the rule's temporary folder, which is recreated for each test, so the fixed
        // file name does not clash.
        File file = folder.newFile("data.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        ApiServer apiServer = ApiServer.start(file);
        AppPrefs.saveBaseUrl(app, apiServer.baseUrl());
        // The token contains a space and a plus sign; the tests compare requests against the
        // imported TOKEN constant.
        AppPrefs.saveToken(app, "token a+b");
        return apiServer;
    }

    /**
     * Builds the item a detail screen is opened with, using the same fields serve() writes for
     * that id.
     */
    private Intent detail(Class<?> screen, int id, int type) {
        VideoItem video = new VideoItem();
        video.videoId = id;
        video.title = "Video " + id;
        video.keywords = "status";
        video.url = "videos/video_" + id + ".mp4";
        video.categoryId = 1;
        video.subcategoryIds = "1";
        video.type = type;
        return new Intent(app, screen).putExtra("VIDEO_STATUS", video);
    }

    /** The page numbers requested from the endpoint for the type, in order. */
    private List<Integer> pages(String endpoint, int type) {
        List<Integer> pages = new ArrayList<>();
        // Loops over a copy of server.requests, so the shared list itself is never iterated. A
        // request counts only when it is for this endpoint and has "&typevalue=<type>&" followed
        // by a later parameter. The page is everything after the last '=', so "users/getvideo
        // …&typevalue=0&page=2" gives 2.
        for (String request : new ArrayList<>(server.requests))
            if (request.startsWith(endpoint + " ") && request.contains("&typevalue=" + type + "&"))
                pages.add(Integer.parseInt(request.substring(request.lastIndexOf('=') + 1)));
        return pages;
    }

    /**
     * Idling first finishes any pending layout so the scroll covers every row. The scroll of
     * 100000 pixels passes any list length used here, and idling after lets the scroll listeners
     * run and start the next page.
     */
    private static void scrollToEnd(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives a wrongly started request time to reach the server. */
    private static void settle() throws InterruptedException {
        // Ten rounds of idling plus a 50 ms sleep, about half a second in all, for requests that
        // run off the main thread.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Reads the next activity started through the application, checks its class and builds that
     * screen from the same intent, extras included.
     */
    private Activity follow(Class<? extends Activity> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Returns null for an empty list instead of throwing, so the assertion reports a mismatch.
     */
    private static String last(List<String> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
