package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import api.ApiConfig;
import backend.BackendServer;
import backend.BackendState;

/**
 * Plays Android for the app under Robolectric: the Application comes from the manifest, the
 * launcher activity is started, and each activity or service the app starts is created, shown and
 * finished as the system would, results going back to the screen that asked for them. The backend
 * stand-in runs on loopback and the app's API address points at it. A user who is asked for
 * runtime permissions allows them.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendServer backend;
    /** Called with each screen the app opens, once it is shown. */
    public Consumer<Activity> onScreen = a -> { };
    /** Screens (class names) that are not opened when the app starts them: they are only noted. */
    public final List<String> stopBefore = new ArrayList<>();
    /** The screens that were held back by stopBefore, or that no activity answers (by action). */
    public final List<String> heldBack = new ArrayList<>();

    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public AppDriver(BackendState state) throws Exception {
        backend = new BackendServer(state).start(0);
        ApiConfig.setBaseUrl(backend.url());
    }

    /** Ends the run: the screens close (none stays on the bus), the services stop (their static instances go) and the backend stops. */
    public void close() {
        closeAll();
        backend.stop();
    }

    /** Starts the launcher activity of the manifest and follows the app until it settles. */
    public Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch, -1);
        settle(() -> false, 2000);
        return top();
    }

    /** Closes every screen and service, then starts the launcher again (the stored data stays). */
    public Activity restart() {
        closeAll();
        return launch();
    }

    private void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i).controller;
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        stack.clear();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Follows the app until the condition holds (true) or the time is up (false). */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        return settle(condition, timeoutMs);
    }

    /** Follows the app until the given screen is on top. */
    public <T extends Activity> T waitForScreen(Class<T> cls, long timeoutMs) {
        settle(() -> cls.isInstance(top()), timeoutMs);
        return cls.isInstance(top()) ? cls.cast(top()) : null;
    }

    private boolean settle(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            boolean busy = step();
            if (!busy) {
                if (condition.getAsBoolean()) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
                // the device's clock runs on: delayed work (animations, timers) comes due
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            } else if (System.currentTimeMillis() > end + 10000) {
                return condition.getAsBoolean();
            }
        }
    }

    /** One round of the system's work; true when something happened. */
    private boolean step() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean busy = false;

        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            startService(started);
            busy = true;
        }
        Intent stopped;
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(serviceName(stopped));
            if (service != null) {
                service.destroy();
            }
            busy = true;
        }

        for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                it.remove();
                service.destroy();
                busy = true;
            }
        }

        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            open(next.intent, next.requestCode);
            busy = true;
        }

        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (activity.isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                screen.controller.pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    Screen below = stack.get(stack.size() - 1);
                    if (screen.requestCode >= 0) {
                        ShadowActivity shadow = shadowOf(activity);
                        shadowOf(below.controller.get()).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    below.controller.restart().resume().topActivityResumed(true).windowFocusChanged(true);
                }
                busy = true;
            }
        }

        Activity top = top();
        if (top != null) {
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request != null && !isGranted(request.requestedPermissions)) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                busy = true;
            }
        }
        return busy;
    }

    private boolean isGranted(String[] permissions) {
        for (String permission : permissions) {
            if (app.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        String name = className(intent);
        if (name == null || stopBefore.contains(name)) {
            // no such screen on this device (the system's permission prompt is played in step)
            heldBack.add(name == null ? intent.getAction() : name);
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) load(name);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(new Screen(controller, intent, requestCode));
        controller.setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        onScreen.accept(controller.get());
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = serviceName(intent);
        if (name == null) {
            return; // no such service on this device
        }
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService((Class<? extends Service>) load(name), intent).create();
            services.put(name, service);
        }
        service.withIntent(intent).startCommand(0, 1);
    }

    private String serviceName(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info == null ? null : info.serviceInfo.name;
    }

    private String className(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(app.getPackageManager());
        }
        return component == null ? null : component.getClassName();
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no class " + name, e);
        }
    }
}
