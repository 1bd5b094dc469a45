/*
 * Records one request made under a person's name and certificate number. It points to a file by
 * fileSrc and stamps the request with requestDate as a long.
 */
package com.sydaria.shna.models;

public class RequestRecord {

    private String realName;
    private String certificateNumber;
    private String fileSrc;
    /**
     * A primitive long, so an unset date reads as 0 instead of null.
     */
    private long requestDate;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public String getFileSrc() {
        return fileSrc;
    }

    public void setFileSrc(String fileSrc) {
        this.fileSrc = fileSrc;
    }

    public long getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(long requestDate) {
        this.requestDate = requestDate;
    }
}
