package com.welbelor.muorigin.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.welbelor.muorigin.sdk.MocaaSDKPlugin;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The Android host of the start: what the system does for the app under Robolectric. It launches
 * activities that the app starts (and hands their results back), starts its services, prints each
 * activity start, dialog and notification, and carries out a person's acts on the screen on top.
 */
public class Host {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Screens started by the host, newest at the head; peek() gives the top screen.
     */
    private final Deque<Screen> stack = new ArrayDeque<Screen>();
    /**
     * Threads already alive when the Host was made. busy() ignores them, so only threads started
     * later hold settle back.
     */
    private final Set<Thread> baseline = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
    /**
     * Identity sets, so each dialog and notification object is printed once even if another
     * compares equal.
     */
    private final Set<Dialog> dialogs = Collections.newSetFromMap(new IdentityHashMap<Dialog, Boolean>());
    private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());

    /**
     * A launched activity together with the activity that started it and its request code. A code
     * of -1 hands no result back.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    public Host() {
        // the device's Play Store, whose billing service the Play store binds
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new StandInBillingService(app));
        // the start may set the game's settings, held in the manifest's meta-data
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // The properties are read only here; one set after the Host is made is not seen.
        for (String key : new String[] {"server_mode", "tmsk_storetype"})
            if (System.getProperty(key) != null)
                metaData.putString(key, System.getProperty(key));
        // Log lines go to stdout, without the LifecycleMonitor lines that every activity step
        // prints.
        ShadowLog.stream = new java.io.PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (!line.contains("/LifecycleMonitor:"))
                    super.println(line);
            }
        };
    }

    /** The person taps the app's icon. */
    public void launch() {
        // -1 because the launcher wants no result.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        settle();
    }

    /** The person taps the app's icon and answers the permission screen. */
    public void launch(boolean grant) {
        launch();
        // answerPermissions reads the request this click made, so the click comes first.
        top().findViewById(com.welbelor.muorigin.google.R.id.iv_permission).performClick();
        settle();
        answerPermissions(grant);
    }

    /** A call of the game's Unity scripts: a MocaaSDKPlugin method with its arguments; then the app runs until idle. */
    public Object call(String name, Object... args) throws Exception {
        // The target is static, so it is invoked on null. args must match the method's parameter
        // count.
        Object result = plugin(name).invoke(null, args);
        settle();
        return result;
    }

    /** The plug-in's static method of that name (the plug-in has one of each name). */
    static java.lang.reflect.Method plugin(String name) {
        // Only public methods are searched, and the first static one of the name is taken.
        for (java.lang.reflect.Method method : MocaaSDKPlugin.class.getMethods())
            if (method.getName().equals(name) && java.lang.reflect.Modifier.isStatic(method.getModifiers()))
                return method;
        throw new IllegalArgumentException("no call or act named " + name);
    }

    public Activity top() {
        // Returns null when no screen is on the stack.
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Runs the main looper and waits for background work until nothing moves any more. */
    public void settle() {
        // Returns after five quiet rounds in a row, about 100 ms of sleeps. After 60 s it gives up
        // without failing, so a caller's asserts see whatever state was reached.
        int quiet = 0;
        long end = System.currentTimeMillis() + 60000;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Any movement resets the count, so work that sets off more work gets further rounds.
            quiet = (step() || busy()) ? 0 : quiet + 1;
            sleep(20);
        }
    }

    private boolean step() {
        boolean moved = false;
        ShadowActivity.IntentForResult forResult;
        // Requests for a result are matched to started intents by identity, since the same Intent
        // object is in both queues.
        Map<Intent, Integer> codes = new IdentityHashMap<Intent, Integer>();
        while ((forResult = shadowOf(app).getNextStartedActivityForResult()) != null)
            codes.put(forResult.intent, forResult.requestCode);
        List<Intent> started = new ArrayList<Intent>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null)
            started.add(0, intent);
        // the activities started in one turn were started by the screen on top before it
        Activity caller = top();
        for (Intent next : started) {
            Integer code = codes.get(next);
            start(next, caller, code == null ? -1 : code);
            moved = true;
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            // A service the manifest does not resolve is printed by its action and not run.
            System.out.println("startService " + (info == null ? intent.getAction() : info.serviceInfo.name) + " " + extras(intent));
            if (info != null)
                startService(info.serviceInfo.name, intent);
            moved = true;
        }
        // Iterates over a copy, since finish() removes screens from the stack.
        for (Screen screen : new ArrayList<Screen>(stack)) {
            Activity activity = screen.controller.get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                finish(screen);
                moved = true;
            }
        }
        // report() is called first so that it always runs; after "moved ||" it would be skipped
        // whenever something moved.
        return report() || moved;
    }

    private void start(Intent intent, Activity caller, int requestCode) {
        // An implicit intent is resolved against the manifest.
        if (intent.getComponent() == null)
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        if (intent.getComponent() == null) {
            // a system screen (the permission request, the settings): the person answers it by a call
            System.out.println("startActivity " + intent.getAction() + " " + extras(intent));
            return;
        }
        String name = intent.getComponent().getClassName();
        System.out.println("startActivity " + name + " " + extras(intent));
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            for (Screen screen : stack) {
                // For a singleTask activity that is already on the stack, the screens above it are
                // asked to finish and step() removes them. The activity gets the intent through
                // onNewIntent instead of a new instance.
                if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                        && screen.controller.get().getClass().getName().equals(name)) {
                    // The deque iterates from the top down, so this stops at the screen being
                    // brought forward.
                    for (Screen above : stack) {
                        if (above == screen)
                            break;
                        above.controller.get().finish();
                    }
                    screen.controller.newIntent(intent);
                    return;
                }
            }
            // The old top is only paused, not stopped, before the new one is set up.
            if (!stack.isEmpty())
                stack.peek().controller.pause();
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            stack.push(new Screen(Robolectric.buildActivity(type, intent), caller, requestCode));
            // setup() takes the activity through create, start and resume, and makes it visible.
            stack.peek().controller.setup();
        } catch (Exception e) {
            // A class that cannot be loaded or a missing activity fails the test here.
            throw new IllegalStateException(e);
        }
    }

    private void startService(String name, Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
            // Creates the service and sends one start command with start id 1; the host never
            // destroys it.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void finish(Screen screen) {
        // Read before removal, because only the removal of the top screen resumes the one below.
        boolean wasTop = stack.peek() == screen;
        stack.remove(screen);
        Activity activity = screen.controller.get();
        // A result is handed back only to a caller that started the screen for a result, with a
        // request code of 0 or more.
        if (screen.caller != null && screen.requestCode >= 0) {
            shadowOf(screen.caller).receiveResult(activity.getIntent(),
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        // finish() only marks the activity; the host takes it through pause, stop and destroy
        // unless it is already destroyed.
        if (!activity.isDestroyed())
            screen.controller.pause().stop().destroy();
        if (wasTop && !stack.isEmpty())
            stack.peek().controller.resume();
    }

    private boolean report() {
        boolean moved = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialogs.add(dialog)) {
                // Only an AlertDialog has a message to print; any other dialog prints null.
                CharSequence text = dialog instanceof AlertDialog
                        ? ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage() : null;
                System.out.println("dialog " + text);
                moved = true;
            }
        }
        // a notification posted under a shown one's id replaces it: new by identity, not by count
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notifications.add(notification)) {
                Bundle extras = notification.extras;
                System.out.println("notification " + extras.get(Notification.EXTRA_TITLE) + " " + extras.get(Notification.EXTRA_TEXT));
                moved = true;
            }
        }
        return moved;
    }

    private boolean busy() {
        // AsyncTask work that is running or queued counts as busy.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
            return true;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            // an IntentService's own thread stays after its work: wait for the work it was handed
            if (thread instanceof HandlerThread && name.startsWith("IntentService") && thread.isAlive())
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            // Any non-daemon thread started since the Host was made counts as busy, except the
            // long-lived pool and framework threads named here.
            if (!baseline.contains(thread) && thread.isAlive() && !thread.isDaemon()
                    && !name.startsWith("AsyncTask") && !name.startsWith("Timer-") && !name.startsWith("IntentService")
                    // the framework's WifiManager looper (MocaaDevice.getClientIp) lives as long as the app
                    && !name.equals("WifiManagerThread")
                    // the framework's SharedPreferences pool thread idles for seconds after its work
                    && !name.equals("SharedPreferences"))
                return true;
        }
        return false;
    }

    static String extras(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return "{}";
        StringBuilder text = new StringBuilder("{");
        // Sorted keys keep the line stable. deepToString prints array contents with its outer
        // brackets stripped; for example an int[] {1, 2} prints as "[1, 2]".
        for (String key : new java.util.TreeSet<String>(bundle.keySet()))
            text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(java.util.Arrays.deepToString(new Object[] {bundle.get(key)}).replaceAll("^\\[|\\]$", ""));
        return text.append('}').toString();
    }

    // region : a person's acts on the screen on top

    /** Clicks the first view on the top screen (or its dialog) whose text is the given word. */
    public void click(String word) {
        View view = null;
        // Shown dialogs are searched before the screen, so a dialog's word wins over the same word
        // beneath it.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (view == null && dialog.isShowing())
                view = find(dialog.getWindow().getDecorView(), word);
        if (view == null)
            view = find(top().getWindow().getDecorView(), word);
        if (view == null)
            throw new IllegalStateException("no view '" + word + "' on " + top().getClass().getName());
        view.performClick();
        settle();
    }

    /** The push service delivers a message: the c2dm RECEIVE broadcast (ordered) with the JSON's fields as string extras. */
    public void push(String json) throws Exception {
        // The category and the package are both the app's own, so the broadcast reaches only the
        // app's receivers.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).setPackage(app.getPackageName());
        org.json.JSONObject fields = new org.json.JSONObject(json);
        for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value is put as a string, whatever its JSON type; the number 5 becomes "5".
            intent.putExtra(key, fields.getString(key));
        }
        app.sendOrderedBroadcast(intent, null);
        settle();
    }

    /** The person taps the latest notification: the system sends its content intent (and removes it if auto-cancel). */
    public void open() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.service.notification.StatusBarNotification latest = null;
        for (android.service.notification.StatusBarNotification shown : manager.getActiveNotifications())
            if (latest == null || shown.getPostTime() >= latest.getPostTime())
                latest = shown;
        if (latest == null)
            throw new IllegalStateException("no notification to open");
        latest.getNotification().contentIntent.send();
        if ((latest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0)
            manager.cancel(latest.getTag(), latest.getId());
        settle();
    }

    /** The permission screen's request is answered: every permission granted, or every one denied. */
    public void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        // Denied, every entry is -1. Granted, the array stays all 0, the granted value, and the
        // app itself is granted the permissions.
        int[] results = new int[request.requestedPermissions.length];
        if (grant)
            shadowOf(app).grantPermissions(request.requestedPermissions);
        else
            java.util.Arrays.fill(results, -1);
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /**
     * The person submits the page shown in the top screen's web view with one field (a user name
     * on a sign-in page, a code on the coupon page); the page's answer is a redirect that the web
     * view's client gets as the browser would.
     */
    public void submit(String field, String value) throws Exception {
        WebView web = find(top().getWindow().getDecorView(), WebView.class);
        String page = shadowOf(web).getLastLoadedUrl();
        // The field is added as a query parameter, joined with "&" when the page URL already has a
        // query.
        URL url = new URL(page + (page.contains("?") ? "&" : "?") + field + "=" + java.net.URLEncoder.encode(value, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so that the Location can be handed to the web view's client.
        connection.setInstanceFollowRedirects(false);
        // Only a 3xx answer yields a location; for example 302 / 100 is 3. Any other answer leaves
        // the page as it is.
        String location = connection.getResponseCode() / 100 == 3 ? connection.getHeaderField("Location") : null;
        connection.disconnect();
        // As in a browser, the web view loads the URL only if its client does not take it.
        if (location != null && !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location))
            web.loadUrl(location);
        settle();
    }

    private static View find(View view, String word) {
        return find(view, v -> v instanceof TextView && word.equalsIgnoreCase(String.valueOf(((TextView) v).getText())));
    }

    public static <T extends View> T find(View view, Class<T> type) {
        return type.cast(find(view, type::isInstance));
    }

    private static View find(View view, java.util.function.Predicate<View> wanted) {
        // Depth-first: the view itself is tested before its children, and the first match is
        // returned.
        if (wanted.test(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null)
                    return found;
            }
        return null;
    }

    // endregion

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
