/*
 * Holds one channel's name, page URL, feed URL, image URL, id and description as plain mutable
 * strings. They are filled either all at once by the six-argument constructor or one by one
 * through the setters after the empty constructor.
 */
package com.sylarex.mobile.Classes;

public class ChannelListClass {
    /**
     * Fields are package-private, so other classes in this package can read or write them directly
     * without the getters.
     */
    String channel_name;
    String channel_url;
    String feed_url;
    String image_url;
    String channel_id;
    String channel_description;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_description() {
        return channel_description;
    }

    public void setChannel_description(String channel_description) {
        this.channel_description = channel_description;
    }

    public String getChannel_url() {
        return channel_url;
    }

    public void setChannel_url(String channel_url) {
        this.channel_url = channel_url;
    }

    /**
     * Leaves every field null until its setter is called.
     */
    public ChannelListClass() {
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getFeed_url() {
        return feed_url;
    }

    public void setFeed_url(String feed_url) {
        this.feed_url = feed_url;
    }

    /**
     * Arguments follow field declaration order. All six are strings, so swapping two at a call
     * site still compiles and silently stores values in the wrong fields.
     */
    public ChannelListClass(String channel_name, String channel_url, String feed_url, String image_url, String channel_id, String channel_description) {
        this.channel_name = channel_name;
        this.channel_url = channel_url;
        this.feed_url = feed_url;
        this.image_url = image_url;
        this.channel_id = channel_id;
        this.channel_description = channel_description;


    }
}
