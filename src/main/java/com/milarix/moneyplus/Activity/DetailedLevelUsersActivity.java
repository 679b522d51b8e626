/*
 * Shows the user ids of one referral level, taken from intent extras, as a list under the level's
 * name.
 */
package com.milarix.moneyplus.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.milarix.moneyplus.Adapter.DetailsUsersAdapter;
import com.milarix.moneyplus.R;

import java.util.Arrays;
import java.util.List;

/**
 * The users of one level of the referral network. "userslist" is the text that
 * ReferrealCodeEarnActivity builds, such as "12,15".
 */
public class DetailedLevelUsersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        setTitle(getIntent().getStringExtra("levelname"));
        // split drops trailing empty parts, so "12,15," gives two ids, while "" gives one empty
        // id; Arrays.asList is fixed-size, so adding to or removing from this list throws.
        List<String> users = Arrays.asList(getIntent().getStringExtra("userslist").split(","));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new DetailsUsersAdapter(this, users));
    }
}
