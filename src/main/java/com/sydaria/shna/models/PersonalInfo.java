/*
 * Holds a member's basic profile entirely as strings: login account, real name, mobile number, and
 * the names of the unit, education, position, title, nursing post, political status and specialty
 * department. Each field has a plain getter and setter with no checks, so a null or empty value
 * passes through unchanged, and nothing ties the fields to one another.
 */
package com.sydaria.shna.models;

/**
 * 个人基础信息。
 */
public class PersonalInfo {

    private String account;

    /**
     * The person's real name, kept apart from the login account above; either can be set without
     * the other.
     */
    private String realName;

    /**
     * Kept as a string, so leading zeros or a country prefix survive exactly as received.
     */
    private String mobileNumber;

    /**
     * A name as text rather than an id, so it is shown as is and cannot be used to look the unit
     * up.
     */
    private String memberUnitName;//单位

    private String educationName;//学历

    private String job;//职务

    private String title;//职称

    private String nsJob;//护理岗位

    private String politicalStatusName;//政治面貌

    private String specialtyDepartment;//专科科室

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getMemberUnitName() {
        return memberUnitName;
    }

    public void setMemberUnitName(String memberUnitName) {
        this.memberUnitName = memberUnitName;
    }

    public String getEducationName() {
        return educationName;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNsJob() {
        return nsJob;
    }

    public void setNsJob(String nsJob) {
        this.nsJob = nsJob;
    }

    public String getPoliticalStatusName() {
        return politicalStatusName;
    }

    public void setPoliticalStatusName(String politicalStatusName) {
        this.politicalStatusName = politicalStatusName;
    }

    public String getSpecialtyDepartment() {
        return specialtyDepartment;
    }

    public void setSpecialtyDepartment(String specialtyDepartment) {
        this.specialtyDepartment = specialtyDepartment;
    }
}
