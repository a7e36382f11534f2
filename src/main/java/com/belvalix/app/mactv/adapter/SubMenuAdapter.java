/*
 * Poster grid of SubMenus entries, each cell showing the entry's image through PosterAdapter's
 * cells.
 */
package com.belvalix.app.mactv.adapter;

import android.content.Context;

import com.belvalix.app.mactv.model.SubMenus;

import java.util.List;

public class SubMenuAdapter extends PosterAdapter<SubMenus> {

    public SubMenuAdapter(Context c, List<SubMenus> lstSubMenus) {
        super(c, lstSubMenus);
    }

    String getImage(SubMenus item) {
        return item.getImage();
    }
}
