/*
 * A serializable record of one mix's id, image URL, title and date, all strings that stay null
 * until set. MixAdapter reads the image URL, title and date to fill each row.
 */
package com.ixvavan.gmoney;

import java.io.Serializable;

public class Mix implements Serializable {
    public String mixId;
    private String imageUrl;
    private String title;
    private String date;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMixId() {
        return mixId;
    }

    public void setMixId(String mixId) {
        this.mixId = mixId;
    }
}
