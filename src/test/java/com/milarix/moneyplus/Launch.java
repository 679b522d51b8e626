package com.milarix.moneyplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.milarix.moneyplus.Activity.BottomMainActivity;
import com.milarix.moneyplus.Activity.StartSplashActivity;
import com.milarix.moneyplus.Adapter.VideosPageAdapter;
import com.milarix.moneyplus.Model.Videoresult;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start example (mvn -q test -Dtest=Launch): does the host's part and no more. It starts the
 * API stand-in, points the proxy at it, signs user 1 in, launches the app's launcher activity,
 * follows it to the main screen and prints what that shows once its first page has loaded.
 */
public class Launch extends AppTestCase {

    @Test
    public void launch() throws Exception {
        signIn("1");
        StartSplashActivity splash = Robolectric.buildActivity(StartSplashActivity.class).setup().get();
        // The splash only records the main screen's intent; Robolectric does not launch it, so it
        // is replayed here by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        System.out.println(main.getTitle() + ", main screen:");
        VideosPageAdapter adapter = (VideosPageAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Videoresult video = adapter.getItem(i);
            System.out.println("  " + video.getVideo_title() + " | " + video.getLikes() + " likes"
                    + (video.getView() == 0 ? "" : " | " + video.getView() + " Views"));
        }
        StringBuilder buttons = new StringBuilder(" ");
        for (int id : new int[]{R.id.btn_recent, R.id.btn_redeem, R.id.btn_transactions, R.id.btn_refer}) {
            buttons.append(" [").append(((Button) main.findViewById(id)).getText()).append(']');
        }
        System.out.println(buttons);
    }
}
