package com.mellaren.sp29apps.clans.coc.maps.model;

/**
 * Map record for the list adapters; all fields, counts included, are kept as strings and shown as
 * given.
 */
public class MapInfo {

    private String number;
    private String title;
    private String views;
    private String likes;
    private String downloads;
    private String imageUrl;
    private String largeImageUrl;
    private String townHallLevel;
    private String mapType;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    /**
     * Passed straight to TextView.setText by the adapters, so the value is shown as is and null
     * gives empty text.
     */
    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    public String getTownHallLevel() {
        return townHallLevel;
    }

    public void setTownHallLevel(String townHallLevel) {
        this.townHallLevel = townHallLevel;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }



}
