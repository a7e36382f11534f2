/*
 * Holds one category row: a title shown as the row heading and the list of videos shown as its
 * posters, both read by CategoryMoviesAdapter.
 */
package com.belvalix.app.mactv.model;

import java.util.List;

public class CategoryMovies {

    private String id, title, description;
    private List<videos> movies;

    public CategoryMovies(String id, String title, String description, List<videos> movies) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.movies = movies;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself, so changes to it reach the row's poster grid.
     */
    public List<videos> getMovies() {
        return movies;
    }
}
