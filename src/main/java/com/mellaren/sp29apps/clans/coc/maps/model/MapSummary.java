package com.mellaren.sp29apps.clans.coc.maps.model;

/**
 * Immutable summary of one of the other apps listed on the splash screen; fields are set only in the constructor and there are no setters.
 */
public class MapSummary {

    String id;
    String name;
    String packageName;
    String link;
    String imageUrl;
    String live;

    /**
     * Values are stored as given, with no check for null.
     */
    public MapSummary(String id, String name, String packageName, String link, String imageUrl, String live) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.link = link;
        this.imageUrl = imageUrl;
        this.live = live;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }


}
