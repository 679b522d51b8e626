/*
 * Shows the signed-in user's referral network across ten levels. On create and on each
 * swipe-to-refresh it queues one GET for the profile, whose fields fill the network size, total
 * earnings and per-level amounts. It also queues one POST per level from 1 to 11; each answer sets
 * that level's user count, reveals its arrow image and replaces entry level-1 of arrayList with
 * the status, count and comma-joined user ids. Each arrow's click listener reads the same entry to
 * open the detail screen, so the list is filled with eleven placeholders before any request is
 * queued. Volley delivers responses on the main thread, so the listeners update views directly.
 */
package com.milarix.moneyplus.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.milarix.moneyplus.Model.LevelUsersModel;
import com.milarix.moneyplus.MyApplication;
import com.milarix.moneyplus.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferrealCodeEarnActivity extends AppCompatActivity {
    /**
     * Arrow image per level; imgN opens the detail screen for level N and stays hidden until a
     * response for that level reports a non-zero user count.
     */
    ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10;
    /**
     * Per-level earnings amounts, filled only by parseUserProfile; a server value of "null" is
     * shown as "0".
     */
    TextView ruppees1, ruppees2, ruppees3, ruppees4, ruppees5, ruppees6, ruppees7, ruppees8, ruppees9, ruppees10;
    /**
     * Per-level user counts, each written by the requestLevelUsers call that received it as its
     * TextView.
     */
    TextView active1, active2, active3, active4, active5, active6, active7, active8, active9, active10;
    /**
     * The ten level rows are only looked up here. linearlayreferrel is made visible at the start
     * of each load and hidden by the level-11 call when that request is queued.
     */
    LinearLayout level1, level2, level3, level4, level5, level6, level7, level8, level9, level10, linearlayreferrel;
    TextView totalearningleveltv, tv_network;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read from the "prefs" store in onCreate; "0" when no id was saved, and that value is then
     * sent to both endpoints.
     */
    String userid;
    /**
     * Indexed by level minus one, so index 0 is level 1 and index 10 is level 11. Responses
     * replace entries with set, which needs all eleven slots to exist first.
     */
    ArrayList<LevelUsersModel> arrayList = new ArrayList<LevelUsersModel>();

    /**
     * Binds the views, wires the arrow clicks and refresh gesture, fills the placeholder list,
     * then runs the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referreal_code_earn);
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        userid = prefs.getString("userid", "0");
        linearlayreferrel = (LinearLayout) findViewById(R.id.linearlayreferrel);
        totalearningleveltv = (TextView) findViewById(R.id.totalearningleveltv);
        tv_network = (TextView) findViewById(R.id.tv_network);
        level1 = (LinearLayout) findViewById(R.id.level1);
        level2 = (LinearLayout) findViewById(R.id.level2);
        level3 = (LinearLayout) findViewById(R.id.level3);
        level4 = (LinearLayout) findViewById(R.id.level4);
        level5 = (LinearLayout) findViewById(R.id.level5);
        level6 = (LinearLayout) findViewById(R.id.level6);
        level7 = (LinearLayout) findViewById(R.id.level7);
        level8 = (LinearLayout) findViewById(R.id.level8);
        level9 = (LinearLayout) findViewById(R.id.level9);
        level10 = (LinearLayout) findViewById(R.id.level10);


        active1 = (TextView) findViewById(R.id.active1);
        active2 = (TextView) findViewById(R.id.active2);
        active3 = (TextView) findViewById(R.id.active3);
        active4 = (TextView) findViewById(R.id.active4);
        active5 = (TextView) findViewById(R.id.active5);
        active6 = (TextView) findViewById(R.id.active6);
        active7 = (TextView) findViewById(R.id.active7);
        active8 = (TextView) findViewById(R.id.active8);
        active9 = (TextView) findViewById(R.id.active9);
        active10 = (TextView) findViewById(R.id.active10);

        ruppees1 = (TextView) findViewById(R.id.ruppees1);
        ruppees2 = (TextView) findViewById(R.id.ruppees2);
        ruppees3 = (TextView) findViewById(R.id.ruppees3);
        ruppees4 = (TextView) findViewById(R.id.ruppees4);
        ruppees5 = (TextView) findViewById(R.id.ruppees5);
        ruppees6 = (TextView) findViewById(R.id.ruppees6);
        ruppees7 = (TextView) findViewById(R.id.ruppees7);
        ruppees8 = (TextView) findViewById(R.id.ruppees8);
        ruppees9 = (TextView) findViewById(R.id.ruppees9);
        ruppees10 = (TextView) findViewById(R.id.ruppees10);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        img5 = (ImageView) findViewById(R.id.img5);
        img6 = (ImageView) findViewById(R.id.img6);
        img7 = (ImageView) findViewById(R.id.img7);
        img8 = (ImageView) findViewById(R.id.img8);
        img9 = (ImageView) findViewById(R.id.img9);
        img10 = (ImageView) findViewById(R.id.img10);

        // Arrows start hidden because a level's users can only be opened once its response shows a
        // non-zero count. A refresh does not hide them again, so an arrow shown earlier stays
        // visible.
        img1.setVisibility(View.GONE);
        img2.setVisibility(View.GONE);
        img3.setVisibility(View.GONE);
        img4.setVisibility(View.GONE);
        img5.setVisibility(View.GONE);
        img6.setVisibility(View.GONE);
        img7.setVisibility(View.GONE);
        img8.setVisibility(View.GONE);
        img9.setVisibility(View.GONE);
        img10.setVisibility(View.GONE);

        // Each arrow sends its level's comma-joined id string under "userslist" and a label under
        // "levelname". Index 0 here matches the set at index parseInt("1") - 1 in
        // requestLevelUsers.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReferrealCodeEarnActivity.this, DetailedLevelUsersActivity.class);
                intent.putExtra("userslist",arrayList.get(0).getUsersid());
                intent.putExtra("levelname","Level 1");
                startActivity(intent);
            }
        });

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReferrealCodeEarnActivity.this, DetailedLevelUsersActivity.class);
                intent.putExtra("userslist",arrayList.get(1).getUsersid());
                intent.putExtra("levelname","Level 2");
                startActivity(intent);
            }
        });
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReferrealCodeEarnActivity.this, DetailedLevelUsersActivity.class);
                intent.putExtra("userslist",arrayList.get(2).getUsersid());
                intent.putExtra("levelname","Level 3");
                startActivity(intent);
            }
        });
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReferrealCodeEarnActivity.this, DetailedLevelUsersActivity.class);
                intent.putExtra("userslist",arrayList.get(3).getUsersid());
                intent.putExtra("levelname","Level 4");
                startActivity(intent);
            }
        });
        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReferrealCodeEarnActivity.this, DetailedLevelUsersActivity.class);
                intent.putExtra("userslist",arrayList.get(4).getUsersid());
                intent.putExtra("levelname","Level 5");
                startActivity(intent);
            }
        });
        img6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReferrealCodeEarnActivity.this, DetailedLevelUsersActivity.class);
                intent.putExtra("userslist",arrayList.get(5).getUsersid());
                intent.putExtra("levelname","Level 6");
                startActivity(intent);
            }
        });
        img7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReferrealCodeEarnActivity.this, DetailedLevelUsersActivity.class);
                intent.putExtra("userslist",arrayList.get(6).getUsersid());
                intent.putExtra("levelname","Level 7");
                startActivity(intent);
            }
        });
        img8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReferrealCodeEarnActivity.this, DetailedLevelUsersActivity.class);
                intent.putExtra("userslist",arrayList.get(7).getUsersid());
                intent.putExtra("levelname","Level 8");
                startActivity(intent);
            }
        });
        img9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReferrealCodeEarnActivity.this, DetailedLevelUsersActivity.class);
                intent.putExtra("userslist",arrayList.get(8).getUsersid());
                intent.putExtra("levelname","Level 9");
                startActivity(intent);
            }
        });
        img10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReferrealCodeEarnActivity.this, DetailedLevelUsersActivity.class);
                intent.putExtra("userslist",arrayList.get(9).getUsersid());
                intent.putExtra("levelname","Level 10");
                startActivity(intent);
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);

        // A refresh repeats the same profile request and eleven level requests as onCreate. The
        // loaded answers overwrite the texts and list entries from the previous load.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                linearlayreferrel.setVisibility(View.VISIBLE);
                String URL = "http://rewards-api.example/admin_panel/api/get_user_profile?id=" + userid;
                makeJsonObjectRequest(URL);
                requestLevelUsers("1", active1, img1);
                requestLevelUsers("2", active2, img2);
                requestLevelUsers("3", active3, img3);
                requestLevelUsers("4", active4, img4);
                requestLevelUsers("5", active5, img5);
                requestLevelUsers("6", active6, img6);
                requestLevelUsers("7", active7, img7);
                requestLevelUsers("8", active8, img8);
                requestLevelUsers("9", active9, img9);
                requestLevelUsers("10", active10, img10);
                // New throwaway views are made on every refresh, so the level-11 count never
                // reaches the screen.
                requestLevelUsers("11", new TextView(ReferrealCodeEarnActivity.this), new ImageView(ReferrealCodeEarnActivity.this));
                // The spinner is stopped as soon as the requests are queued, not when their
                // responses arrive.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // one entry for each level, which its response replaces when it comes
        arrayList.add(new LevelUsersModel("1", "1", "1"));
        arrayList.add(new LevelUsersModel("2", "1", "1"));
        arrayList.add(new LevelUsersModel("3", "1", "1"));
        arrayList.add(new LevelUsersModel("4", "1", "1"));
        arrayList.add(new LevelUsersModel("5", "1", "1"));
        arrayList.add(new LevelUsersModel("6", "1", "1"));
        arrayList.add(new LevelUsersModel("7", "1", "1"));
        arrayList.add(new LevelUsersModel("8", "1", "1"));
        arrayList.add(new LevelUsersModel("9", "1", "1"));
        arrayList.add(new LevelUsersModel("10", "1", "1"));
        arrayList.add(new LevelUsersModel("11", "1", "1"));
        // This load sequence duplicates the refresh listener's body, so a change to one should be
        // mirrored in the other.
        linearlayreferrel.setVisibility(View.VISIBLE);
        String URL = "http://rewards-api.example/admin_panel/api/get_user_profile?id=" + userid;
        makeJsonObjectRequest(URL);
        requestLevelUsers("1", active1, img1);
        requestLevelUsers("2", active2, img2);
        requestLevelUsers("3", active3, img3);
        requestLevelUsers("4", active4, img4);
        requestLevelUsers("5", active5, img5);
        requestLevelUsers("6", active6, img6);
        requestLevelUsers("7", active7, img7);
        requestLevelUsers("8", active8, img8);
        requestLevelUsers("9", active9, img9);
        requestLevelUsers("10", active10, img10);
        // level 11 has no row on the screen: its count goes to views that are not shown
        requestLevelUsers("11", new TextView(this), new ImageView(this));

    }

    /**
     * Queues a GET whose raw string body goes to parseUserProfile. A failure is only logged, so
     * the earnings texts keep whatever they showed before.
     */
    private void makeJsonObjectRequest(String URL) {

        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                parseUserProfile(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests go through the queue held by the application singleton rather than one owned by
        // this activity.
        MyApplication.getAppInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Parses the user profile response and shows the network size and the earnings per level
     */
    private void parseUserProfile(String response) {
        // Local names follow the levels, but the JSON keys for levels six and ten are
        // "six_level_earn" and "ten_level_earn".
        String totallevelearning, first_level_earn, second_level_earn, third_level_earn, four_level_earn, fifth_level_earn,
                sixth_level_earn, seven_level_earn, eight_level_earn, nine_level_earn, tenth_level_earn, network;
        try {
            JSONObject jObj = new JSONObject(response);
            // The profile must be the first element of the "ALL_IN_ONE_VIDEO" array. An empty
            // array or a missing key throws JSONException, which the catch below only logs.
            JSONObject profile = jObj.getJSONArray("ALL_IN_ONE_VIDEO").getJSONObject(0);

            // Each getString throws if its key is absent. Because every read comes before the
            // first setText, a profile missing any of these keys leaves all the views unchanged.
            profile.getString("id");
            profile.getString("login_type");
            profile.getString("name");
            profile.getString("email");
            profile.getString("phone");
            profile.getString("wallet");
            network = profile.getString("network");

            totallevelearning = profile.getString("totallevelearning");
            first_level_earn = profile.getString("first_level_earn");
            second_level_earn = profile.getString("second_level_earn");
            third_level_earn = profile.getString("third_level_earn");
            four_level_earn = profile.getString("four_level_earn");
            fifth_level_earn = profile.getString("fifth_level_earn");
            sixth_level_earn = profile.getString("six_level_earn");
            seven_level_earn = profile.getString("seven_level_earn");
            eight_level_earn = profile.getString("eight_level_earn");
            nine_level_earn = profile.getString("nine_level_earn");
            tenth_level_earn = profile.getString("ten_level_earn");
            profile.getString("code");
            profile.getString("status");
            // The total is written as received. The network size and amounts below are checked
            // against the text "null" first.
            totalearningleveltv.setText(totallevelearning);
            // the server sends the text "null" for missing values
            if (network.equalsIgnoreCase("null")) {
                tv_network.setText("0");
            } else {
                tv_network.setText(network);
            }
            if (first_level_earn.equalsIgnoreCase("null")) {
                ruppees1.setText("0");
            } else {
                ruppees1.setText(first_level_earn);
            }
            if (first_level_earn.equalsIgnoreCase("null")) {
                ruppees1.setText("0");
            } else {
                ruppees1.setText(first_level_earn);
            }

            // The same null-to-zero pattern repeats for levels two to ten. For example, a
            // second_level_earn of "null" shows "0", while "25" shows "25".
            if (second_level_earn.equalsIgnoreCase("null")) {
                ruppees2.setText("0");
            } else {
                ruppees2.setText(second_level_earn);
            }
            if (third_level_earn.equalsIgnoreCase("null")) {
                ruppees3.setText("0");
            } else {
                ruppees3.setText(third_level_earn);
            }
            if (four_level_earn.equalsIgnoreCase("null")) {
                ruppees4.setText("0");
            } else {
                ruppees4.setText(four_level_earn);
            }
            if (fifth_level_earn.equalsIgnoreCase("null")) {
                ruppees5.setText("0");
            } else {
                ruppees5.setText(fifth_level_earn);
            }
            if (sixth_level_earn.equalsIgnoreCase("null")) {
                ruppees6.setText("0");
            } else {
                ruppees6.setText(sixth_level_earn);
            }
            if (seven_level_earn.equalsIgnoreCase("null")) {
                ruppees7.setText("0");
            } else {
                ruppees7.setText(seven_level_earn);
            }
            if (eight_level_earn.equalsIgnoreCase("null")) {
                ruppees8.setText("0");
            } else {
                ruppees8.setText(eight_level_earn);
            }
            if (nine_level_earn.equalsIgnoreCase("null")) {
                ruppees9.setText("0");
            } else {
                ruppees9.setText(nine_level_earn);
            }
            if (tenth_level_earn.equalsIgnoreCase("null")) {
                ruppees10.setText("0");
            } else {
                ruppees10.setText(tenth_level_earn);
            }

        } catch (JSONException e) {
            Log.e("tagg", "Json parsing error: " + e.getMessage());
        }

    }


    /**
     * Posts the user id and level as form fields. The response writes the count into tv, may
     * reveal iv, and stores the result at arrayList index level-1, so level must be a decimal
     * string from "1" to "11".
     */
    private void requestLevelUsers(final String level, final TextView tv, final ImageView iv) {
        // the request for the last level hides the loading layout
        if (level.equalsIgnoreCase("11")) {
            linearlayreferrel.setVisibility(View.GONE);
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "http://rewards-api.example/admin_panel/api/post_user_network", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    JSONObject jObj = new JSONObject(response);
                    // The success body is an object whose "ALL_IN_ONE_VIDEO" member is itself an
                    // object, unlike the profile response, where that key holds an array.
                    JSONObject levelUsers = jObj.getJSONObject("ALL_IN_ONE_VIDEO");
                    // Both numbers are turned into strings, so the zero test below compares
                    // against "0" as text.
                    String status = levelUsers.getInt("status") + "";
                    String usersno = levelUsers.getInt("total_user") + "";
                    tv.setText(usersno);
                    Log.e("statuuus", "Level" + level + "  " + status + "  " + usersno);
                    String userIds = null;
                    // With a count of "0", userIds stays null and the arrow is left as it was. A
                    // non-zero count with an empty id array also leaves userIds null.
                    if (!usersno.equalsIgnoreCase("0")) {
                        iv.setVisibility(View.VISIBLE);
                        for (int i = 0; i < levelUsers.getJSONArray("refferal_user_id").length(); i++) {
                            // Builds a comma-separated list without a leading comma. For ids [5,
                            // 9, 12]: null becomes "5", then "5,9", then "5,9,12".
                            userIds = (userIds == null ? "" : userIds + ",") + levelUsers.getJSONArray("refferal_user_id").get(i);//getting value from list

                        }
                    }
                    Log.e("statuuus", "Level" + level + "  " + status + "  " + usersno + " " + userIds);
                    // For level "3" this stores at index 2, the entry img3's listener reads. A
                    // JSONException before this line leaves the previous entry in place.
                    arrayList.set(Integer.parseInt(level) - 1, new LevelUsersModel(status, usersno, userIds));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Volley routes every non-2xx status here, so the handling below is split by status
            // code.
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // A 404 from this endpoint still carries the same JSON as a success, so its body
                // is parsed and applied exactly as in onResponse. That keeps a level's count and
                // list entry current even when the server answers with this status.
                if (networkResponse != null && networkResponse.statusCode == 404) {
                    try {
                        // The charset comes from the response headers, with UTF-8 used when none
                        // is given.
                        String responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                        Log.e("responseeee", responseBody);
                        JSONObject levelUsers = new JSONObject(responseBody).getJSONObject("ALL_IN_ONE_VIDEO");

                        String status = levelUsers.getInt("status") + "";
                        String usersno = levelUsers.getInt("total_user") + "";
                        tv.setText(usersno);
                        Log.e("statuuus", "Level" + level + "  " + status + "  " + usersno);
                        String userIds = null;
                        if (!usersno.equalsIgnoreCase("0")) {
                            iv.setVisibility(View.VISIBLE);
                            for (int i = 0; i < levelUsers.getJSONArray("refferal_user_id").length(); i++) {
                                userIds = (userIds == null ? "" : userIds + ",") + levelUsers.getJSONArray("refferal_user_id").get(i);//getting value from list

                            }
                        }
                        Log.e("statuuus", "Level" + level + "  " + status + "  " + usersno + " " + userIds);
                        arrayList.set(Integer.parseInt(level) - 1, new LevelUsersModel(status, usersno, userIds));

                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }
                // This block runs for every error with a response, including a 404 already handled
                // above. Only a 400 shows a toast; other codes and errors without a response, such
                // as timeouts, show nothing.
                try {

                    if (error.networkResponse != null) {
                        int errorCode = error.networkResponse.statusCode;

                        if (error.networkResponse.data != null) {
                            String body = new String(error.networkResponse.data, "UTF-8");
                            if (errorCode == 400) {
                                // A 400 body is expected to hold a "msg" string, which is shown as
                                // is. If that body is not JSON or lacks "msg", the catch below
                                // shows a generic toast instead.
                                String er = new JSONObject(body).getString("msg");//to get our custom message directly.
                                Toast.makeText(getApplicationContext(), er, Toast.LENGTH_SHORT).show();
                                Log.d("TAG", "error message" + er);
                            }

                        }

                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    Log.e("TAG", "UNKNOWN ERROR :" + e.getMessage());
                    Toast.makeText(getApplicationContext(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }

            }
        }) {


            /**
             * Passing the user id and the level as form parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", userid);
                params.put("level", level);
                return params;
            }

        };

        // Adding request to request queue
        MyApplication.getAppInstance().addToRequestQueue(strReq);

    }

}
