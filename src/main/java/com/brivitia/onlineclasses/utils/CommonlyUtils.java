/*
 * Hands a phone number to the system dialer. ACTION_DIAL only fills in the number and places no
 * call, so it needs no call permission.
 */
package com.brivitia.onlineclasses.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CommonlyUtils {

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callPhoneManual(Context context, String phoneNumber) {
        // A null number becomes the text "tel:null". startActivity throws when no installed app
        // handles ACTION_DIAL.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
