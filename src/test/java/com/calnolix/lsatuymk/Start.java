/*
 * Drives the whole app interactively under Robolectric from standard input. launch clears two SDK
 * singletons, sets up the device id, permissions, Bluetooth and, unless KEY_ID is empty, a key
 * from KeyStandIn, then starts the launcher intent. Every command is followed by settle, which
 * runs the main looper and turns each started intent into an ActivityController, pausing and
 * stopping the one below it and closing finishing ones. stack and stopped hold that lifecycle
 * state, and find, texts and shot all work on roots(): the showing dialog first, then the top
 * activity.
 */
package com.calnolix.lsatuymk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.key.KeyStandIn;
import stubs.key.ShadowKeyGatt;
import stubs.key.ShadowKeyScanner;

/**
 * Runs the app in Robolectric as a device would: MainApplication from the manifest, the launcher
 * activity first, then every activity the app starts. A person drives it with one command a line:
 * tap ID | type ID TEXT | back | wait MS | texts | shot FILE.png | quit
 * where ID is a view's id name or, for views without one (the tabs), its text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowKeyGatt.class, ShadowKeyScanner.class})
public class Start {

    /** Started and not yet destroyed, the top one last; all but the top are stopped. */
    private final List<ActivityController<?>> stack = new ArrayList<>();
    // Controllers stopped while another was above them; when one returns to the top, settle
    // restarts and resumes it and removes it here.
    private final Set<ActivityController<?>> stopped = new HashSet<>();

    public static void main(String[] args) {
        // The exit code is 0 when the run test passed and 1 otherwise.
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("commands: tap ID | type ID TEXT | back | wait MS | texts | shot FILE.png | quit");
        // Reads trimmed lines until end of input or a "quit" line.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                command(line.trim());
            } catch (Exception e) {
                // A failing command is printed and the loop goes on, so a mistyped id does not end
                // the session.
                System.out.println("! " + e);
            }
        }
    }

    /** A device with an id, the location permission granted and Bluetooth on; then the launcher. */
    public void launch() throws Exception {
        // a new process: the SDK's singletons (the BLE client with its scan throttle) start anew
        for (Class<?> type : new Class<?>[] {ble.client.BleClient.class, app.device.core.DeviceManager.class}) {
            // Each class must declare a static field named instance, because Field.set with a null
            // target only works on static fields; clearing it makes the next use build a fresh
            // object.
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c3e9a1f7b2d4e60");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the key stand-in in range: KEY_ID (empty: none), KEY_VERSION (MH11H 1.7.2 = 172), KEY_BOOTLOADER=true
        String id = System.getenv("KEY_ID"), version = System.getenv("KEY_VERSION");
        // KEY_ID empty installs no key, and unset gives id "10000001". KEY_VERSION unset gives
        // 173, while e.g. KEY_VERSION=172 installs 172 with the flashed version still 173. The
        // bootloader flag is set only for exactly "true".
        if (!"".equals(id)) KeyStandIn.install("C0:FF:EE:00:00:01", id != null ? id : "10000001",
                version != null ? Integer.parseInt(version) : 173).setFlashedVersion(173)
                .setBootloader("true".equals(System.getenv("KEY_BOOTLOADER")));
        // This only records the launch intent; settle creates the activity from it.
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
    }

    public void command(String line) throws Exception {
        // At most three parts, so TEXT keeps its spaces: "type name Ann Lee" gives w[2] = "Ann
        // Lee".
        String[] w = line.split(" ", 3);
        switch (w[0]) {
            // tap takes everything after "tap ", so an ID given as text may contain spaces.
            case "tap": clickable(find(line.substring(4))).performClick(); break;
            // Without TEXT the field is cleared; a view that is not a TextView throws
            // ClassCastException, which run prints.
            case "type": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "back": back(); break;
            case "wait": pass(Long.parseLong(w[1])); break;
            case "texts": System.out.print(texts()); break;
            case "shot": shot(w[1]); break;
            default: System.out.println("? " + line);
        }
        // Runs after every command, unknown ones included.
        settle();
    }

    public Activity top() {
        // Null once every activity has closed.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public View find(String idName) {
        for (View root : roots()) {
            // getIdentifier returns 0 for a name unknown in the app package, and then the android
            // package is tried.
            int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
            if (id == 0) id = root.getResources().getIdentifier(idName, "id", "android");
            // Roots are tried in order, so a dialog's view wins over one with the same id in the
            // activity.
            View view = root.findViewById(id);
            if (view != null) return view;
        }
        for (View root : roots()) {
            ArrayList<View> found = new ArrayList<>();
            // Text is searched only when no root has the id, dialog first, and the first match is
            // returned.
            root.findViewsWithText(found, idName, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return found.get(0);
        }
        throw new IllegalArgumentException("no view " + idName);
    }

    private static View clickable(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        // Climbs to the nearest clickable ancestor, so tapping a label clicks its row; at the root
        // it stops and returns that view even if it is not clickable.
        return view;
    }

    /** The texts on screen, one "id: text" a line, the showing dialog first. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        for (View root : roots()) texts(root, out);
        return out.toString();
    }

    private void texts(View view, StringBuilder out) {
        // A hidden view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only resource ids have a nonzero top (package) byte; generated view ids lack it and
        // would make getResourceEntryName throw, so they print with an empty name.
        String name = view.getId() != View.NO_ID && (view.getId() & 0xff000000) != 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // A TextView with empty text prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(name).append(": ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView) {
            // WebViews show their current URL instead of text.
            out.append(name).append(": ").append(((WebView) view).getUrl()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The showing dialog (if any) first, then the top activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null) roots.add(dialog.getWindow().getDecorView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private Dialog dialog() {
        Dialog showing = null;
        // The last dialog in the shown list that is still showing wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) showing = dialog;
        return showing;
    }

    public void back() {
        // A showing dialog takes the back press; otherwise the top activity does.
        if (dialog() != null) dialog().onBackPressed();
        else top().onBackPressed();
        settle();
    }

    /** Lets the time pass, on the clock and for the threads the app started. */
    public void pass(long ms) throws InterruptedException {
        // Runs in 50 ms steps, so ms is rounded up: wait 120 runs 3 steps, 150 ms, and wait 0 runs
        // none.
        for (long t = 0; t < ms; t += 50) {
            // The real sleep lets background threads run, and idleFor moves the main looper's
            // clock on by the same 50 ms.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        settle();
    }

    private void shot(String file) throws Exception {
        // The screen size comes from the top activity, so a shot needs an open activity.
        int w = top().getResources().getDisplayMetrics().widthPixels, h = top().getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> roots = roots();
        // Drawn back to front: the top activity first, then the dialog over it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            boolean full = i == roots.size() - 1;
            // Before the dialog, the whole picture is darkened with translucent black.
            if (!full) canvas.drawColor(0x99000000);
            // The activity is measured to exactly the screen, and the dialog to 9/10 of the width
            // with free height: at 720 px wide, 648 px.
            root.measure(View.MeasureSpec.makeMeasureSpec(full ? w : w * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            canvas.save();
            // Each root is centred, so an activity that fills the screen is drawn at offset 0.
            canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    /** Runs what is due on the main thread and follows the activities started or finished. */
    private void settle() {
        Application app = RuntimeEnvironment.getApplication();
        Activity before = top();
        // Due main-thread work runs first, and it may start or finish activities.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // An intent without a component is not aimed at an app activity, so it is printed and
            // skipped.
            if (next.getComponent() == null) {
                System.out.println("(outside the app: " + next + ")");
                continue;
            }
            ActivityController<?> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            // Same order as Android: previous paused, new one created through resumed, previous
            // stopped.
            if (previous != null) previous.pause();
            stack.add(Robolectric.buildActivity(activityClass(next), next).setup());
            if (previous != null) stopped.add(previous.stop());
            // Idling again lets the new activity's posted work run; any activity it starts is
            // picked up by the next round of this loop.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Finishing activities are closed and dropped from both collections; close always returns
        // true.
        stack.removeIf(c -> c.get().isFinishing() && close(c));
        // When the top was stopped under an activity that just finished, it is restarted and
        // resumed; removing it from stopped makes that happen once.
        if (!stack.isEmpty() && stopped.remove(stack.get(stack.size() - 1))) stack.get(stack.size() - 1).restart().resume();
        // Prints the new top's class name, or "closed", only when the top changed.
        if (top() != before) System.out.println("[" + (top() == null ? "closed" : top().getClass().getSimpleName()) + "]");
    }

    private boolean close(ActivityController<?> controller) {
        controller.close();
        stopped.remove(controller);
        // Returning true lets removeIf drop the controller.
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The activity class is loaded by the component's class name; a missing class becomes
            // an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
