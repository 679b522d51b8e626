/*
 * Robolectric tests of the main screen's video list and of the player screen. The main screen
 * loads its first page by itself; firstPage waits for those ten rows. The tests then check paging
 * with a loading footer, a failed page and its retry, a heart that likes a video once, the delayed
 * opening of the player with its view count, and the player's own list. Expected numbers come from
 * ApiStandIn: video n starts with n % 4 likes and n*3 views, or 0 views when n is a multiple of 5.
 */
package com.milarix.moneyplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.milarix.moneyplus.Activity.BottomMainActivity;
import com.milarix.moneyplus.Activity.UrlViewMainActivity;
import com.milarix.moneyplus.Adapter.VideosPageAdapter;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VideosTest extends AppTestCase {
    /**
     * The adapter's view type for the footer row shown while the next page loads; video rows have
     * type 0.
     */
    private static final int LOADING = 1;

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /**
     * Needs children as well as ten items so that row 0 can be read as soon as this returns.
     */
    private static RecyclerView firstPage(BottomMainActivity main) throws Exception {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void listsTheFirstPageAndLoadsTheNextAtTheEnd() throws Exception {
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        final RecyclerView list = firstPage(main);
        assertEquals("Video 1", text(list, 0, R.id.videotitle));
        // Video 1 has 1*3 = 3 views.
        assertEquals("3 Views", text(list, 0, R.id.view_count));
        assertEquals("" + api.likes(1), text(list, 0, R.id.like_count));
        // Position 4 is video 5, whose view count starts at 0 because 5 is a multiple of 5. Its
        // view count field is hidden rather than showing 0 Views.
        list.scrollToPosition(4);
        waitUntil(() -> list.findViewHolderForAdapterPosition(4) != null);
        assertEquals(View.GONE, row(list, 4, R.id.view_count).getVisibility());

        // Scrolling past the end adds the footer as item 10 at once. Page two's ten videos then
        // bring the count to 20, and item 19 having type 0 shows the footer is gone.
        list.scrollBy(0, 100000);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(LOADING, list.getAdapter().getItemViewType(10));
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(0, list.getAdapter().getItemViewType(19));
    }

    @Test
    public void aFailedPageShowsRetryAndRetryLoadsIt() throws Exception {
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        final RecyclerView list = firstPage(main);
        // The connection is cut before the scroll so page two's request fails, and the footer at
        // position 10 turns into an error row with the connection error's text.
        disconnect();
        list.scrollBy(0, 100000);
        list.scrollToPosition(10);
        waitUntil(() -> list.findViewHolderForAdapterPosition(10) != null
                && row(list, 10, R.id.loadmore_errorlayout).getVisibility() == View.VISIBLE);
        assertTrue(text(list, 10, R.id.loadmore_errortxt).contains("Connection refused"));

        reconnect();
        row(list, 10, R.id.loadmore_retry).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // With no category filter ApiStandIn lists videos 1 to 25 in id order, so page two is
        // videos 11 to 20 and item 19 is Video 20.
        assertEquals("Video 20", ((VideosPageAdapter) list.getAdapter()).getItem(19).getVideo_title());
    }

    @Test
    public void aHeartLikesTheVideoOnce() throws Exception {
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        final RecyclerView list = firstPage(main);
        // Row 1 is video 2, which starts with 2 % 4 = 2 likes.
        int likes = api.likes(2);
        ImageView heart = row(list, 1, R.id.listmore);
        heart.performClick();
        // The icon must already be red right after the click, before the toast confirms the like.
        assertEquals(R.drawable.like_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
        waitUntil(() -> "Successfully Liked!".equals(ShadowToast.getTextOfLatestToast()));
        // Half a second more of main-looper time passes after the toast, and the count must still
        // be up by exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(likes + 1, api.likes(2));

        int otherLikes = api.likes(1);
        row(list, 0, R.id.listmore).performClick();
        waitUntil(() -> api.likes(1) == otherLikes + 1);
        assertEquals(R.drawable.like_red, shadowOf(((ImageView) row(list, 0, R.id.listmore)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTappedVideoOpensThePlayerAfterTheWaitAndCountsAView() throws Exception {
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        final RecyclerView list = firstPage(main);
        int views = api.views(1);
        // Tapping a card first shows linearlay instead of opening the player at once.
        row(list, 0, R.id.videocard).performClick();
        assertEquals(View.VISIBLE, BottomMainActivity.linearlay.getVisibility());
        // A heart tapped during that wait must not change which video opens: the intent found
        // after five seconds is still video 1's.
        row(list, 1, R.id.listmore).performClick();
        // Advances the main looper by five seconds so that the player's delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(UrlViewMainActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://videos.example/media/video1.mp4", player.getStringExtra("audio"));
        assertEquals("1", player.getStringExtra("video_id"));
        assertEquals("Video 1", player.getStringExtra("name"));
        assertEquals(3, player.getIntExtra("viewcount", -1));
        // The overlay is hidden again after the player starts, and video 1's view counter must
        // then rise by one.
        assertEquals(View.GONE, BottomMainActivity.linearlay.getVisibility());
        waitUntil(() -> api.views(1) == views + 1);
    }

    @Test
    public void thePlayerPlaysTheVideoListsOthersAndPlaysOneTapped() throws Exception {
        // The player is built directly from an intent with the same extras the main screen sends,
        // so no main screen is needed.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("audio", "http://videos.example/media/video1.mp4")
                .putExtra("video_id", "1").putExtra("name", "Video 1").putExtra("thumbnailimg", "video1.png")
                .putExtra("likecount", "7").putExtra("viewcount", 3).putExtra("downloadcount", "2");
        UrlViewMainActivity player = Robolectric.buildActivity(UrlViewMainActivity.class, intent).setup().get();
        assertEquals("Video 1", ((TextView) player.findViewById(R.id.videotitle)).getText().toString());
        assertEquals("7", ((TextView) player.findViewById(R.id.like_count)).getText().toString());
        // viewcount is an int extra and is shown with a Views suffix; the like and download counts
        // are string extras shown as given.
        assertEquals("3 Views", ((TextView) player.findViewById(R.id.view_count)).getText().toString());
        assertEquals("2", ((TextView) player.findViewById(R.id.download_count)).getText().toString());
        VideoView video = (VideoView) player.findViewById(R.id.videoview);
        assertEquals("http://videos.example/media/video1.mp4", shadowOf(video).getVideoURIString());

        final RecyclerView list = (RecyclerView) player.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 9 && list.getChildCount() > 0);
        assertEquals("Video 2", text(list, 0, R.id.videotitle));
        int likes = api.likes(2);
        row(list, 0, R.id.listmore).performClick();
        waitUntil(() -> api.likes(2) == likes + 1);
        // Tapping a card inside the player switches the same VideoView to video 2's address and
        // updates the title.
        row(list, 0, R.id.videocard).performClick();
        assertEquals("http://videos.example/media/video2.mp4", shadowOf(video).getVideoURIString());
        assertEquals("Video 2", ((TextView) player.findViewById(R.id.videotitle)).getText().toString());
        int otherLikes = api.likes(3);
        // Row 1 is scrolled into view and bound before its heart is tapped, so a like from a
        // second row is checked as well.
        list.scrollToPosition(1);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        row(list, 1, R.id.listmore).performClick();
        waitUntil(() -> api.likes(3) == otherLikes + 1);
    }
}
