/*
 * Feeds a paged list of videos into a RecyclerView, where the last row can be a progress-or-retry
 * footer instead of a video. Callers grow the list with add or addAll and bracket each page load
 * with addLoadingFooter and removeLoadingFooter. The footer is a blank Videoresult at the end of
 * the shared list, and isLoadingAdded tells getItemViewType to draw that last position as LOADING.
 * showRetry switches the footer into its error state, and a retry tap calls back to the host
 * through PaginationAdapterCallback. Video rows show title, thumbnail, views and likes, plus a
 * heart that records likes in memory and sends a like request.
 */
package com.milarix.moneyplus.Adapter;

import android.content.Context;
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
import com.milarix.moneyplus.Fragment.VideosFragment;
import com.milarix.moneyplus.Model.Videoresult;
import com.milarix.moneyplus.MyApplication;
import com.milarix.moneyplus.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PaginationAdapter
 * RecyclerView Adapter for populating data
 */
public class PaginationAdapterRecentVideos extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private static final String BASE_URL_IMG = "";
    /**
     * True while the last list entry is the loading footer placeholder; set by addLoadingFooter,
     * cleared by removeLoadingFooter and clear.
     */
    private boolean isLoadingAdded = false;
    /**
     * When true, the footer shows the error layout and message instead of the progress bar.
     */
    private boolean retryPageLoad = false;

    /**
     * Ids of videos liked through this adapter instance, held only in memory and read at bind time
     * to pick the heart icon.
     */
    private HashSet<String> likedVideos = new HashSet<String>();
    private Context context;
    /**
     * Static, so every instance shares one list; each constructor call replaces it with a new
     * empty list, and setMovies swaps it without notifying the RecyclerView.
     */
    public static List<Videoresult> movieVideoresults;

    private String errorMsg;

    private PaginationAdapterCallback mCallback;

    private OnClickListenerItem onClickListenerItem;

    public PaginationAdapterRecentVideos(Context context) {
        this.context = context;
        // The context must implement PaginationAdapterCallback or this cast throws
        // ClassCastException; the footer's retry tap calls back through it.
        this.mCallback = (PaginationAdapterCallback) context;
        movieVideoresults = new ArrayList<>();
    }

    public List<Videoresult> getMovies() {
        return movieVideoresults;
    }

    public void setMovies(List<Videoresult> movieVideoresults) {
        PaginationAdapterRecentVideos.movieVideoresults = movieVideoresults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v1;
        switch (viewType) {
            case ITEM:
                v1 = inflater.inflate(R.layout.list_item_video, parent, false);
                viewHolder = new MovieVH(v1);
                break;
            case LOADING:
                if (viewType == VideosFragment.TotalPages) {
                    View v2 = inflater.inflate(R.layout.item_progress_none, parent, false);
                    viewHolder = new LoadingVH(v2);
                } else {
                    View v2 = inflater.inflate(R.layout.item_progress_recent, parent, false);
                    viewHolder = new LoadingVH(v2);
                }
                break;
        }
        return viewHolder;
    }

    public void setOnClickListenerItem(OnClickListenerItem onClickListenerItem) {
        this.onClickListenerItem = onClickListenerItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Fetched before the switch, so for the footer row this is the blank placeholder entry.
        final Videoresult result = movieVideoresults.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                // A view count of 0 hides the label; a count of 12 shows as "12 Views".
                if (result.getView() == 0) {
                    movieVH.view_count.setVisibility(View.GONE);
                } else {
                    movieVH.view_count.setVisibility(View.VISIBLE);
                    movieVH.view_count.setText(result.getView() + " Views");
                }

                // The icon is set from likedVideos on every bind so a recycled row does not keep
                // another video's heart state.
                movieVH.listmore.setImageDrawable(context.getResources().getDrawable(likedVideos.contains(result.getVid()) ? R.drawable.like_red : R.drawable.heart));
                movieVH.listmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A first tap marks the video liked and sends the like request; a second
                        // tap only removes it from likedVideos and sends nothing.
                        if (!likedVideos.contains(result.getVid())) {
                            movieVH.listmore.setImageDrawable(context.getResources().getDrawable(R.drawable.like_red));
                            likedVideos.add(result.getVid());
                            String url = "http://videoapp.example/admin_panel/api/video_like_count?api_key=YOUR_API_KEY&video_id=" + result.getVid();
                            makeJsonObjectRequest(url);
                        } else {
                            movieVH.listmore.setImageDrawable(context.getResources().getDrawable(R.drawable.heart));
                            likedVideos.remove(result.getVid());
                        }
                        // Rebinds every row so all holders redraw their heart from likedVideos.
                        notifyDataSetChanged();
                    }
                });

                movieVH.like_count.setText(result.getLikes() + "");

                movieVH.videocard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListenerItem != null) {
                            // Passes the position captured when this row was bound.
                            onClickListenerItem.onClickedItem(position);
                        }
                    }
                });

                movieVH.videotitle.setText(result.getVideo_title());

                //load image from the internet using GLIDE3
                try {
                    // The thumbnail name is appended to the image base path; DiskCacheStrategy.ALL
                    // keeps both source and resized images on disk, centerCrop fills the poster
                    // view and crossFade animates the swap in.
                    Glide.with(context)
                            .load("http://videoapp.example/admin_panel/images/" + result.getVideo_thumbnail())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .crossFade()
                            .into(movieVH.mPosterImg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case LOADING:
                LoadingVH loadingVH = (LoadingVH) holder;
                // The error state shows errorMsg, or the generic unknown-error string if no
                // message was ever supplied.
                if (retryPageLoad) {
                    loadingVH.mErrorLayout.setVisibility(View.VISIBLE);
                    loadingVH.mProgressBar.setVisibility(View.GONE);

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
        // Returns 0 when setMovies has installed a null list.
        return movieVideoresults == null ? 0 : movieVideoresults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position can be the footer, and only while isLoadingAdded is true; with
        // 21 entries and a footer, position 20 is LOADING and 0 to 19 are ITEM.
        return (position == movieVideoresults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(Videoresult r) {
        movieVideoresults.add(r);
        // Notifies just the new last position, so existing rows are not rebound.
        notifyItemInserted(movieVideoresults.size() - 1);
    }

    public void addAll(List<Videoresult> moveResults) {
        // Adds one at a time, which fires one insert notification per item.
        for (Videoresult result : moveResults) {
            add(result);
        }
    }

    public void remove(Videoresult r) {
        int position = movieVideoresults.indexOf(r);
        if (position > -1) {
            movieVideoresults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Cleared first so that, once emptied and refilled, the new last entry is not drawn as a
        // footer.
        isLoadingAdded = false;
        // Removes position 0 repeatedly, each with its own removal notification, until the list is
        // empty.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // The flag is set before the placeholder is added so that getItemViewType reports the new
        // last row as LOADING.
        isLoadingAdded = true;
        add(new Videoresult());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Removes whatever entry is last, so it must be called only while the footer placeholder
        // is the last entry.
        int position = movieVideoresults.size() - 1;
        Videoresult result = getItem(position);

        if (result != null) {
            movieVideoresults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Videoresult getItem(int position) {
        return movieVideoresults.get(position);
    }

    /**
     * @param errorMsg to display if page load fails
     */
    public void showRetry(boolean show, @Nullable String errorMsg) {
        retryPageLoad = show;
        // Rebinds only the last row, the footer, so it switches between the progress bar and the
        // error layout.
        notifyItemChanged(movieVideoresults.size() - 1);

        // A null message keeps the previous one, so a later failure without a message reuses the
        // last text.
        if (errorMsg != null) this.errorMsg = errorMsg;
    }


    /**
     * Main list's content ViewHolder
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        private ImageView mPosterImg;
        private TextView videotitle;
        LinearLayout videocard;

        private TextView like_count, view_count;

        private ImageView listmore;

        public MovieVH(View itemView) {
            super(itemView);

            videotitle = (TextView) itemView.findViewById(R.id.videotitle);
            videocard = (LinearLayout) itemView.findViewById(R.id.videocard);
            mPosterImg = (ImageView) itemView.findViewById(R.id.imgThumbVideo);

            listmore = (ImageView) itemView.findViewById(R.id.listmore);
            view_count = (TextView) itemView.findViewById(R.id.view_count);
            like_count = (TextView) itemView.findViewById(R.id.like_count);

        }
    }

    /**
     * ViewHolder for loading/retry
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

            mRetryBtn.setOnClickListener(this);
            mErrorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both the retry button and the whole error layout trigger a retry.
            switch (v.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:

                    // The footer goes back to its progress bar before the host restarts the page
                    // load.
                    showRetry(false, null);
                    mCallback.retryPageLoad();

                    break;
            }
        }
    }

    /**
     * Sends the like request on the app-wide Volley queue; the reply only drives toasts and does
     * not change the row's like_count text.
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
        // 5000 ms initial timeout with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getAppInstance().addToRequestQueue(postRequest);
    }

    private void parseLikeCount(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            // Every element of ALL_IN_ONE_VIDEO is read and its message is shown as a long toast;
            // a missing status or message key throws into the catch, which only logs.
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

    /**
     * Implemented by the host to react to a tapped video; receives the adapter position of that
     * row.
     */
    public interface OnClickListenerItem {
        void onClickedItem(int position);
    }
}
