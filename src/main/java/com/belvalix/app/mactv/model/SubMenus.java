/*
 * Holds one submenu entry, set once through the constructor; its id and image URL can be read
 * back, the image feeding SubMenuAdapter's cells.
 */
package com.belvalix.app.mactv.model;

public class SubMenus {

    private int id, category_type;
    private String descripcion, image;

    public SubMenus(int id, String descripcion, String image, int category_type) {
        this.id = id;
        this.descripcion = descripcion;
        this.image = image;
        this.category_type = category_type;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
