/*
 * Holds three strings under oneClass, twoClass and date. Because date is text, its format is
 * whatever the caller stores, and it is not parsed here.
 */
package com.sydaria.shna.models;

public class YearEntity {
    private String oneClass;
    private String date;
    private String twoClass;

    public String getOneClass() {
        return oneClass;
    }

    public void setOneClass(String oneClass) {
        this.oneClass = oneClass;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTwoClass() {
        return twoClass;
    }

    public void setTwoClass(String twoClass) {
        this.twoClass = twoClass;
    }
}
