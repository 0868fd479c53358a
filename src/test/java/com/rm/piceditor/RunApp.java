package com.rm.piceditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: starts the launcher activity (or -Dapp.start=<activity class>) as Android
 * would, clicks the views given in -Dapp.click=<step>[,<step>…] (an id name, "list#n" for the
 * list's n-th item shown, or a text on screen; "back" presses back), follows a started activity
 * and returns to the one under it with its result when it finishes, and writes a PNG of the
 * screen after each step under target/app-run/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    private static int logged;

    @Test
    public void run() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The host's media store: the images of the folder named by -Dapp.media.dir.
        Robolectric.setupContentProvider(com.android.providers.media.MediaProvider.class, android.provider.MediaStore.AUTHORITY);
        // A signed install: the app's package carries the certificate it was signed with (made
        // once with keytool, src/test/resources/app-signing.der).
        try (java.io.InputStream in = RunApp.class.getResourceAsStream("/app-signing.der")) {
            shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                    new android.content.pm.Signature[]{new android.content.pm.Signature(in.readAllBytes())};
        }
        String start = System.getProperty("app.start", "");
        Intent intent = start.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, start);
        Activity activity = launch(intent);
        // the screens under the current one, with the intents that started them
        java.util.ArrayDeque<Activity> under = new java.util.ArrayDeque<>();
        java.util.ArrayDeque<Intent> started = new java.util.ArrayDeque<>();
        File dir = new File("target/app-run");
        dir.mkdirs();
        int step = 0;
        snap(activity, new File(dir, step + "-start.png"));
        for (String name : System.getProperty("app.click", "").split(",")) {
            name = name.trim();
            if (name.isEmpty()) continue;
            step++;
            if (name.equals("back")) {
                activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                settle();
            } else {
                View view = find(activity.getWindow().getDecorView(), name);
                if (view == null) {
                    System.out.println("app-run: no view " + name + " on " + activity.getClass().getName());
                    continue;
                }
                click(view, name);
                settle();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                under.push(activity);
                started.push(next);
                activity = launch(next);
            }
            // a finished screen hands its result to the one under it, which shows again
            while (activity.isFinishing() && !under.isEmpty()) {
                Activity done = activity;
                activity = under.pop();
                shadowOf(activity).receiveResult(started.pop(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                settle();
            }
            snap(activity, new File(dir, step + "-" + name.replaceAll("[^A-Za-z0-9_#-]", "_") + ".png"));
        }
    }

    /** A view by its id name ("grid#2": the list's third item shown), else a shown view with that text. */
    private static View find(View root, String name) {
        String[] parts = name.split("#");
        int id = root.getResources().getIdentifier(parts[0], "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view != null && parts.length > 1) {
            view = ((android.view.ViewGroup) view).getChildAt(Integer.parseInt(parts[1]));
        }
        return view != null ? view : findText(root, name);
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks as a finger does: a list's item through its list, else the view or its nearest clickable parent. */
    private static void click(View view, String name) {
        if (view.getParent() instanceof android.widget.AdapterView && name.contains("#")) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
            return;
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller.get();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            // Loaders and image decoding run on real background threads.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void snap(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("app-run: " + activity.getClass().getSimpleName() + " -> " + file.getAbsolutePath());
        System.out.println("app-run: texts:" + texts);
        // The app's log (Logger) since the last step, e.g. what the debug screen's buttons print.
        java.util.List<org.robolectric.shadows.ShadowLog.LogItem> log = org.robolectric.shadows.ShadowLog.getLogsForTag("FotoCollage");
        for (; logged < log.size(); logged++) System.out.println("app-run: log: " + log.get(logged).msg);
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
