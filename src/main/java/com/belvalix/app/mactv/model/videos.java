/*
 * Describes one video, set in full through the constructor; it is Serializable so a whole object
 * can travel as an Intent extra, which is how VideoDetails receives it under "video". Only id,
 * title, description, HD image URL and stream URL can be read back.
 */
package com.belvalix.app.mactv.model;

import java.io.Serializable;

/**
 * Every field must stay serializable, as the strings, ints and booleans here are; a field of a
 * non-serializable type would make writing the object into an Intent throw
 * NotSerializableException.
 */
public class videos implements Serializable {

    private int id, length;
    private String rotten_id, passcode, title, short_description, description, sdimage, hdimage,
            stream_format, trailer_url, stream_url, subtitle_url, rating, user_rating, category,
            parent, search, release_date, created_at, media;
    private boolean status, is_favorite;

    /**
     * Positional order matters: length sits between subtitle_url and rating, and status between
     * created_at and media; with so many String parameters in a row, a swapped pair still
     * compiles, so match each argument to its name.
     */
    public videos(int id, String rotten_id, String passcode, String title, String short_description,
                  String description, String sdimage, String hdimage, String stream_format,
                  String trailer_url, String stream_url, String subtitle_url, int length,
                  String rating, String user_rating, String category, String parent, String search,
                  String release_date, String created_at, boolean status, String media,
                  boolean is_favorite) {
        this.id = id;
        this.rotten_id = rotten_id;
        this.passcode = passcode;
        this.title = title;
        this.short_description = short_description;
        this.description = description;
        this.sdimage = sdimage;
        this.hdimage = hdimage;
        this.stream_format = stream_format;
        this.trailer_url = trailer_url;
        this.stream_url = stream_url;
        this.subtitle_url = subtitle_url;
        this.length = length;
        this.rating = rating;
        this.user_rating = user_rating;
        this.category = category;
        this.parent = parent;
        this.search = search;
        this.release_date = release_date;
        this.created_at = created_at;
        this.status = status;
        this.media = media;
        this.is_favorite = is_favorite;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getHdimage() {
        return hdimage;
    }

    /**
     * The URL VideoDetails parses with Uri.parse and hands to its VideoView when play is tapped.
     */
    public String getStream_url() {
        return stream_url;
    }
}
