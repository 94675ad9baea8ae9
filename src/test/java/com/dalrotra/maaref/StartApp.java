package com.dalrotra.maaref;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): Robolectric is the phone. With the web-service stand-in running, it
 * launches the app as the launcher does, lets the splash run until the main menu shows, then
 * prints the texts of the main menu and writes its picture to target/main-menu.png.
 * Run it by name: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
        ListView categories = menu.findViewById(R.id.listView);
        waitFor(() -> rows(categories) > 0);
        waitFor(() -> true);
        System.out.println("=== " + menu.getSupportActionBar().getTitle() + " ===");
        System.out.print(texts(menu.findViewById(android.R.id.content)));
        picture(menu, "main-menu");
        System.out.println("=== picture: target/main-menu.png ===");
    }
}
