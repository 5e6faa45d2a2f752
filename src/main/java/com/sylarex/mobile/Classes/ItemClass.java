/*
 * Holds a name, image URL, VOD URL and feed URL for one list row as mutable strings, with getters
 * and setters for each.
 */
package com.sylarex.mobile.Classes;

public class ItemClass {
    String image_url;
    String vod_url;
    String feed_url;
    String name;

    public String getFeed_url() {
        return feed_url;
    }

    public void setFeed_url(String feed_url) {
        this.feed_url = feed_url;
    }

    public String getVod_url() {
        return vod_url;
    }

    public void setVod_url(String vod_url) {
        this.vod_url = vod_url;
    }

    /**
     * Argument order is image, VOD URL, feed URL, name, which differs from the getter order.
     */
    public ItemClass(String image_url, String vod_url, String feed_url, String name) {
        this.image_url = image_url;
        this.vod_url = vod_url;
        this.feed_url = feed_url;
        this.name = name;
    }

    /**
     * Leaves every field null. ProgramGuideFragment uses this constructor and then sets only name,
     * image and feed URL, so vod_url stays null there.
     */
    public ItemClass() {
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
