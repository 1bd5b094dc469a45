/*
 * One entry in a course's catalogue: its id, content type, trial-view flag, file name and file
 * address.
 */
package com.sydaria.shna.models;

/**
 * 课程目录中的一项。
 */
public class CourseInfo {

    private int id;

    /**
     * Values 1 and 2 match CourseDetailEntity.subType; 3 has no counterpart there.
     */
    private int type;//1 视频 2 pdf 3 考试

    /**
     * A boolean, unlike the int flags in CourseDetailEntity.
     */
    private boolean look;//是否可试看

    private String fileName;

    private String fileUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLook() {
        return look;
    }

    public void setLook(boolean look) {
        this.look = look;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
