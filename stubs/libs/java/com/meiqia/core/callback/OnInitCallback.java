// Plain stand-in for the Meiqia customer-service SDK's OnInitCallback (com.meiqia) in this app.
package com.meiqia.core.callback;

public interface OnInitCallback {

    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
