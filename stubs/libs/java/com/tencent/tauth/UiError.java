// Plain stand-in for the QQ SDK's UiError (com.tencent.tauth) in this app.
package com.tencent.tauth;

public class UiError {

    public final int errorCode;
    public final String errorMessage;

    /**
     * Takes two arguments; the QQ SDK's UiError also carries an errorDetail string as a third.
     */
    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
