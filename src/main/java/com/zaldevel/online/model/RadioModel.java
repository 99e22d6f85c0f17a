/*
 * Station record filled by Gson from the API, from bundled data or from a list cache; after
 * loading, only the favourite flag changes.
 */
package com.zaldevel.online.model;

import android.text.TextUtils;

/**
 * A radio station. Stations are equal when their ids are equal.
 */
public class RadioModel {
    private long id;
    private String name;
    private String tags;
    private String metaData;
    private String artWork;
    private String link;
    private long genreId;
    private boolean isFavorite;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTags() {
        return tags;
    }

    public String getMetaData() {
        return metaData;
    }

    public String getLink() {
        return link;
    }

    public long getGenreId() {
        return genreId;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * A relative artwork path is resolved against the API end point; an absolute URL is kept.
     */
    public String getArtWork(String urlEndPoint) {
        // Any value starting with "http" counts as absolute. Example: end point "E/" and artwork
        // "a.png" give "E/a.png". The end point is prefixed as is, so it must carry its own
        // trailing slash.
        if (TextUtils.isEmpty(artWork) || artWork.startsWith("http") || TextUtils.isEmpty(urlEndPoint)) {
            return artWork;
        }
        return urlEndPoint + artWork;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, so remove and contains in DataManager match a station even when its
        // other fields or its favourite flag differ.
        return o instanceof RadioModel && ((RadioModel) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, so hashCode stays consistent with equals.
        return Long.hashCode(id);
    }
}
