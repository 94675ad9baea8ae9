package com.dalrotra.maaref;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotra.maaref.utilities.SessionManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.AcademyServer;

/**
 * The base of the app's tests: the web-service stand-in runs, and the app is pointed at it. The
 * JDK's own TLS serves the app's HTTPS calls, as Conscrypt's providers break its handshake.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
    protected AcademyServer server;

    @Before
    public void startServer() throws Exception {
        server = new AcademyServer().useAsProxy();
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (the replies come from other threads). The
     * choreographer is paused, as the progress dialogs animate for ever: the clock has to move for
     * its frames, and the messages queued behind them, to run.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in a user of the stand-in's data: 1 is registered to sessions 1 and 3, 2 to none. */
    protected static void login(int id) {
        new SessionManager(RuntimeEnvironment.getApplication())
                .createLoginSession("{\"id\":" + id + ",\"name\":\"طالب " + id + "\"}", "secret" + id);
    }

    /** A session as the app reads it from the stand-in, as JSON. */
    protected String session(String id, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("trainning_id", id);
        params.put("user_id", userId);
        return server.call("getTrainningSesssion", params).toString();
    }

    /** A page a failing server sends instead of the data asked for. */
    protected static final String ERROR_PAGE = "<html><body><h1>503 Service Unavailable</h1></body></html>";

    /** Waits for the given message, then checks that no loading dialog is left on the screen. */
    protected static void assertShown(int message) {
        waitFor(() -> toast().equals(string(message)));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a loading dialog stays", dialog.isShowing());
        }
        ShadowToast.reset();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected static Intent intent(Class<?> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** The next activity the given one starts (waiting for it), checked to be of the given type. */
    protected static Intent next(Activity activity, Class<?> type) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The texts of a row of a list, as the list shows it. */
    protected static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** Draws the activity's screen into target/<name>.png. */
    public static void picture(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Every text a view and its children show, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
