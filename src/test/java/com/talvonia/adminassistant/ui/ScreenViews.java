/*
 * Static helpers the screen tests share. next takes the intent a screen started and can check its
 * type. row and names lay a RecyclerView out at a fixed size so its rows exist to inspect. text
 * and type read and write fields by view id.
 */
package com.talvonia.adminassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvonia.adminassistant.R;

import java.util.ArrayList;
import java.util.List;

/** For screen tests: the screen a screen started, a list's row, a view's text, typing into a field. */
public final class ScreenViews {

    private ScreenViews() {
    }

    /**
     * Consumes the next started intent and fails with a message when none is queued.
     */
    public static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** The screen started next, which must be of that type. */
    public static Intent next(Activity from, Class<?> type) {
        Intent intent = next(from);
        // Compared by class name, so a wrong screen fails here with both names shown.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The row at the position, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        // An exact 1080 by 6000 layout binds the rows. findViewHolderForAdapterPosition returns
        // null for a row not laid out, and the itemView access then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The goods names a goods list shows (after laying it out). */
    public static List<String> names(RecyclerView list) {
        // Only the children laid out in the 480 by 4000 area are read, not every adapter item.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child must contain tv_gooditem_name, or the cast inside text fails.
            names.add(text(list.getChildAt(i), R.id.tv_gooditem_name));
        }
        return names;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        // Searching the decor view finds views anywhere in the window.
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text directly, with no key events, so any text watchers see a single change.
     */
    public static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }
}
