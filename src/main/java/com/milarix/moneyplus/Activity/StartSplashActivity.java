package com.milarix.moneyplus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.milarix.moneyplus.R;

public class StartSplashActivity extends AppCompatActivity {
    /**
     * Filled before the main screen starts, so readers find it set.
     */
    public static String interstital_ad_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstital_ad_id = getString(R.string.interstitial_ad_id);
        startActivity(new Intent(StartSplashActivity.this, BottomMainActivity.class));
        // Finished, so Back from the main screen does not return here.
        finish();
    }
}
