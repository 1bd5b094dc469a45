/*
 * One line of credit history: the course name and the credits earned from it, as a whole number.
 */
package com.sydaria.shna.models;

/**
 * 学分明细。
 */
public class CreditEntity {

    private String courseName;

    private int score;//所得学分

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
