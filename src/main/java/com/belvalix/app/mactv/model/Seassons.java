/*
 * Holds one season record, set in full through the constructor and never changed afterwards; only
 * the id and the image URL can be read back, the image feeding SeassonAdapter's cells.
 */
package com.belvalix.app.mactv.model;

public class Seassons {

    private int id, length;
    private String passcode, title, image, description, category, rating, stream_format,
            multi_season, search, created_at, parent, id_tmdb, num_season, category_name;
    private boolean status;

    /**
     * Argument order differs from field order: length follows rating and status follows parent, so
     * positional callers must follow this signature, not the field list, and two swapped String
     * arguments would still compile.
     */
    public Seassons(int id, String passcode, String title, String image, String description,
                    String category, String rating, int length, String stream_format,
                    String multi_season, String search, String created_at, String parent,
                    boolean status, String id_tmdb, String num_season, String category_name) {
        this.id = id;
        this.passcode = passcode;
        this.title = title;
        this.image = image;
        this.description = description;
        this.category = category;
        this.rating = rating;
        this.length = length;
        this.stream_format = stream_format;
        this.multi_season = multi_season;
        this.search = search;
        this.created_at = created_at;
        this.parent = parent;
        this.status = status;
        this.id_tmdb = id_tmdb;
        this.num_season = num_season;
        this.category_name = category_name;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
