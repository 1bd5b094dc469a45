/*
 * Holds a single string for the user's head image and nothing else.
 */
package com.sydaria.shna.models;

public class UserHeader {

    private String headImage;

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
