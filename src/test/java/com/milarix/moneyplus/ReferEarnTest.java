/*
 * Robolectric tests of the refer-and-earn screen, opened from the main screen's refer button for a
 * signed-in user, and of the level users screen that its level icons start. Each test signs in a
 * user from ApiStandIn's USERS table, whose referral links fix the expected counts, earnings and
 * user lists. Each then waits for the screen to fill in before asserting. The cases are a full
 * network, a ten-level chain, a user with no network, an unknown id, a pull-to-refresh, and rows
 * reused while a long list scrolls.
 */
package com.milarix.moneyplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milarix.moneyplus.Activity.BottomMainActivity;
import com.milarix.moneyplus.Activity.DetailedLevelUsersActivity;
import com.milarix.moneyplus.Activity.ReferrealCodeEarnActivity;
import com.milarix.moneyplus.Activity.StartSplashActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReferEarnTest extends AppTestCase {

    private static String text(ReferrealCodeEarnActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Signs in before the main screen is built, so the screens opened from it belong to that user.
     * Robolectric only records the intent the refer button starts, so the activity is built from
     * it here.
     */
    private static ReferrealCodeEarnActivity openReferEarn(String userid) {
        signIn(userid);
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        main.findViewById(R.id.btn_refer).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ReferrealCodeEarnActivity.class, started).setup().get();
    }

    @Test
    public void launcherOpensTheMainScreen() {
        // Only the launcher's started intent and its finishing are checked; the main screen itself
        // is not built.
        StartSplashActivity splash = Robolectric.buildActivity(StartSplashActivity.class).setup().get();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(BottomMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("YOUR_INTERSTITIAL_AD_ID", StartSplashActivity.interstital_ad_id);
    }

    @Test
    public void showsTheNetworkAndEarningsOfEachLevelAndRefreshes() throws Exception {
        final ReferrealCodeEarnActivity activity = openReferEarn("1");
        // Waiting on both the level 4 and the level 10 counts means the last level with users and
        // the last level of all have been filled in.
        waitUntil(() -> text(activity, R.id.active4).equals("2") && text(activity, R.id.active10).equals("0"));
        // User 1's levels in USERS: level 1 is users 2 and 3, level 2 is 4, 5 and 6, level 3 is 7,
        // and level 4 is 8 and 9. So the network is 2+3+1+2 = 8, and earnings by LEVEL_RATES are
        // 2*10 + 3*5 + 1*4 + 2*3 = 20+15+4+6 = 45.
        assertEquals("8", text(activity, R.id.tv_network));
        assertEquals("45", text(activity, R.id.totalearningleveltv));
        String[] earnings = {"20", "15", "4", "6", "0", "0", "0", "0", "0", "0"};
        String[] users = {"2", "3", "1", "2", "0", "0", "0", "0", "0", "0"};
        // Levels 5 to 10 have no users, so their earnings and counts read 0 and their icons are
        // gone; only levels 1 to 4 keep a visible icon.
        for (int level = 1; level <= 10; level++) {
            String name = String.valueOf(level);
            assertEquals(earnings[level - 1], text(activity, id("ruppees" + name)));
            assertEquals(users[level - 1], text(activity, id("active" + name)));
            assertEquals(level <= 4 ? View.VISIBLE : View.GONE, activity.findViewById(id("img" + name)).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayreferrel).getVisibility());

        ((TextView) activity.findViewById(R.id.tv_network)).setText("");
        ((TextView) activity.findViewById(R.id.active2)).setText("");
        // The two fields were blanked above so that the waits below can only pass once the refresh
        // has written them again.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipeToRefresh);
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener. Calling
        // its onRefresh directly starts the refresh without simulating a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        stepUntil(() -> text(activity, R.id.tv_network).equals("8"));
        // Tapped once the network count is back but before waiting for the other counts: level 2's
        // list must already read 4,5,6.
        activity.findViewById(R.id.img2).performClick();
        assertEquals("4,5,6", shadowOf(activity).getNextStartedActivity().getStringExtra("userslist"));
        waitUntil(() -> text(activity, R.id.tv_network).equals("8") && text(activity, R.id.active2).equals("3")
                && text(activity, R.id.active10).equals("0"));

        // Tapped again after every count is back. The list is still exactly 4,5,6, so the refresh
        // has not added to or emptied the earlier list.
        activity.findViewById(R.id.img2).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("4,5,6", details.getStringExtra("userslist"));
    }

    @Test
    public void aLevelsIconListsItsUsers() throws Exception {
        final ReferrealCodeEarnActivity activity = openReferEarn("1");
        waitUntil(() -> text(activity, R.id.active10).equals("0"));
        activity.findViewById(R.id.img1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("Level 1", details.getStringExtra("levelname"));

        // The level users screen is built from the icon's intent and is expected to take its title
        // from the levelname extra.
        DetailedLevelUsersActivity users = Robolectric.buildActivity(DetailedLevelUsersActivity.class, details).setup().get();
        assertEquals("Level 1", users.getTitle().toString());
        final RecyclerView list = (RecyclerView) users.findViewById(R.id.recyclerview);
        // Level 1 is users 2 and 3. The wait also needs row 1's name, because a row's name can
        // still be empty when the row first appears.
        waitUntil(() -> list.getChildCount() == 2
                && ((TextView) row(list, 1, R.id.nametv)).getText().length() > 0);
        // Row 0 is user 2, and its name, email and phone must match that user's entries in USERS.
        assertEquals("Bilal Khan", ((TextView) row(list, 0, R.id.nametv)).getText().toString());
        assertEquals("bilal@mail.example", ((TextView) row(list, 0, R.id.emailtv)).getText().toString());
        assertEquals("9000000002", ((TextView) row(list, 0, R.id.phonenumtv)).getText().toString());
        assertEquals("Chen Li", ((TextView) row(list, 1, R.id.nametv)).getText().toString());
    }

    @Test
    public void theTenthLevelShowsItsOwnUsers() throws Exception {
        // User 11 heads the chain of users 12 to 21 in USERS, one user per level, so level 10
        // holds only user 21.
        final ReferrealCodeEarnActivity activity = openReferEarn("11");
        waitUntil(() -> text(activity, R.id.active10).equals("1"));
        // One more second of waiting checks that the level 10 count still reads 1 after any later
        // answers.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("1", text(activity, R.id.active10));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img10).getVisibility());
        activity.findViewById(R.id.img10).performClick();
        assertEquals("21", shadowOf(activity).getNextStartedActivity().getStringExtra("userslist"));
    }

    @Test
    public void aScrolledRowShowsOnlyItsOwnUser() throws Exception {
        // Nine distinct users followed by user 3 twenty times, 29 ids in all, so the rows near the
        // end all belong to user 3 while the first rows show others.
        StringBuilder users = new StringBuilder("1,2,4,5,6,7,8,9,10");
        for (int i = 0; i < 20; i++) {
            users.append(",3");
        }
        Intent intent = new Intent().putExtra("levelname", "Level 1").putExtra("userslist", users.toString());
        DetailedLevelUsersActivity screen = Robolectric.buildActivity(DetailedLevelUsersActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // After the jump to the end, RecyclerView may reuse rows that were bound to earlier users.
        // Each row's name is recorded right after the scroll, before further answers arrive.
        list.scrollBy(0, 100000);
        final Map<View, String> shown = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.put(list.getChildAt(i), ((TextView) list.getChildAt(i).findViewById(R.id.nametv)).getText().toString());
        }
        // At every step each recorded row must show either the name it had or user 3's name, never
        // another user's. The loop ends once every row shows user 3.
        stepUntil(() -> {
            boolean done = true;
            for (Map.Entry<View, String> row : shown.entrySet()) {
                String name = ((TextView) row.getKey().findViewById(R.id.nametv)).getText().toString();
                assertTrue(name, name.equals(row.getValue()) || name.equals("Chen Li"));
                done &= name.equals("Chen Li");
            }
            return done;
        });
    }

    @Test
    public void aUserWithNoNetworkSeesZeroAndNoIcons() throws Exception {
        // User 10 referred nobody and no user names 10 as referrer, so every level is empty.
        // ApiStandIn sends the text null for each level's earnings and answers each network
        // request with 404 and status 0, yet the screen must show 0.
        final ReferrealCodeEarnActivity activity = openReferEarn("10");
        waitUntil(() -> text(activity, R.id.active1).equals("0") && text(activity, R.id.active10).equals("0"));
        assertEquals("0", text(activity, R.id.tv_network));
        assertEquals("0", text(activity, R.id.ruppees1));
        assertEquals(View.GONE, activity.findViewById(R.id.img1).getVisibility());
    }

    @Test
    public void anUnknownUserSeesTheServersMessage() throws Exception {
        // No user 999 exists, so the network request gets a 400 whose msg the screen is expected
        // to show as a toast.
        openReferEarn("999");
        waitUntil(() -> "No user with id 999".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Looks view ids up by name so the loop can reach ruppees1 to ruppees10, active1 to active10
     * and img1 to img10. getIdentifier returns 0 for a name that does not exist.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.milarix.moneyplus");
    }
}
