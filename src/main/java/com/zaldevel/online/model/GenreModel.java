/*
 * Read-only genre entry filled by Gson, from the bundled "genres" array or the type 3 list cache.
 */
package com.zaldevel.online.model;

public class GenreModel {
    private long id;
    private String name;
    private String image;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
