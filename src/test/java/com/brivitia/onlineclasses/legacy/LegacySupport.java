/*
 * Helpers shared by the fragment screen tests. host puts a fragment into a bare AppCompatActivity
 * and waits for its requests. row finds the tap target inside a RecyclerView row by the text the
 * row shows.
 */
package com.brivitia.onlineclasses.legacy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.AppTestSupport;

import org.robolectric.Robolectric;

/** Helpers for the screens of the other version: a plain host activity for fragments, rows, toasts. */
abstract class LegacySupport extends AppTestSupport {

    /** Adds the fragment into a plain AppCompatActivity, as a host activity would. */
    static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before waitForNetwork
        // lets its requests return.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitForNetwork();
        return host;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The innermost view with a click listener in the row of the list that shows the text. */
    static View row(RecyclerView list, String text) {
        // Only rows that are currently attached as children are searched. A row that is not laid
        // out is not found, and the error lists the texts that are shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                View target = clickable(row, text);
                // Falls back to the whole row when no descendant with a listener shows the text,
                // as when the listener is set on the item view.
                return target != null ? target : row;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /**
     * Children are checked before the view itself, so a nested view with a listener wins over a
     * listener on one of its ancestors.
     */
    private static View clickable(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.hasOnClickListeners() && texts(view).contains(text) ? view : null;
    }

}
