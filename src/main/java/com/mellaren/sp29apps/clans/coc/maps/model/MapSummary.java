package com.mellaren.sp29apps.clans.coc.maps.model;

/**
 * Immutable summary of a map; fields are set only in the constructor and there are no setters.
 */
public class MapSummary {

    String mapId;
    String title;
    String views;
    String likes;
    String downloads;
    String imageUrl;

    /**
     * Values are stored as given, with no check for null.
     */
    public MapSummary(String mapId, String title, String views, String likes, String downloads, String imageUrl) {
        this.mapId = mapId;
        this.title = title;
        this.views = views;
        this.likes = likes;
        this.downloads = downloads;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getViews() {
        return views;
    }

    public String getDownloads() {
        return downloads;
    }


}
