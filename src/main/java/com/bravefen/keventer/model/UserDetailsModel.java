/*
 * Mutable bean for one user: id, password, name, mobile, email, an image as a Base64 string,
 * rateCode, discountGrp and distCode. Each field is set through its setter after the no-argument
 * constructor and is null until then.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * The user (sales man) of the database (table mast_sman).
 **/
public class UserDetailsModel implements Serializable {

    private String userId;
    private String userPwd;
    private String userName;
    private String userMobile;
    private String userEmail;
    /**
     * The class only stores the Base64 text and decodes nothing, so a large image makes every
     * serialized copy of this object large as well.
     */
    private String userImageBase64;
    /**
     * rateCode and discountGrp are plain text with no format check.
     */
    private String rateCode;
    private String discountGrp;
    private String distCode;

    /**
     * Every field is a String, so the whole object serializes with the default mechanism.
     */
    private static final long serialVersionUID = 4069149902333462436L;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserImageBase64() {
        return userImageBase64;
    }

    public void setUserImageBase64(String userImageBase64) {
        this.userImageBase64 = userImageBase64;
    }

    public String getRateCode() {
        return rateCode;
    }

    public void setRateCode(String rateCode) {
        this.rateCode = rateCode;
    }

    public String getDiscountGrp() {
        return discountGrp;
    }

    public void setDiscountGrp(String discountGrp) {
        this.discountGrp = discountGrp;
    }

    public String getDistCode() {
        return distCode;
    }

    public void setDistCode(String distCode) {
        this.distCode = distCode;
    }
}
