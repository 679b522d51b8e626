/*
 * Binds a fixed list of VideoModel entries to video rows that show title, thumbnail, like count
 * and view count, with a heart button and a tappable card. Liked state lives only in likedVideos
 * for this adapter. A first heart tap adds the video id and sends a like request through the
 * app-wide Volley queue, and parseLikeCount turns the JSON reply into toasts. Card taps go to the
 * OnItemClickListener set by setOnItemClickListener, if one is set. The list is the caller's own
 * ArrayList, and this adapter never adds to it or removes from it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.milarix.moneyplus.Model.VideoModel;
import com.milarix.moneyplus.MyApplication;
import com.milarix.moneyplus.R;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerViewAdpater extends RecyclerView.Adapter<RecyclerViewAdpater.ViewHolder> {

    /**
     * Video ids liked in this adapter, held only in memory and read at bind time to choose the
     * heart icon.
     */
    private HashSet<String> likedVideos = new HashSet<String>();
    ArrayList<VideoModel> videoList;
    /**
     * Overwritten by each onCreateViewHolder call, so it holds just the last holder created.
     */
    ViewHolder viewHolder1;
    Context context;
    View view1;

    public RecyclerViewAdpater(Context context, ArrayList<VideoModel> videoList) {
        try {
            this.videoList = videoList;
            this.context = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        try {
            view1 = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_video, viewGroup, false);
            viewHolder1 = new ViewHolder(view1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder1; // view stored in ViewHolder s object return
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final VideoModel myModelClass = videoList.get(position);

        // The view count is a string here, so only the exact text "0" hides the label; "15" shows
        // as "15 Views".
        if(myModelClass.getView().equals("0")){
            viewHolder.view_count.setVisibility(View.GONE);
        } else {
            viewHolder.view_count.setVisibility(View.VISIBLE);
            viewHolder.view_count.setText(myModelClass.getView() + " Views");

        }

        // Set from likedVideos on every bind so a recycled holder shows this video's state, not
        // the previous video's.
        viewHolder.listmore.setImageDrawable(context.getResources().getDrawable(likedVideos.contains(myModelClass.getVid()) ? R.drawable.like_red : R.drawable.heart));
        viewHolder.listmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A first tap likes the video and sends the request; a later tap only forgets the
                // id locally and sends no request.
                if (!likedVideos.contains(myModelClass.getVid())) {
                    viewHolder.listmore.setImageDrawable(context.getResources().getDrawable(R.drawable.like_red));
                    likedVideos.add(myModelClass.getVid());
                    String url = "http://videoapp.example/admin_panel/api/video_like_count?api_key=YOUR_API_KEY&video_id=" + myModelClass.getVid();
                    makeJsonObjectRequest(url);

                } else {
                    viewHolder.listmore.setImageDrawable(context.getResources().getDrawable(R.drawable.heart));
                    likedVideos.remove(myModelClass.getVid());
                }
                // Rebinds all rows so every heart is redrawn from likedVideos.
                notifyDataSetChanged();
            }
        });

        // Appending "" turns the value into text, so setText never receives a number that it would
        // read as a resource id.
        viewHolder.like_count.setText(myModelClass.getLikes() + "");
        viewHolder.videotitle.setText(myModelClass.getVideo_title() + "");

        viewHolder.videocard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Passes the tapped card view and the position captured at bind time.
                    mListener.onItemClick(view, position);
                }
            }
        });

        // With no thumbnail no load is started, so the poster keeps whatever image the recycled
        // view last held.
        if(myModelClass.getVideo_thumbnail() != null){
            try {
                Glide.with(context)
                        .load("http://videoapp.example/admin_panel/images/" + myModelClass.getVideo_thumbnail())
                        .into(viewHolder.mPosterImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public int getItemCount() {
        // Size of the caller's list; rows the caller adds later appear only after the caller
        // notifies the adapter.
        return videoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView videotitle;
        ImageView mPosterImg;
        LinearLayout videocard;
        LinearLayout adContainer;
        ImageView listmore;
        TextView like_count, view_count;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            view_count = (TextView) itemView.findViewById(R.id.view_count);
            like_count = (TextView) itemView.findViewById(R.id.like_count);
            videotitle = itemView.findViewById(R.id.videotitle);
            mPosterImg = itemView.findViewById(R.id.imgThumbVideo);
            videocard = itemView.findViewById(R.id.videocard);
            listmore = itemView.findViewById(R.id.listmore);

        }
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Builds the like request as a GET with a 5000 ms initial timeout and Volley's default retries
     * and backoff; a failure shows the error text as a short toast.
     */
    private void makeJsonObjectRequest(String url) {

        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("RESPONSE", response);
                        parseLikeCount(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("tagg", "Error: " + error.getMessage());
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getAppInstance().addToRequestQueue(postRequest);
    }

    private void parseLikeCount(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            // Each element of ALL_IN_ONE_VIDEO produces a long toast with its message; a missing
            // key ends parsing in the catch, which only logs.
            JSONArray jsonarray = jObj.getJSONArray("ALL_IN_ONE_VIDEO");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobj = jsonarray.getJSONObject(i);

                String likes = jsonobj.getString("likes");
                String status = jsonobj.getString("status");
                String message = jsonobj.getString("message");

                if (status.equalsIgnoreCase("Successfully Liked!")) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            Log.e("tagg", "Json parsing error: " + e.getMessage());
        }
    }
}
