/*
 * A serializable record of one interview's thumbnail URL, name, date and video URL, each kept as a
 * string with a getter and setter. Because it is Serializable, a list of these can travel in an
 * Intent extra, as VideoPlayActivity reads it.
 */
package com.ixvavan.gmoney;

import java.io.Serializable;

public class Interview implements Serializable{
    String thumbnailUrl;
    String name;
    String date;
    String videoUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
