/*
 * Poster grid of Seassons entries, each cell showing the season's image through PosterAdapter's
 * cells.
 */
package com.belvalix.app.mactv.adapter;

import android.content.Context;

import com.belvalix.app.mactv.model.Seassons;

import java.util.List;

public class SeassonAdapter extends PosterAdapter<Seassons> {

    public SeassonAdapter(Context c, List<Seassons> lstSeassons) {
        super(c, lstSeassons);
    }

    String getImage(Seassons item) {
        return item.getImage();
    }
}
