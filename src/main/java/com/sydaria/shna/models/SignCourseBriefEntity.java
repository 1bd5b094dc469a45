/*
 * Holds one course's details together with its sign-in data: schedule, place, teacher, contacts
 * and the signing window. Each time appears twice, as a long and as a separate *Show string. The
 * setters never keep the two in step, so whoever fills one must fill the other. Instances are
 * Serializable, and every field is a String, long or boolean, all of which Java serialization can
 * write.
 */
package com.sydaria.shna.models;

import java.io.Serializable;

/**
 * 关联课程
 */
public class SignCourseBriefEntity  implements Serializable{

    /**
     * Stored as a free string with no set of allowed values checked, the same as signType.
     */
    private String certificateType;

    private String contacts;

    private String contactsPhone;

    private String courseDesc;

    /**
     * courseStart and courseEnd are not compared, so an end before the start is stored without
     * error.
     */
    private long courseEnd;

    /**
     * Display text only; setCourseEnd does not refresh it, so after changing courseEnd this must
     * be set as well.
     */
    private String courseEndShow;

    private String courseHospitalName;

    private String courseName;

    private long courseStart;

    private String courseStartShow;

    private String holdPlace;

    /**
     * Named iD, so its accessors are getiD and setiD; bean introspection sees the property as iD
     * rather than id, which matters when mapping by name.
     */
    private long iD;

    /**
     * End of the sign-in window; like courseEnd, it is not checked against its start.
     */
    private long signEnd;

    private String signEndShow;

    private long signStart;

    private String signStartShow;

    private String signType;
    
    private String teacher;

    /**
     * A primitive long, so an unset sign time reads as 0; signTimeShow must be set separately to
     * match it.
     */
    private long signTime;

    private String signTimeShow;

    private String signAddress;  //签到地址

    /**
     * The accessors are isAdminShow and setAdminShow, so bean-based tools name this property
     * adminShow while field-based tools use isAdminShow.
     */
    private boolean isAdminShow;  //是否参加

    /**
     * userId and hospitalId are Strings while iD is a long, so these identifiers cannot be swapped
     * for one another without conversion.
     */
    private String userId;

    private String hospitalId;// 有签到权限的机构id

    private String trueName;

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public String getCourseDesc() {
        return courseDesc;
    }

    public void setCourseDesc(String courseDesc) {
        this.courseDesc = courseDesc;
    }

    public long getCourseEnd() {
        return courseEnd;
    }

    public void setCourseEnd(long courseEnd) {
        this.courseEnd = courseEnd;
    }

    public String getCourseEndShow() {
        return courseEndShow;
    }

    public void setCourseEndShow(String courseEndShow) {
        this.courseEndShow = courseEndShow;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public long getCourseStart() {
        return courseStart;
    }

    public void setCourseStart(long courseStart) {
        this.courseStart = courseStart;
    }

    public String getCourseStartShow() {
        return courseStartShow;
    }

    public void setCourseStartShow(String courseStartShow) {
        this.courseStartShow = courseStartShow;
    }

    public String getHoldPlace() {
        return holdPlace;
    }

    public void setHoldPlace(String holdPlace) {
        this.holdPlace = holdPlace;
    }

    public long getiD() {
        return iD;
    }

    public void setiD(long iD) {
        this.iD = iD;
    }

    public long getSignEnd() {
        return signEnd;
    }

    public void setSignEnd(long signEnd) {
        this.signEnd = signEnd;
    }

    public String getSignEndShow() {
        return signEndShow;
    }

    public void setSignEndShow(String signEndShow) {
        this.signEndShow = signEndShow;
    }

    public long getSignStart() {
        return signStart;
    }

    public void setSignStart(long signStart) {
        this.signStart = signStart;
    }

    public String getSignStartShow() {
        return signStartShow;
    }

    public void setSignStartShow(String signStartShow) {
        this.signStartShow = signStartShow;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public String getSignTimeShow() {
        return signTimeShow;
    }

    public void setSignTimeShow(String signTimeShow) {
        this.signTimeShow = signTimeShow;
    }

    public String getCourseHospitalName() {
        return courseHospitalName;
    }

    public void setCourseHospitalName(String courseHospitalName) {
        this.courseHospitalName = courseHospitalName;
    }

    public String getSignAddress() {
        return signAddress;
    }

    public void setSignAddress(String signAddress) {
        this.signAddress = signAddress;
    }

    public boolean isAdminShow() {
        return isAdminShow;
    }

    /**
     * Assigns without this. because the parameter name adminShow differs from the field name.
     */
    public void setAdminShow(boolean adminShow) {
        isAdminShow = adminShow;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }
}
