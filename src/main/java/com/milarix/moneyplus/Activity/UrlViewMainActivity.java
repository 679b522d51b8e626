/*
 * Plays a video from the address in its intent and shows its title and counts, then fills a list
 * with page 1 of the category that VideosPageAdapter last stored, minus the video it was opened
 * with. play is the one path that sets the player and the texts, used both for the intent's video
 * and for a tapped row. Rows come from the same list the adapter holds, so a tap reads its model
 * by position.
 */
package com.milarix.moneyplus.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.milarix.moneyplus.Adapter.RecyclerViewAdpater;
import com.milarix.moneyplus.Adapter.VideosPageAdapter;
import com.milarix.moneyplus.Model.VideoModel;
import com.milarix.moneyplus.MyApplication;
import com.milarix.moneyplus.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player: plays the video it is opened with, and lists more videos of the category that was
 * opened last; tapping one of them plays it here.
 */
public class UrlViewMainActivity extends AppCompatActivity {
    VideoView videoView;
    TextView videotitle, like_count, view_count, download_count;
    /**
     * Also the adapter's data: the response fills it and the click handler reads it by position.
     */
    ArrayList<VideoModel> arrayList = new ArrayList<VideoModel>();
    RecyclerViewAdpater adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_view_main);
        videoView = (VideoView) findViewById(R.id.videoview);
        videotitle = (TextView) findViewById(R.id.videotitle);
        like_count = (TextView) findViewById(R.id.like_count);
        view_count = (TextView) findViewById(R.id.view_count);
        download_count = (TextView) findViewById(R.id.download_count);

        Intent intent = getIntent();
        // Final so the response listener can use it to leave the opened video out of the list.
        final String videoId = intent.getStringExtra("video_id");
        play(intent.getStringExtra("name"), intent.getStringExtra("audio"), intent.getStringExtra("likecount"),
                "" + intent.getIntExtra("viewcount", 0), intent.getStringExtra("downloadcount"));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerViewAdpater(this, arrayList);
        adapter.setOnItemClickListener(new RecyclerViewAdpater.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                VideoModel video = arrayList.get(position);
                // videoId is not changed here, so the list keeps hiding the first video, not the
                // one now playing.
                play(video.getVideo_title(), video.getVideo_url(), video.getLikes(), video.getView(), video.getDown());
            }
        });
        recyclerView.setAdapter(adapter);

        StringRequest request = new StringRequest(Request.Method.GET,
                "http://videoapp.example/admin_panel/api/get_category_videos?api_key=YOUR_API_KEY&cat_id="
                        + VideosPageAdapter.cateid + "&page=1", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jarr = new JSONObject(response).getJSONArray("ALL_IN_ONE_VIDEO");
                    for (int i = 0; i < jarr.length(); i++) {
                        VideoModel video = new VideoModel(jarr.getJSONObject(i));
                        // If the intent had no video_id, equals(null) is false for every row and
                        // all are listed.
                        if (!video.getVid().equals(videoId)) {
                            arrayList.add(video);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Log.e("tagg", "Json parsing error: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());
            }
        });
        MyApplication.getAppInstance().addToRequestQueue(request);
    }

    /**
     * Each call replaces all four texts and the video source, then starts playback at once; views
     * get " Views" appended, so "42" shows "42 Views".
     */
    private void play(String name, String url, String likes, String views, String downloads) {
        videotitle.setText(name);
        like_count.setText(likes);
        view_count.setText(views + " Views");
        download_count.setText(downloads);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }
}
