// Plain stand-in for the V5KF customer-service SDK's V5InitCallback (com.v5kf) in this app.
package com.v5kf.client.lib.callback;

public interface V5InitCallback {

    void onSuccess(String response);

    void onFailure(String response);
}
