/*
 * Loads the signed-in user's transactions once, when the screen opens. The id stored under
 * "userid" in the "prefs" preferences picks whose; each element of the response array becomes a
 * TransactionModel appended to the list the adapter was built with, and one notifyDataSetChanged
 * redraws it. Failures are written to the log only, so the screen then stays empty.
 */
package com.milarix.moneyplus.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.milarix.moneyplus.Adapter.TransactionAdapter;
import com.milarix.moneyplus.Model.TransactionModel;
import com.milarix.moneyplus.MyApplication;
import com.milarix.moneyplus.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's transactions.
 */
public class TransactionActivity extends AppCompatActivity {
    /**
     * Passed to the adapter's constructor, and filled in place by the response.
     */
    ArrayList<TransactionModel> arrayListtransaction = new ArrayList<TransactionModel>();
    TransactionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // Falls back to "0" when nobody has signed in, and that id goes in the request as it is.
        String userid = prefs.getString("userid", "0");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransactionAdapter(this, arrayListtransaction);
        recyclerView.setAdapter(adapter);

        StringRequest request = new StringRequest(Request.Method.GET,
                "http://rewards-api.example/admin_panel/api/get_transactions?id=" + userid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jarr = new JSONObject(response).getJSONArray("ALL_IN_ONE_VIDEO");
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jb = jarr.getJSONObject(i);
                        // Constructor order is type, date, money; getString throws when a key is
                        // absent, which ends the loop in the catch below.
                        arrayListtransaction.add(new TransactionModel(jb.getString("type"), jb.getString("date"),
                                jb.getString("money")));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Log.e("tagg", "Json parsing error: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error's message may be null, which prints as "null".
                VolleyLog.e("tagg", "Error: " + error.getMessage());
            }
        });
        MyApplication.getAppInstance().addToRequestQueue(request);
    }
}
