/*
 * Plain data holder for one gig: poster, image and thumbnail addresses plus a title, each a string
 * set and read without checks.
 */
package com.ixvavan.gmoney.model;

import java.io.Serializable;

/**
 * Serializable lets a Gig travel in an Intent extra or a Bundle.
 */
public class Gig implements Serializable {
    private String posterUrl;
    private String imageUrl;
    private String thumbnailUrl;
    private String title;

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
