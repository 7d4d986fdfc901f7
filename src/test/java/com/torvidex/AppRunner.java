package com.torvidex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standins.StandIns;

/** Runs the app as Android does: from the manifest's launcher activity, against the stand-ins. */
public class AppRunner {

    public Activity current;

    public AppRunner() {
        StandIns.start();
        forgetProcessSingletons();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Each test is a new process: no singleton keeps an earlier test's Application or files. */
    static void forgetProcessSingletons() {
        try {
            for (String[] field : new String[][] {{"com.hb.coffee.db.LocalStorage", "instance"},
                    {"com.hb.coffee.db.DatabaseManager", "instance"},
                    {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"}}) {
                java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher activity and lets the app run until it settles. */
    public Activity launch() {
        startLauncher();
        return settle(3000);
    }

    /** Starts the manifest's launcher activity, as Android does when the app's icon is tapped. */
    public Activity startLauncher() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        current = start(intent);
        return current;
    }

    /** Launches the app and logs in on the login screen as a user of the backend stand-in. */
    public Activity loginAs(String user, String password) {
        launch();
        ((android.widget.EditText) current.findViewById(R.id.edtUserName)).setText(user);
        ((android.widget.EditText) current.findViewById(R.id.edtPassword)).setText(password);
        current.findViewById(R.id.btnLoginExchange).performClick();
        return settle(3000);
    }

    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (advancing its clock) and background threads; follows started activities. */
    public Activity settle(long quietMillis) {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                current = start(next);
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return current;
    }

    /** Waits until the current screen shows the text, at most maxMillis. */
    public boolean waitForText(String text, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            settle(200);
            if (texts().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the sliding menu's row of an area and lets the app run. */
    public void openArea(String name) {
        tapArea(name);
        settle(2500);
    }

    /** Taps the menu's area row without letting the screen it opens load. */
    public void tapArea(String name) {
        ViewGroup areas = current.findViewById(R.id.lnrAreas);
        for (int i = 0; i < areas.getChildCount(); i++) {
            TextView title = areas.getChildAt(i).findViewById(R.id.txtTitle);
            if (title != null && title.getText().toString().equals(name)) {
                areas.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no area " + name);
    }

    public Fragment fragment() {
        if (current instanceof FragmentActivity) {
            return ((FragmentActivity) current).getSupportFragmentManager().findFragmentById(R.id.container);
        }
        return null;
    }

    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The texts shown: the activity's visible text views, then those of a showing dialog. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current.getWindow().getDecorView(), out);
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public String describe() {
        Fragment f = fragment();
        return "activity: " + current.getClass().getName() + "\nfragment in container: "
                + (f == null ? "none" : f.getClass().getName()) + "\ntexts: " + texts();
    }

    /** Draws the activity's window (and a showing dialog over it) into a PNG. */
    public void screenshot(File file) throws Exception {
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialog() != null) {
            View d = dialog().getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
