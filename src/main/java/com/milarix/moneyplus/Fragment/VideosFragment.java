/*
 * Shows category 0, all videos, page by page in a list that it inflates as its whole view.
 * loadPage sets isLoading, adds the adapter's footer and requests currentPage; when the list is
 * scrolled to its last row and TotalPages is above currentPage, the next page follows. A good
 * response replaces the footer with the page's videos and clears the flag; a bad one asks the
 * adapter for its retry footer, and retryPageLoad, which the hosting activity calls, sends the
 * same page again.
 */
package com.milarix.moneyplus.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.milarix.moneyplus.Adapter.VideosPageAdapter;
import com.milarix.moneyplus.Model.Videoresult;
import com.milarix.moneyplus.MyApplication;
import com.milarix.moneyplus.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All videos (category 0), ten a page. The next page loads when the list is scrolled to its end,
 * with the adapter's footer showing while it loads and its retry footer when it fails.
 */
public class VideosFragment extends Fragment {
    /**
     * Static, so it holds the total from the last page response of any instance of this fragment,
     * and 0 before any.
     */
    public static int TotalPages;
    private static final int CATEGORY_ALL = 0;
    private int currentPage = 1;
    private boolean isLoading = false;
    VideosPageAdapter adapter;
    LinearLayoutManager linearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be the RecyclerView itself for this cast; false leaves attaching
        // to the fragment manager.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.list_screen, container, false);
        adapter = new VideosPageAdapter(getActivity(), CATEGORY_ALL, "All");
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: page 1 of 3 loaded, 10 rows, row 9 last visible, flag clear, so page 2
                // is requested.
                if (!isLoading && currentPage < TotalPages
                        && linearLayoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    currentPage += 1;
                    loadPage();
                }
            }
        });
        loadPage();
        return recyclerView;
    }

    private void loadPage() {
        isLoading = true;
        adapter.addLoadingFooter();
        retryPageLoad();
    }

    /**
     * Requests the current page again; the footer is already there.
     */
    public void retryPageLoad() {
        StringRequest request = new StringRequest(Request.Method.GET,
                "http://videos.example/admin_panel/api/get_category_videos?api_key=YOUR_API_KEY&cat_id="
                        + CATEGORY_ALL + "&page=" + currentPage, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jarr = jObj.getJSONArray("ALL_IN_ONE_VIDEO");
                    List<Videoresult> videos = new ArrayList<>();
                    for (int i = 0; i < jarr.length(); i++) {
                        videos.add(new Videoresult(jarr.getJSONObject(i)));
                    }
                    // Only set after every item has parsed, so a bad page leaves the count and the
                    // list as they were.
                    TotalPages = jObj.getInt("total_pages");
                    adapter.removeLoadingFooter();
                    adapter.addAll(videos);
                    // A failure never reaches here, so the flag stays set and scrolling stops
                    // until a retry succeeds.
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
