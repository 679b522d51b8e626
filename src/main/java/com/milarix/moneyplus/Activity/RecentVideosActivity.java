/*
 * Shows the newest videos one page at a time and opens the player for a tapped one. loadPage sets
 * the loading flag, adds the adapter's footer and sends the request; scrolling to the last row
 * asks for the next page while the flag is clear and pages remain. On a good response the footer
 * goes and the page is appended; on a failure the adapter is told to show its retry footer, and
 * retryPageLoad, the PaginationAdapterCallback method, asks for the same page again.
 */
package com.milarix.moneyplus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.milarix.moneyplus.Adapter.PaginationAdapterCallback;
import com.milarix.moneyplus.Adapter.PaginationAdapterRecentVideos;
import com.milarix.moneyplus.Model.Videoresult;
import com.milarix.moneyplus.MyApplication;
import com.milarix.moneyplus.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newest videos first, ten a page, paged as the main list is.
 */
public class RecentVideosActivity extends AppCompatActivity implements PaginationAdapterCallback {
    private int currentPage = 1;
    /**
     * Zero until the first response, so no scroll can ask for page 2 before then; each response
     * overwrites it.
     */
    private int totalPages;
    /**
     * Stays true after a failed page, so scrolling cannot move on to the next page until
     * retryPageLoad succeeds.
     */
    private boolean isLoading = false;
    PaginationAdapterRecentVideos adapter;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        adapter = new PaginationAdapterRecentVideos(this);
        adapter.setOnClickListenerItem(new PaginationAdapterRecentVideos.OnClickListenerItem() {
            @Override
            public void onClickedItem(int position) {
                Videoresult result = adapter.getItem(position);
                Intent intent = new Intent(RecentVideosActivity.this, UrlViewMainActivity.class);
                // The player reads the video address from "audio"; viewcount goes as an int, which
                // the player reads with getIntExtra.
                intent.putExtra("audio", result.getVideo_url());
                intent.putExtra("video_id", result.getVid());
                intent.putExtra("name", result.getVideo_title());
                intent.putExtra("thumbnailimg", result.getVideo_thumbnail());
                intent.putExtra("likecount", result.getLikes());
                intent.putExtra("viewcount", result.getView());
                intent.putExtra("downloadcount", result.getDown());
                startActivity(intent);
            }
        });
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With 10 rows and no footer the count is 10, so the load starts once row 9 is the
                // last visible; while a footer is shown the flag is already set.
                if (!isLoading && currentPage < totalPages
                        && linearLayoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    // Raised before loadPage, as retryPageLoad builds its address from
                    // currentPage.
                    currentPage += 1;
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        isLoading = true;
        adapter.addLoadingFooter();
        retryPageLoad();
    }

    /**
     * Requests the current page again; the footer is already there.
     */
    @Override
    public void retryPageLoad() {
        StringRequest request = new StringRequest(Request.Method.GET,
                "http://videoapp.example/admin_panel/api/get_recent_videos?api_key=YOUR_API_KEY&page=" + currentPage,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            JSONArray jarr = jObj.getJSONArray("ALL_IN_ONE_VIDEO");
                            List<Videoresult> videos = new ArrayList<>();
                            for (int i = 0; i < jarr.length(); i++) {
                                videos.add(new Videoresult(jarr.getJSONObject(i)));
                            }
                            // Read after every item has parsed, so a bad item or a missing total
                            // changes neither the adapter nor the page count, and the retry footer
                            // shows instead.
                            totalPages = jObj.getInt("total_pages");
                            // The footer goes before addAll so the new videos follow the last real
                            // row.
                            adapter.removeLoadingFooter();
                            adapter.addAll(videos);
                            isLoading = false;
                        } catch (JSONException e) {
                            adapter.showRetry(true, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                adapter.showRetry(true, error.getMessage());
            }
        });
        MyApplication.getAppInstance().addToRequestQueue(request);
    }
}
