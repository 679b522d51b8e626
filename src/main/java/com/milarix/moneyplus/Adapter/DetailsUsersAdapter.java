/*
 * Shows a list of user profiles in a RecyclerView, one row per user id, and fills each row's name,
 * email and phone from the network. The adapter holds only the ids. Every bind queues a Volley GET
 * on the application-wide request queue, and the response listener parses the first element of the
 * ALL_IN_ONE_VIDEO array and writes the three fields into the holder. Texts are not cleared at
 * bind time, so a recycled row keeps its previous texts until the new response arrives.
 */
package com.milarix.moneyplus.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.milarix.moneyplus.MyApplication;
import com.milarix.moneyplus.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsUsersAdapter extends RecyclerView.Adapter<DetailsUsersAdapter.ViewHolder> {

    /**
     * User ids in display order; position i maps to row i and to the id sent in that row's
     * request.
     */
    List<String> userIds;
    /**
     * Holds only the most recently created holder; each onCreateViewHolder call overwrites it and
     * returns it.
     */
    ViewHolder viewHolder1;
    Context context;
    View view1;

    public DetailsUsersAdapter(Context context, List<String> userIds) {
        try {
            this.userIds = userIds;
            this.context = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public DetailsUsersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        try {
            // Inflated with the parent so the layout params apply, but with attachToRoot false
            // because RecyclerView attaches the row itself.
            view1 = LayoutInflater.from(context)
                    .inflate(R.layout.detailsofusers_layout, viewGroup, false);
            viewHolder1 = new DetailsUsersAdapter.ViewHolder(view1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder1; // view stored in ViewHolder s object return
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final DetailsUsersAdapter.ViewHolder viewHolder, final int i) {

        // The id is read at bind time, so each bind of a row, including a rebind after recycling,
        // fetches that profile again.
        StringRequest postRequest = new StringRequest(Request.Method.GET, "http://videoapp.example/admin_panel/api/get_user_profile?id=" + userIds.get(i),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("RESPONSE", response);

                        try {
                            JSONObject jObj = new JSONObject(response);
                            JSONArray jsonarray = jObj.getJSONArray("ALL_IN_ONE_VIDEO");
                            // Only the first array element is read; a missing key makes getString
                            // throw, which lands in the catch below and leaves the row's texts
                            // unchanged.
                            JSONObject jsonobj = jsonarray.getJSONObject(0);
                            String name = jsonobj.getString("name");
                            String email = jsonobj.getString("email");
                            String phone = jsonobj.getString("phone");

                            // the row may show another position by now
                            if (viewHolder.getAdapterPosition() == i) {
                                viewHolder.nametv.setText("" + name);
                                viewHolder.emailtv.setText("" + email);
                                viewHolder.phonenumtv.setText("" + phone);
                            }

                        } catch (JSONException e) {
                            Log.e("tagg", "Json parsing error: " + e.getMessage());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("tagg", "Error: " + error.getMessage());
                        // Shows Volley's error text as a short toast; the row keeps whatever text
                        // it already had.
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // 5000 ms initial timeout, with Volley's default retry count and backoff multiplier
        // applied to each retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getAppInstance().addToRequestQueue(postRequest);
    }

    @Override
    public int getItemCount() {
        // Row count equals the number of ids, so an empty list shows no rows and sends no
        // requests.
        return userIds.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView phonenumtv, emailtv, nametv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            phonenumtv = itemView.findViewById(R.id.phonenumtv);
            emailtv = itemView.findViewById(R.id.emailtv);
            nametv = itemView.findViewById(R.id.nametv);
        }
    }
}
