package com.dallavan.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import butterknife.internal.DebouncingOnClickListener;

import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.ui.SplashActivity;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.widget.BaseWidget;
import com.fried.freeapp.live.weather.forecast.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import weather.stub.ForecastServer;

/**
 * Plays the host's part under Robolectric: starts the stand-in forecast service, launches the
 * activities and runs the services the app asks for, one instance per service as Android does, and
 * turns the main looper while the app's background work finishes.
 */
public final class AppHost {
    /**
     * Static, so the first AppHost starts the stub server and later tests in the same JVM reuse
     * it.
     */
    private static ForecastServer server;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Index into the recorded broadcast list. Intents before it have already been delivered, so
     * each one reaches a widget only once.
     */
    private int broadcastsSeen;
    public final Application app = RuntimeEnvironment.getApplication();
    /** The main screen's controller, to turn the device as a user would. */
    public ActivityController<MainActivity> mainScreen;

    public AppHost() throws Exception {
        // The app keeps these in statics, which outlive a test in Robolectric's sandbox.
        Field prefs = AppPrefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        // Clears the AppPrefs instance cached by an earlier test.
        prefs.set(null, null);
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        // ButterKnife turns this flag off on a click and turns it back on from a posted task. If
        // that task never ran, the flag stays off and later clicks are ignored.
        clicks.set(null, true);
        MainActivity.messageHandler = null;
        MainActivity.firstRun = true;
        MainActivity.autoDetectLocation = true;
        if (server == null) {
            server = ForecastServer.start();
        }
        // Robolectric hands an explicit broadcast to every receiver whose filter matches, where
        // Android gives it to the named one only: the widget providers get theirs in pump().
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof BaseWidget) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
            }
        }
        // Sends the app's plain http requests to the stub server through the JVM proxy properties.
        // https requests are not covered by these two properties.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    public AppHost grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return this;
    }

    /** Opens the app from the launcher and follows the splash to the main screen. */
    public MainActivity launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash finishes after starting the next activity. That started intent is then
        // replayed to build the main screen.
        waitUntil(() -> splash.get().isFinishing());
        mainScreen = Robolectric.buildActivity(MainActivity.class, nextActivity(splash.get())).setup();
        return mainScreen.get();
    }

    /** Launches the app, steps through the unit setup and waits for the weather of the IP fallback. */
    public MainActivity openMainScreen() {
        MainActivity main = grantLocation().launch();
        click(main.findViewById(R.id.btn_next));
        // The temperature view may not exist until the main fragment is shown, hence the null
        // check.
        waitUntil(() -> main.findViewById(R.id.text_temperature) != null
                && ((TextView) main.findViewById(R.id.text_temperature)).length() > 0);
        return main;
    }

    /** Taps a view and lets the app handle it. */
    public void click(View view) {
        view.performClick();
        pump();
    }

    /** The screen on top: the view of the last fragment added to the main layout. */
    public static View topScreen(MainActivity main) {
        // Throws NullPointerException when no fragment is in R.id.layout_main.
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_main).getView();
    }

    public static Intent nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type);
        if (controller == null) {
            // create() only, because runStartedServices calls onStartCommand directly.
            controller = Robolectric.buildService(type).create();
            services.put(type, controller);
        }
        return (T) controller.get();
    }

    /** Delivers the intents the app started its services with. */
    public void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Every started intent goes to WeatherService, whatever component it names, and
            // startId is always 1.
            service(WeatherService.class).onStartCommand(intent, 0, 1);
        }
    }

    /** Delivers the broadcasts sent to a widget provider by name, to a new instance as Android does. */
    private void deliverWidgetUpdates() throws ReflectiveOperationException {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (; broadcastsSeen < sent.size(); broadcastsSeen++) {
            Intent intent = sent.get(broadcastsSeen);
            // Only explicit broadcasts are replayed here. Implicit ones stay with Robolectric's
            // registered receivers.
            if (intent.getComponent() != null) {
                Class<?> receiver = Class.forName(intent.getComponent().getClassName());
                if (BaseWidget.class.isAssignableFrom(receiver)) {
                    ((BaseWidget) receiver.getDeclaredConstructor().newInstance()).onReceive(app, intent);
                }
            }
        }
    }

    /** Lets the app run for a moment: due tasks, and those delayed by up to 50 ms. */
    public void pump() {
        // Runs tasks due within 50 ms, which may start services or send broadcasts. The final idle
        // runs whatever those posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        runStartedServices();
        try {
            deliverWidgetUpdates();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app until the condition holds; fails after ten seconds. */
    public void waitUntil(BooleanSupplier condition) {
        // Wall-clock time, not the looper's clock, because the app's background threads work in
        // real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // Gives background threads time to post their results before the next pump.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown text views under the root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        // isShown requires the view and all its ancestors to be visible. Empty text views are
        // skipped.
        if (root.isShown() && root instanceof TextView && ((TextView) root).length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
