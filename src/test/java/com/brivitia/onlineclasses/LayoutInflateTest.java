/*
 * Inflates activity_main against the application context with no parent; this fails if the app's
 * resources or a view in that layout cannot be built.
 */
package com.brivitia.onlineclasses;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Smoke test: the app's own resources are built and one of its layouts inflates. */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflateTest {

    @Test
    public void inflatesMainLayout() {
        Application app = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(app).inflate(R.layout.activity_main, null);
        // A checked rb_home shows that the layout's default tab state survived inflation.
        assertTrue(((RadioButton) root.findViewById(R.id.rb_home)).isChecked());
    }
}
