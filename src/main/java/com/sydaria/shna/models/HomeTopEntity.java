/*
 * A course category shown as a home icon: its id, name and relative icon address.
 */
package com.sydaria.shna.models;

/**
 * 课程分类（首页图标）。
 */
public class HomeTopEntity {

    /**
     * A click handler can recognise the locally added all/more entry by id 0 alone.
     */
    private int id;//0 为本地的“全部/更多”

    private String name;

    private String imagUrl;//图标相对地址

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagUrl() {
        return imagUrl;
    }

    public void setImagUrl(String imagUrl) {
        this.imagUrl = imagUrl;
    }
}
