/*
 * Event payload with three independent String fields set through setters; any field left unset
 * reads as null.
 */
package com.brivitia.onlineclasses.bean.eventbus;

public class LoginEvent {
    /**
     * The values are plain text, not booleans, so readers compare strings.
     */
    private String loginFlag;
    private String loginOut;
    private String isAgreement;

    public String getIsAgreement() {
        return isAgreement;
    }

    public void setIsAgreement(String isAgreement) {
        this.isAgreement = isAgreement;
    }

    public String getLoginOut() {
        return loginOut;
    }

    public void setLoginOut(String loginOut) {
        this.loginOut = loginOut;
    }

    public String getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(String loginFlag) {
        this.loginFlag = loginFlag;
    }
}
