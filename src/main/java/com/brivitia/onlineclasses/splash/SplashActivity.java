/*
 * Has no UI: onCreate hands off to MainActivity and closes itself within the same call, so nothing
 * of it is ever drawn.
 */
package com.brivitia.onlineclasses.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivitia.onlineclasses.MainActivity;

/**
 * Launcher step without a layout. It starts MainActivity, which owns the first-run agreement,
 * and finishes so Back does not return here.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Called after startActivity, so MainActivity has already been launched when this activity
        // closes.
        finish();
    }
}
