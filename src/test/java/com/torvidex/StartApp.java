package com.torvidex;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not a test: the test command leaves it out). Starts the app from its launcher
 * activity against the stand-ins and prints the screens it reaches; with -Dstart.user and -Dstart.password it
 * logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRunner app = new AppRunner();
        app.startLauncher();
        show(app, "start-0");
        app.settle(3000);
        show(app, "start-1");
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty() && app.current instanceof LoginActivity) {
            ((EditText) app.current.findViewById(R.id.edtUserName)).setText(user);
            ((EditText) app.current.findViewById(R.id.edtPassword)).setText(System.getProperty("start.password", ""));
            app.current.findViewById(R.id.btnLoginExchange).performClick();
            app.settle(5000);
            show(app, "start-2");
        }
    }

    private static void show(AppRunner app, String name) throws Exception {
        File png = new File("target/" + name + ".png");
        app.screenshot(png);
        System.out.println("\n=== screen " + name + " ===\n" + app.describe() + "\npicture: " + png + "\n");
    }
}
