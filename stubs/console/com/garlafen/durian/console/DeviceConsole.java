// Stands in for the phone: runs the app from its launcher under Robolectric, with the backend
// stand-in on loopback, and takes commands one a line from standard input (see README.md):
// screen, tap, hold, type, enter, swipe, back, menu, start, wait, shot, photo, quit. After each command it prints the top
// activity's class and any new toast.
package com.garlafen.durian.console;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garlafen.durian.login.SplashActivity;
import com.garlafen.durian.server.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class DeviceConsole {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println("console failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        /** An activity on the stack, with the activity that started it for a result and its Intent. */
        private static final class Entry {
            final ActivityController<? extends Activity> controller;
            final Activity caller;
            final int requestCode;
            final Intent request;

            Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode, Intent request) {
                this.controller = controller;
                this.caller = caller;
                this.requestCode = requestCode;
                this.request = request;
            }
        }

        private final List<Entry> stack = new ArrayList<>();
        private Application app;
        private String lastToast;

        @Test
        public void run() throws Exception {
            BackendServer server = BackendServer.start();
            System.setProperty("durian.api", server.url());
            System.setProperty("durian.oss", server.url());
            System.out.println("backend stand-in at " + server.url());
            app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA);
            stack.add(new Entry(Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true), null, -1, null));
            settle(200);
            report();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue;
                System.out.println("> " + line);
                if (line.equals("quit")) break;
                try {
                    command(line);
                } catch (Exception | AssertionError e) {
                    System.out.println("error: " + e);
                }
                settle(100);
                report();
            }
            server.stop();
        }

        private void command(String line) throws Exception {
            String[] p = line.split("\\s+", 3);
            String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
            switch (p[0]) {
                case "screen":
                    for (View root : roots()) print(root, "");
                    break;
                case "tap":
                    touch(find(arg, null), 50);
                    break;
                case "hold":
                    touch(find(arg, null), ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
                    break;
                case "type": {
                    View v = find(p[1], EditText.class);
                    ((EditText) v).setText(p.length > 2 ? p[2] : "");
                    break;
                }
                case "enter": {
                    // The keyboard's action key: the field's declared action, or Enter (IME_NULL) without one.
                    EditText v = (EditText) find(arg, EditText.class);
                    int action = v.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                    v.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_NULL : action);
                    break;
                }
                case "back": {
                    Dialog d = topDialog();
                    for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                        KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                        if (d != null) d.dispatchKeyEvent(key);
                        else if (top() != null) top().dispatchKeyEvent(key);
                    }
                    break;
                }
                case "swipe": {
                    // A finger dragging the middle of the top window up (to see what is below) or down.
                    List<View> roots = roots();
                    View root = roots.get(roots.size() - 1);
                    float x = root.getWidth() / 2f, from = root.getHeight() * 0.75f, to = root.getHeight() * 0.25f;
                    if (arg.equals("down")) {
                        float f = from;
                        from = to;
                        to = f;
                    }
                    long t = SystemClock.uptimeMillis();
                    root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
                    for (int i = 1; i <= 10; i++) {
                        root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x,
                                from + (to - from) * i / 10, 0));
                    }
                    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, to, 0));
                    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, to, 0));
                    break;
                }
                case "menu": {
                    int id = app.getResources().getIdentifier(arg, "id", app.getPackageName());
                    if (menuOf(top().getWindow().getDecorView(), id) == null) System.out.println("no menu item " + arg);
                    else shadowOf(top()).clickMenuItem(id);
                    break;
                }
                case "start": {
                    // As `am start` does: an activity of the app by its class name, with string extras.
                    String[] words = arg.split("\\s+");
                    String cls = words[0].startsWith(".") ? app.getPackageName() + words[0] : words[0];
                    Intent intent = new Intent().setClassName(app, cls);
                    for (int i = 1; i < words.length; i++) {
                        String[] kv = words[i].split("=", 2);
                        intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                    }
                    start(intent, null, -1);
                    break;
                }
                case "wait":
                    settle(Long.parseLong(arg));
                    break;
                case "shot":
                    shot(new File(arg));
                    break;
                case "photo": {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    dir.mkdirs();
                    File src = new File(arg);
                    Files.copy(src.toPath(), new File(dir, src.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    System.out.println("pictures: " + String.join(", ", dir.list()));
                    break;
                }
                default:
                    System.out.println("commands: screen | tap <id or text> | hold <id or text> | type <id> <text> | enter <id> | swipe <up|down> | back | menu <item id> | start <.Activity> [key=value] | wait <ms> | shot <file.png> | photo <image file> | quit");
            }
        }

        /** Runs the main looper with both clocks moving, and plays the system's part in between. */
        private void settle(long ms) {
            for (long left = ms; left >= 0; left -= 25) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                system();
            }
        }

        /** Starts the activities the app asked for and removes the finished ones, as the system does. */
        private void system() {
            boolean changed = true;
            while (changed) {
                changed = false;
                for (int i = stack.size() - 1; i >= 0; i--) {
                    Entry e = stack.get(i);
                    Activity a = e.controller.get();
                    if (a.isFinishing() || a.isDestroyed()) {
                        stack.remove(i);
                        if (e.caller != null && e.requestCode >= 0) {
                            ShadowActivity s = shadowOf(a);
                            shadowOf(e.caller).receiveResult(e.request, s.getResultCode(), s.getResultIntent());
                        }
                        if (!a.isDestroyed()) e.controller.pause().stop().destroy();
                        if (i == stack.size() && top() != null) controllerOf(top()).restart().resume().windowFocusChanged(true);
                        changed = true;
                        break;
                    }
                }
                // Every start is recorded twice, in order: as an Intent and with its request code.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    ShadowActivity.IntentForResult forResult =
                            top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
                    start(next, top(), forResult == null ? -1 : forResult.requestCode);
                    changed = true;
                }
            }
        }

        @SuppressWarnings("unchecked")
        private void start(Intent intent, Activity caller, int requestCode) {
            // An Intent without a component is reported and dropped here, unlike Android, which
            // resolves it against the intent filters of installed apps.
            if (intent.getComponent() == null) {
                System.out.println("(the phone has no app for " + intent + ")");
                return;
            }
            Class<? extends Activity> cls;
            try {
                cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                System.out.println("(no activity " + intent.getComponent().getClassName() + ")");
                return;
            }
            // Any class whose name ends in .MainActivity is treated as clear-top here, whatever
            // launch mode its manifest declares; Android decides this from the flag and the
            // declared launch mode.
            boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    || cls.getName().endsWith(".MainActivity");
            for (int i = 0; clearTop && i < stack.size(); i++) {
                if (stack.get(i).controller.get().getClass() == cls) {
                    // The ones above finish; system() then destroys them and resumes this one.
                    for (int j = i + 1; j < stack.size(); j++) stack.get(j).controller.get().finish();
                    // The existing activity always receives the new Intent here. Android, for an
                    // activity with the standard launch mode and without FLAG_ACTIVITY_SINGLE_TOP,
                    // finishes that activity and creates a new instance instead.
                    stack.get(i).controller.newIntent(intent);
                    return;
                }
            }
            Activity below = top();
            if (below != null) controllerOf(below).pause();
            stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true), caller, requestCode, intent));
            if (below != null) controllerOf(below).stop();
        }

        private ActivityController<? extends Activity> controllerOf(Activity a) {
            for (Entry e : stack) if (e.controller.get() == a) return e.controller;
            throw new IllegalStateException("not on the stack: " + a);
        }

        private Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
        }

        private Dialog topDialog() {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) if (onTop(shown.get(i))) return shown.get(i);
            return null;
        }

        /** A dialog still shown over the top activity (not one left behind by a closed screen). */
        private boolean onTop(Dialog d) {
            return d.isShowing() && d.getWindow() != null && (d.getOwnerActivity() == null || d.getOwnerActivity() == top());
        }

        /** The visible windows, the top one last: the top activity and the dialogs shown over it, laid out. */
        private List<View> roots() {
            List<View> roots = new ArrayList<>();
            if (top() != null) roots.add(top().getWindow().getDecorView());
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (onTop(d)) roots.add(d.getWindow().getDecorView());
            }
            for (View root : roots) {
                root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
            }
            return roots;
        }

        /** The tool bar menu of the screen that holds an item with that id, or null. */
        private Menu menuOf(View v, int id) {
            if (v instanceof Toolbar && ((Toolbar) v).getMenu().findItem(id) != null) return ((Toolbar) v).getMenu();
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    Menu m = menuOf(((ViewGroup) v).getChildAt(i), id);
                    if (m != null) return m;
                }
            }
            return null;
        }

        private String idName(View v) {
            if (v.getId() == View.NO_ID) return "";
            try {
                return v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                return "";
            }
        }

        /** Shown and at least partly on the screen (pager pages beside the current one are not). */
        private boolean onScreen(View v) {
            return v.getVisibility() == View.VISIBLE && (v.getParent() == null || v.getGlobalVisibleRect(new Rect()));
        }

        private void print(View v, String indent) {
            if (!onScreen(v)) return;
            StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
            String id = idName(v);
            if (!id.isEmpty()) sb.append(" #").append(id);
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                sb.append(" \"").append(((TextView) v).getText().toString().replace("\n", "\\n")).append('"');
            }
            else if (v instanceof TextView && ((TextView) v).getHint() != null) {
                sb.append(" (").append(((TextView) v).getHint()).append(')');
            }
            if (!v.isEnabled()) sb.append(" [disabled]");
            if (v instanceof Checkable) sb.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
            boolean leaf = !(v instanceof ViewGroup) || ((ViewGroup) v).getChildCount() == 0;
            if (leaf && id.isEmpty() && !(v instanceof TextView)) return;
            System.out.println(sb);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
            }
        }

        /** The view with that id name or visible text, in the top window first. */
        private View find(String key, Class<?> type) {
            List<View> roots = roots();
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = find(roots.get(i), key, type);
                if (v != null) return v;
            }
            throw new AssertionError("nothing visible named " + key);
        }

        private View find(View v, String key, Class<?> type) {
            if (!onScreen(v)) return null;
            boolean match = key.equals(idName(v))
                    || (v instanceof TextView && key.equals(((TextView) v).getText().toString().trim()));
            if (match && (type == null || type.isInstance(v))) return v;
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    View found = find(g.getChildAt(i), key, type);
                    if (found != null) return found;
                }
            }
            return null;
        }

        /** Touches the middle of the view's visible part for [ms], as a finger does: down, then up, through its window. */
        private void touch(View v, long ms) {
            Rect r = new Rect();
            v.getGlobalVisibleRect(r);
            // A check box is touched on its box, not on the (maybe linked) text beside it.
            float x = v instanceof CompoundButton ? r.left + r.height() / 2f : r.exactCenterX();
            float y = r.exactCenterY();
            long t = SystemClock.uptimeMillis();
            View root = v.getRootView();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y, 0));
        }

        private void shot(File file) throws Exception {
            View root = top().getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            root.draw(canvas);
            for (View d : roots()) {
                if (d == root) continue;
                canvas.save();
                canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote " + file.getAbsolutePath());
        }

        private void report() {
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
            lastToast = toast;
            Activity top = top();
            System.out.println("top: " + (top == null ? "(none: the app has closed)" : top.getClass().getName()));
        }
    }
}
