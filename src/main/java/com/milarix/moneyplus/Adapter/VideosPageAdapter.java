/*
 * Shows a paged list of videos in which the last entry can be an empty placeholder that acts as a
 * loading or retry footer, chosen through isLoadingAdded. Tapping a video makes
 * BottomMainActivity.linearlay visible, loads an interstitial ad, and opens UrlViewMainActivity
 * after the ad closes or, if no ad has been shown within 5 seconds, directly. The visibility of
 * linearlay is the shared flag that stops the ad listener and the delayed runnable from both
 * acting on one tap. Every path that opens the player first sends a view-count request, and
 * tapping an empty heart sends a like request. The Context passed to the constructor must also
 * implement PaginationAdapterCallback.
 */
package com.milarix.moneyplus.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.milarix.moneyplus.Activity.BottomMainActivity;
import com.milarix.moneyplus.Activity.StartSplashActivity;
import com.milarix.moneyplus.Activity.UrlViewMainActivity;
import com.milarix.moneyplus.Fragment.VideosFragment;
import com.milarix.moneyplus.Model.Videoresult;
import com.milarix.moneyplus.MyApplication;
import com.milarix.moneyplus.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "VideosPageAdapter";
    /**
     * View types returned by getItemViewType; LOADING is used only for the footer placeholder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private static final String BASE_URL_IMG = "";
    /**
     * Backing list; setMovies can replace it. getItemCount treats null as empty, but the other
     * methods expect a list.
     */
    private List<Videoresult> movieVideoresults;
    private Context context;
    /**
     * Receives retry taps from the footer; it is the same object as context.
     */
    private PaginationAdapterCallback mCallback;
    /**
     * True while the last list entry is the footer placeholder; getItemViewType and clear depend
     * on it.
     */
    private boolean isLoadingAdded = false;
    /**
     * When true, the footer shows the error layout and message instead of the spinner.
     */
    private boolean retryPageLoad = false;
    /**
     * The ids of the videos whose heart is red. Each bind draws its row's heart from it, so a
     * reused row shows its own video's state.
     */
    private HashSet<String> likedVideos = new HashSet<String>();
    public static String catename;

    private int count = 1;
    /**
     * This adapter's category id, copied into the static cateid each time a video is opened.
     */
    int id;
    /**
     * Static, so it holds the id of the last adapter that opened a video, across all instances.
     */
    public static int cateid;
    String name;
    /**
     * Last non-null message passed to showRetry; kept until another non-null message replaces it.
     */
    private String errorMsg;

    public VideosPageAdapter(Context context, int id, String name) {
        this.context = context;

        // Throws ClassCastException if the context does not implement PaginationAdapterCallback.
        this.mCallback = (PaginationAdapterCallback) context;
        this.id = id;
        this.name = name;
        movieVideoresults = new ArrayList<>();
    }


    public List<Videoresult> getMovies() {
        return movieVideoresults;
    }

    /**
     * Replaces the list without any notify call, so the caller must notify the RecyclerView
     * itself.
     */
    public void setMovies(List<Videoresult> movies) {
        this.movieVideoresults = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View viewItem = inflater.inflate(R.layout.video_item_list, parent, false);
                viewHolder = new MovieVH(viewItem);
                break;
            case LOADING:
                // In this branch viewType is always LOADING (1), so the item_progress_none footer
                // is used only when VideosFragment.TotalPages equals 1. With 3 pages, the spinner
                // layout item_progress is used instead.
                if (viewType == VideosFragment.TotalPages) {
                    View v2 = inflater.inflate(R.layout.item_progress_none, parent, false);
                    viewHolder = new LoadingVH(v2);
                } else {
                    View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                    viewHolder = new LoadingVH(v2);
                }
                break;
        }
        // Stays null for any other view type, but getItemViewType only returns ITEM or LOADING.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Final so that the click listeners below act on this row's video, even though the holder
        // is rebound later.
        final Videoresult result = movieVideoresults.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;

                // A view count of 0 hides the label; 12 shows "12 Views".
                if (result.getView() == 0){
                    movieVH.view_count.setVisibility(View.GONE);
                }else{
                    movieVH.view_count.setVisibility(View.VISIBLE);
                    movieVH.view_count.setText(result.getView() + " Views");
                }

                // The heart is drawn from likedVideos on every bind, so a recycled row never keeps
                // the previous video's heart.
                movieVH.listmore.setImageDrawable(context.getResources().getDrawable(likedVideos.contains(result.getVid()) ? R.drawable.like_red : R.drawable.heart));
                movieVH.listmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a change from unliked to liked sends a request. Unliking only
                        // changes the local set and icon.
                        if (!likedVideos.contains(result.getVid())) {
                            movieVH.listmore
                                    .setImageDrawable(context.getResources().getDrawable(R.drawable.like_red));
                            likedVideos.add(result.getVid());

                            makeJsonObjectRequest_like("http://videos.example/admin_panel/api/video_like_count?api_key=YOUR_API_KEY&video_id=" + result.getVid());

                        } else {
                            movieVH.listmore
                                    .setImageDrawable(context.getResources().getDrawable(R.drawable.heart));
                            likedVideos.remove(result.getVid());
                        }
                        // Rebinds every row, which redraws each heart from likedVideos.
                        notifyDataSetChanged();


                    }
                });
                // Concatenating with "" passes the value as text. If getLikes returns an int,
                // setText would otherwise treat it as a resource id.
                movieVH.like_count.setText("" + result.getLikes());
                // The thumbnail address is a fixed image path plus the video's thumbnail name. Any
                // exception from Glide is printed so that the rest of the bind still runs.
                try {
                    Glide.with(context)
                            .load("http://videos.example/admin_panel/images/" + result.getVideo_thumbnail())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .crossFade()

                            .into(movieVH.mPosterImg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                movieVH.videotitle.setText(result.getVideo_title());






                movieVH.videocard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A new interstitial is created for each tap, so each tap has its own ad
                        // and listeners.
                        final InterstitialAd interstitialAd = new InterstitialAd(context);

                        // set the ad unit ID
                        interstitialAd.setAdUnitId(StartSplashActivity.interstital_ad_id);

                        // While linearlay is visible, an open is pending. The ad listener and the
                        // delayed runnable act only as long as it stays visible.
                        BottomMainActivity.linearlay.setVisibility(View.VISIBLE);

                        final AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

                        // Loading starts before the listener is attached, and the listener is set
                        // on the next statements.
                        interstitialAd.loadAd(adRequest);


                        // This first listener reacts only to onAdLoaded and does nothing when
                        // loading fails. In that case the 5-second runnable opens the video.
                        interstitialAd.setAdListener(new AdListener() {
                            public void onAdLoaded() {

                                super.onAdLoaded();
                                // An ad that loads after the open was handled is not shown; one
                                // that is shown marks the pending open as handled.
                                if (BottomMainActivity.linearlay.getVisibility() != View.VISIBLE) {
                                    return;
                                }
                                BottomMainActivity.linearlay.setVisibility(View.GONE);
                                // linearlay is hidden before show(), so the delayed runnable later
                                // finds the open already handled and does nothing.
                                interstitialAd.show();

                                Log.e("withouthandler", "yes");

                                // The listener is swapped after show() so that closing the ad
                                // counts the view and opens the player.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();

                                        // Counts the view on the server; the reply is handled by
                                        // parseViewCount.
                                        makeJsonObjectRequest("http://videos.example/admin_panel/api/video_view_count?api_key=YOUR_API_KEY&video_id=" + result.getVid());

                                        // The extras carry the video's url, id, title, thumbnail
                                        // and its like, view and download counts to the player
                                        // screen.
                                        Intent intent = new Intent(context, UrlViewMainActivity.class);
                                        intent.putExtra("audio", result.getVideo_url());
                                        intent.putExtra("video_id", result.getVid());
                                        intent.putExtra("name", result.getVideo_title());
                                        intent.putExtra("thumbnailimg", result.getVideo_thumbnail());
                                        intent.putExtra("likecount", result.getLikes());
                                        intent.putExtra("viewcount", result.getView());
                                        intent.putExtra("downloadcount", result.getDown());

                                        // Set just before startActivity, so it holds this
                                        // adapter's id when the player starts.
                                        cateid = id;

                                        context.startActivity(intent);
                                        // Hidden again, since the runnable may have left linearlay
                                        // in either state by the time the ad closes.
                                        BottomMainActivity.linearlay.setVisibility(View.GONE);

                                    }
                                });


                            }

                        });

                        // Fallback after 5 seconds: show the ad if it has loaded by now, otherwise open the video directly
                        final Handler handler = new Handler();
                        // The Handler is created during the click, on the main thread, so the
                        // runnable runs there 5000 ms later.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Still visible means no ad has been shown for this click within
                                // the 5 seconds.
                                if(BottomMainActivity.linearlay.getVisibility()==View.VISIBLE){

                                    // The ad loaded but onAdLoaded did not show it, so it is shown
                                    // here, and opening waits for it to close.
                                    if (interstitialAd.isLoaded()) {

                                        // Clearing the flag before show() makes a late onAdLoaded
                                        // callback return without showing the ad a second time.
                                        BottomMainActivity.linearlay.setVisibility(View.GONE);

                                        Log.e("withouthandler", "no");

                                        interstitialAd.show();

                                        // As in the onAdLoaded path, the listener is replaced
                                        // after show() so that closing the ad counts the view and
                                        // opens the player.
                                        interstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();

                                                makeJsonObjectRequest("http://videos.example/admin_panel/api/video_view_count?api_key=YOUR_API_KEY&video_id=" + result.getVid());

                                                Intent intent = new Intent(context, UrlViewMainActivity.class);
                                                intent.putExtra("audio", result.getVideo_url());
                                                intent.putExtra("video_id", result.getVid());
                                                intent.putExtra("name", result.getVideo_title());
                                                intent.putExtra("thumbnailimg", result.getVideo_thumbnail());
                                                intent.putExtra("likecount", result.getLikes());
                                                intent.putExtra("viewcount", result.getView());
                                                intent.putExtra("downloadcount", result.getDown());

                                                cateid = id;

                                                context.startActivity(intent);
                                                BottomMainActivity.linearlay.setVisibility(View.GONE);

                                            }
                                        });
                                    } else {


                                        // No ad is ready after 5 seconds, so the view is counted
                                        // and the player opens without an ad. A late onAdLoaded
                                        // then returns early because linearlay is hidden.
                                        makeJsonObjectRequest("http://videos.example/admin_panel/api/video_view_count?api_key=YOUR_API_KEY&video_id=" + result.getVid());

                                        Intent intent = new Intent(context, UrlViewMainActivity.class);
                                        intent.putExtra("audio", result.getVideo_url());
                                        intent.putExtra("video_id", result.getVid());
                                        intent.putExtra("name", result.getVideo_title());
                                        intent.putExtra("thumbnailimg", result.getVideo_thumbnail());
                                        intent.putExtra("likecount", result.getLikes());
                                        intent.putExtra("viewcount", result.getView());
                                        intent.putExtra("downloadcount", result.getDown());

                                        cateid = id;

                                        context.startActivity(intent);
                                        BottomMainActivity.linearlay.setVisibility(View.GONE);
                                    }

                                }

                            }
                        }, 5000);

                    }
                });
                break;
            case LOADING:
                LoadingVH loadingVH = (LoadingVH) holder;
                // The footer switches between its error state and its progress state depending on
                // retryPageLoad.
                if (retryPageLoad) {
                    loadingVH.mErrorLayout.setVisibility(View.VISIBLE);
                    loadingVH.mProgressBar.setVisibility(View.GONE);
                    // Uses the last stored message, or error_msg_unknown if none has been stored
                    // yet.
                    loadingVH.mErrorTxt.setText(
                            errorMsg != null ?
                                    errorMsg :
                                    context.getString(R.string.error_msg_unknown));
                } else {
                    loadingVH.mErrorLayout.setVisibility(View.GONE);
                    loadingVH.mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list, possible after setMovies(null), counts as zero rows.
        return movieVideoresults == null ? 0 : movieVideoresults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while isLoadingAdded is true. With 10
        // entries and the flag set, position 9 is LOADING and positions 0–8 are ITEM.
        return (position == movieVideoresults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
       Helpers - Pagination
   _________________________________________________________________________________________________
    */

    public void add(Videoresult moviedetails) {
        // Appends at the end, even after a footer placeholder. If one is present, getItemViewType
        // then treats the new item as the footer, so the footer should be removed before adding.
        movieVideoresults.add(moviedetails);
        notifyItemInserted(movieVideoresults.size() - 1);
    }

    /**
     * Adds items one at a time, each with its own insert notification.
     */
    public void addAll(List<Videoresult> moveDetails) {
        for (Videoresult details : moveDetails) {
            add(details);
        }
    }

    public void remove(Videoresult video) {
        // indexOf uses equals, so only the first matching entry is removed, and a video not in the
        // list changes nothing.
        int position = movieVideoresults.indexOf(video);
        if (position > -1) {
            movieVideoresults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset first, because the placeholder is removed along with every other
        // entry.
        isLoadingAdded = false;
        // Removes from the front, one entry and one notification at a time, until the list is
        // empty.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * Sets the flag and appends an empty Videoresult. onBindViewHolder still fetches it but only
     * reads the footer state.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Videoresult());
    }

    /**
     * Removes the last entry whether or not it is the placeholder. It expects at least one entry,
     * because on an empty list getItem(-1) throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movieVideoresults.size() - 1;
        Videoresult moviedetails = getItem(position);

        // Only a null entry is skipped, and the flag has already been cleared at that point.
        if (moviedetails != null) {
            movieVideoresults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Videoresult getItem(int position) {
        return movieVideoresults.get(position);
    }

    /**
     * Displays pagination retry footer view along with appropriate errorMsg
     *
     * @param show     whether the retry footer should be shown
     * @param errorMsg to display if page load fails
     */
    public void showRetry(boolean show, @Nullable String errorMsg) {
        // Only the last row, the footer when one is present, is redrawn.
        retryPageLoad = show;
        notifyItemChanged(movieVideoresults.size() - 1);

        // A null message keeps the previous one, so a retry tap that passes null does not erase
        // it.
        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    protected class MovieVH extends RecyclerView.ViewHolder {
        private ImageView mPosterImg;
        LinearLayout videocard;
        private TextView videotitle, like_count, view_count;
        private ImageView listmore;

        public MovieVH(View itemView) {
            super(itemView);
            view_count = itemView.findViewById(R.id.view_count);

            mPosterImg = (ImageView) itemView.findViewById(R.id.movie_poster);
            videocard = (LinearLayout) itemView.findViewById(R.id.videocard);
            videotitle = itemView.findViewById(R.id.videotitle);
            like_count = itemView.findViewById(R.id.like_count);
            listmore = itemView.findViewById(R.id.listmore);
        }
    }

    /**
     * The footer row. Its taps restart the failed page load through mCallback.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ProgressBar mProgressBar;
        private ImageButton mRetryBtn;
        private TextView mErrorTxt;
        private LinearLayout mErrorLayout;

        public LoadingVH(View itemView) {
            super(itemView);

            mProgressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            mRetryBtn = (ImageButton) itemView.findViewById(R.id.loadmore_retry);
            mErrorTxt = (TextView) itemView.findViewById(R.id.loadmore_errortxt);
            mErrorLayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);

            // Tapping either the button or the whole error layout returns the footer to its
            // progress state and asks the callback to load the page again.
            mRetryBtn.setOnClickListener(this);
            mErrorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:
                    // The footer is set back to the spinner before the callback, so a new failure
                    // can call showRetry(true, ...) again.
                    showRetry(false, null);
                    mCallback.retryPageLoad();
                    break;
            }
        }
    }


    //...........................add video view count.............................
    private void makeJsonObjectRequest(final String url) {
        // Sends a GET to the view-count URL and passes the response body to parseViewCount.
        // Failures show Volley's error message in a toast.
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("RESPONSE", response);
                        parseViewCount(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Each attempt times out after 5000 ms, with Volley's default retry count and backoff.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));



        // Adding request to request queue
        MyApplication.getAppInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Expects a JSON object with an array named ALL_IN_ONE_VIDEO. Each element must have count,
     * status and message, because getString throws on a missing key. A JSONException, logged
     * below, ends the loop, so toasts already shown for earlier elements stay.
     */
    private void parseViewCount(String jsonBody) {
        try {
            JSONObject jObj = new JSONObject(jsonBody);
            JSONArray jarr = jObj.getJSONArray("ALL_IN_ONE_VIDEO");

            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jb = jarr.getJSONObject(i);
                String count = jb.getString("count");
                String status = jb.getString("status");
                String msg = jb.getString("message");
                // One toast is shown per array element; an array with two elements shows two
                // messages.
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Log.e("tagg", "Json parsing error: " + e.getMessage());
        }
    }
    //...........................add video view count.............................


    //...........................add video like count.............................
    private void makeJsonObjectRequest_like(final String url) {
        // Sends a GET to the like-count URL and passes the response body to parseLikeCount.
        // Failures show Volley's error message in a toast.
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("RESPONSE", response);
                        parseLikeCount(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));



        // Adding request to request queue
        MyApplication.getAppInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Parses the same ALL_IN_ONE_VIDEO shape, but each element must have likes, status and
     * message.
     */
    private void parseLikeCount(String jsonBody) {
        try {
            JSONObject jObj = new JSONObject(jsonBody);
            JSONArray jarr = jObj.getJSONArray("ALL_IN_ONE_VIDEO");

            String msg = "";
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jb = jarr.getJSONObject(i);
                String count = jb.getString("likes");
                String status = jb.getString("status");
                // Each element overwrites msg, so only the last element's message is shown.
                msg = jb.getString("message");
            }
            // Shown once, after the loop. An empty array leaves msg as "" and the toast shows no
            // text.
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            Log.e("tagg", "Json parsing error: " + e.getMessage());
        }
    }
    //...........................add video like count.............................





}
