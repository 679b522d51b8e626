/*
 * Hosts the all-videos list in the container and wires four buttons, each opening its own screen.
 * It also receives the PaginationAdapterCallback retry and hands it on to that fragment, which
 * keeps the page number and sends the request.
 */
package com.milarix.moneyplus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.milarix.moneyplus.Adapter.PaginationAdapterCallback;
import com.milarix.moneyplus.Fragment.VideosFragment;
import com.milarix.moneyplus.R;

public class BottomMainActivity extends AppCompatActivity implements PaginationAdapterCallback {
    /**
     * Static, so the layout is reachable without an instance; it holds the one from the most
     * recent onCreate.
     */
    public static LinearLayout linearlay;
    VideosFragment videosFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_main);
        linearlay = (LinearLayout) findViewById(R.id.linearlay);
        videosFragment = new VideosFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, videosFragment).commit();
        openOnClick(R.id.btn_recent, RecentVideosActivity.class);
        openOnClick(R.id.btn_redeem, RedeemHistoryActivity.class);
        openOnClick(R.id.btn_transactions, TransactionActivity.class);
        openOnClick(R.id.btn_refer, ReferrealCodeEarnActivity.class);
    }

    /**
     * The parameter is final because the anonymous listener captures it; each click starts a fresh
     * screen with no extras.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BottomMainActivity.this, screen));
            }
        });
    }

    @Override
    public void retryPageLoad() {
        videosFragment.retryPageLoad();
    }
}
