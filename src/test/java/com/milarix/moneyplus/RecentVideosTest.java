/*
 * Robolectric tests of the recent-videos screen, which is reached from the main screen's recent
 * button. Each test opens it through firstPage and waits for the first page of ten. The tests then
 * check the order, paging, a failed page and its retry, the player intent of a tapped card, and
 * the heart's like count. Expected values follow from ApiStandIn's data: videos come newest first
 * by its addedOn order, and likes and views are the counters it keeps.
 */
package com.milarix.moneyplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milarix.moneyplus.Activity.BottomMainActivity;
import com.milarix.moneyplus.Activity.RecentVideosActivity;
import com.milarix.moneyplus.Activity.UrlViewMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RecentVideosTest extends AppTestCase {

    /**
     * Reads the text of the view with the given id inside the row at the given adapter position.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /**
     * Robolectric only records the activity that the recent button starts, so the recorded intent
     * is built into a real activity here by hand. Waiting for ten items and more than one child
     * means rows 0 and 1, which the tests read, are on screen.
     */
    private static RecyclerView firstPage() throws Exception {
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        main.findViewById(R.id.btn_recent).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        RecentVideosActivity recent = Robolectric.buildActivity(RecentVideosActivity.class, started).setup().get();
        final RecyclerView list = (RecyclerView) recent.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 1);
        return list;
    }

    @Test
    public void listsTheNewestFirstAndLoadsTheNextPageAtTheEnd() throws Exception {
        final RecyclerView list = firstPage();
        // Newest first: addedOn gives 7*7 % 25 = 24 for video 7 and 14*7 % 25 = 23 for video 14,
        // the two highest values of the 25 videos.
        assertEquals("Video 7", text(list, 0, R.id.videotitle));
        assertEquals("Video 14", text(list, 1, R.id.videotitle));
        list.scrollBy(0, 100000);
        // Right after the scroll the adapter holds the ten videos plus one footer row for the next
        // page. A count of 20 then shows page two's ten videos have arrived and the footer is
        // gone.
        assertEquals(11, list.getAdapter().getItemCount());
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void aFailedPageShowsRetryAndRetryLoadsIt() throws Exception {
        final RecyclerView list = firstPage();
        // The connection is cut before the scroll so the request for page two fails. Position 10
        // is the footer row, which must show its error layout with the connection error's text.
        disconnect();
        list.scrollBy(0, 100000);
        list.scrollToPosition(10);
        waitUntil(() -> list.findViewHolderForAdapterPosition(10) != null
                && row(list, 10, R.id.loadmore_errorlayout).getVisibility() == View.VISIBLE);
        assertTrue(text(list, 10, R.id.loadmore_errortxt).contains("Connection refused"));

        // Reconnecting must come before the retry tap, or the retried request fails the same way.
        reconnect();
        row(list, 10, R.id.loadmore_retry).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void aTappedVideoOpensThePlayer() throws Exception {
        final RecyclerView list = firstPage();
        // Row 1 is video 14, so the extras follow from ApiStandIn: 42 views (14*3, as 14 is not a
        // multiple of 5) and 28 downloads (14*2). The intent is read right after the click, with
        // no looper idling.
        row(list, 1, R.id.videocard).performClick();
        Intent player = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(UrlViewMainActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://videos.example/media/video14.mp4", player.getStringExtra("audio"));
        assertEquals("14", player.getStringExtra("video_id"));
        assertEquals("Video 14", player.getStringExtra("name"));
        assertEquals(42, player.getIntExtra("viewcount", -1));
        assertEquals("28", player.getStringExtra("downloadcount"));
    }

    @Test
    public void aHeartLikesTheVideo() throws Exception {
        final RecyclerView list = firstPage();
        // Video 7 starts with 7 % 4 = 3 likes. The success toast is awaited before checking that
        // the count rose by exactly one.
        int likes = api.likes(7);
        row(list, 0, R.id.listmore).performClick();
        waitUntil(() -> "Successfully Liked!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(likes + 1, api.likes(7));

        // A second row's heart is also checked: video 14 goes from 14 % 4 = 2 likes to 3.
        int otherLikes = api.likes(14);
        row(list, 1, R.id.listmore).performClick();
        waitUntil(() -> api.likes(14) == otherLikes + 1);
    }
}
