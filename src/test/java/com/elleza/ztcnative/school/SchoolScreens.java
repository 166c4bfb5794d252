/*
 * Lets the school tests act on screens through their views and Robolectric shadows: tapping grid
 * items and rows, scrolling, pulling and sliding with faked touches, pressing dialog buttons and
 * choosing a photo. Several helpers idle the main looper afterwards so posted work runs before the
 * test checks. nextForResult and returnResult go in that order: the first builds the activity a
 * screen started for a result and leaves that request queued, and the second consumes it and
 * delivers the result, as pickPhoto does.
 */
package com.elleza.ztcnative.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elleza.ztcnative.AppTest;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.school.model.MainGridModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the school tab's tests share: moving through its screens as a user would. */
abstract class SchoolScreens extends AppTest {

    /**
     * Matches the grid's MainGridModel items by exact name and clicks the first match by position;
     * a name with no item fails the test.
     */
    static void tapGrid(Activity home, String name) {
        GridView grid = view(home, R.id.school_main_gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MainGridModel) grid.getAdapter().getItem(i)).getName().equals(name)) {
                shadowOf(grid).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no grid item " + name);
    }

    /** Starts the activity that the given one asked for with startActivityForResult. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T nextForResult(Activity from) {
        // Waits until the activity has asked for a start for result; peeking leaves that entry
        // queued for returnResult to take later.
        waitFor("an activity started by " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        // Pops the plain started-activities queue up to the same intent, compared with
        // filterEquals, which ignores extras, so later getNextStartedActivity calls see only
        // starts made after this one.
        while (!intent.filterEquals(shadowOf(from).getNextStartedActivity())) {
            // the plain list of started activities holds it too
        }
        try {
            // Builds the class named by the intent's component with that same intent, and setup
            // takes it through create, start and resume.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a finished activity's result back to the one that started it. */
    static void returnResult(Activity from, Activity finished) {
        // Takes the for-result entry that nextForResult left queued and passes the finished
        // activity's result code and intent to onActivityResult; the idle then runs whatever that
        // handler posted.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String rowText(View row) {
        return String.join("|", texts(row));
    }

    /**
     * Searches only the list's current child views, not every adapter item, and returns the first
     * whose joined texts contain the text as a substring.
     */
    static View row(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (rowText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    /** Taps a row: its own click listener when it has one, else the list's item click. */
    static void tapRow(AbsListView list, String text) {
        View row = row(list, text);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            // getPositionForView gives the row's position in the list's adapter, which is what
            // performItemClick and getItemIdAtPosition expect.
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    /** Scrolls a RefreshListView to its end and lets it go, which loads more. */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        // Idles so the selection is laid out before the scroll-idle callback is called straight on
        // the list, which works only for a list that is its own OnScrollListener.
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls a RefreshListView down from its top and lets it go, which refreshes it. */
    static void pullDown(ListView list) {
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The three events go straight to onTouchEvent: a press at y 10, a drag of 390 px down to
        // y 400, and a release there.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Slides a row to the left, which opens its delete button. */
    static void slideLeft(View row) {
        long t = SystemClock.uptimeMillis();
        // The events are dispatched through the row so its own touch handling gets them: x goes
        // from 400 to 300 to 0 at a fixed y of 20, a 400 px slide to the left.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 0, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 0, 20, 0));
        // Advances the clock one second and runs what falls due in it, so delayed work started by
        // the slide has run before the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The latest dialog once shown, not a request's progress dialog. */
    static AlertDialog dialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V find(View root, Class<V> type) {
        // Searches depth-first, parent before children, and returns the first view of the type
        // (the root included) or null.
        if (type.isInstance(root)) return (V) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    static View withText(View root, String text) {
        // The whole text must be equal, not merely contained; the first match is found
        // depth-first, or null is returned.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(String text) {
        // Calling text.equals, not the reverse, keeps the wait from throwing while no toast has
        // been shown yet.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A photo in the pictures folder, where the image selector finds it. */
    static File photo(String name) throws IOException {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // 20000 bytes from a Random seeded with 1, the same bytes on every run, are written after
        // the JPEG data and make the file that much larger.
        byte[] padding = new byte[20000];
        new Random(1).nextBytes(padding);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.write(padding);
        }
        return file;
    }

    /** Chooses this photo in the image selector that the screen opened, and hands it back. */
    static void pickPhoto(Activity from, File photo) {
        Activity selector = nextForResult(from);
        ListView list = find(selector.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared with the photo's absolute path, and every matching position is
            // clicked, not only the first.
            if (list.getAdapter().getItem(i).equals(photo.getAbsolutePath())) {
                shadowOf(list).performItemClick(i);
            }
        }
        View done = withText(selector.getWindow().getDecorView(), "确定");
        done.performClick();
        returnResult(from, selector);
    }

    /** The server's rows of one of its lists. */
    static List<JsonObject> rows(String key) {
        List<JsonObject> out = new ArrayList<>();
        // getAsJsonObject returns the same objects, so only the list is new, and changing a row
        // changes the server's data.
        for (JsonElement e : server.data().getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }
}
