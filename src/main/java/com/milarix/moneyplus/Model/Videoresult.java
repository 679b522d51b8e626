/*
 * Holds one video of a paged list, read from JSON, with the view count as an int and the rest as
 * text.
 */
package com.milarix.moneyplus.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video of a page of videos. An empty one stands for the loading footer.
 */
public class Videoresult {
    private String vid;
    private String video_title;
    private String video_url;
    private String video_thumbnail;
    private String likes;
    private int view;
    private String down;

    /**
     * Leaves every string null and view 0.
     */
    public Videoresult() {
    }

    public Videoresult(JSONObject video) throws JSONException {
        vid = video.getString("vid");
        video_title = video.getString("video_title");
        video_url = video.getString("video_url");
        video_thumbnail = video.getString("video_thumbnail");
        likes = video.getString("likes");
        // getInt takes a number or numeric text, so 42 and "42" both give 42; other text throws,
        // and the caller then shows retry for the whole page.
        view = video.getInt("view");
        down = video.getString("down");
    }

    public String getVid() {
        return vid;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_thumbnail() {
        return video_thumbnail;
    }

    public String getLikes() {
        return likes;
    }

    public int getView() {
        return view;
    }

    public String getDown() {
        return down;
    }
}
