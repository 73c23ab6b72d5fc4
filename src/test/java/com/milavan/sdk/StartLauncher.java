package com.milavan.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.stub.server.CourierServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the stand-in server, boots the application from the
 * manifest, opens the launcher activity, prints the texts on screen and saves a picture of it to
 * target/start.png. Then it reads commands from standard input, one a line, until its end:
 * "tap TEXT-OR-ID", "type ID TEXT", "back", "open URI" (a deep link), "say TEXT" (words for the
 * recording voice input) and "quit". A pop-up menu or dialog showing over the page is the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private int mToasts;

    @Test
    public void start() throws Exception {
        CourierApplication app = (CourierApplication) RuntimeEnvironment.getApplication();
        // The microphone (AudioRecord) hears silence as it comes, in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                java.util.Arrays.fill(data, offset, offset + size, (byte) 0);
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        CourierServer.start(Uri.parse(app.getString(R.string.delivery_server_host)).getPort());
        try {
            System.out.println("init tasks run: " + app.getTaskRunner().getFinishedTasks());
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
            open(launch.setClassName(app, launchers.get(0).activityInfo.name));
            show();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                if (!line.trim().isEmpty()) {
                    run(line.trim());
                    if (mStack.isEmpty()) {
                        System.out.println("the app closed");
                        break;
                    }
                    show();
                }
            }
        } finally {
            CourierServer.stop();
        }
    }

    private void run(String line) throws Exception {
        String[] words = line.split(" ", 3);
        Activity top = mStack.get(mStack.size() - 1).get();
        if (words[0].equals("tap") && words.length > 1) {
            View found = find(screen(), line.substring(4));
            View view = found;
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                view.performClick();
            } else if (found != null) {
                // Views that take touches themselves (e.g. the signer list): a finger tap.
                int[] at = new int[2];
                found.getLocationInWindow(at);
                float x = at[0] + found.getWidth() / 2f;
                float y = at[1] + found.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                found.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                found.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            } else {
                System.out.println("nothing to tap: " + line.substring(4));
            }
        } else if (words[0].equals("say") && words.length > 1) {
            System.out.println(com.alibaba.idst.nls.NlsClient.speak(line.substring(4)) ? "heard" : "not recording");
        } else if (words[0].equals("type") && words.length > 2) {
            View view = find(screen(), words[1]);
            if (view instanceof EditText) {
                ((EditText) view).setText(words[2]);
            } else {
                System.out.println("no field " + words[1]);
            }
        } else if (words[0].equals("back")) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (words[0].equals("open") && words.length > 1) {
            top.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])).setPackage(top.getPackageName()));
        } else {
            System.out.println("commands: tap TEXT-OR-ID | type ID TEXT | back | open URI | say TEXT | quit");
        }
        settle();
    }

    /** Lets background replies arrive, then follows started and finished pages. */
    private void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            // 100 ms of the app's clock per round, so delayed steps (page closing, recording start) happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                open(next);
            }
            for (int j = mStack.size() - 1; j >= 0; j--) {
                if (mStack.get(j).get().isFinishing()) {
                    mStack.remove(j).pause().stop().destroy();
                    if (j == mStack.size() && j > 0) {
                        mStack.get(j - 1).resume();
                    }
                }
            }
            Thread.sleep(100);
        }
    }

    private void open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("no page for " + intent);
                return;
            }
            intent.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        }
        if (!mStack.isEmpty()) {
            mStack.get(mStack.size() - 1).pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        mStack.add(Robolectric.buildActivity(type, intent).setup());
    }

    private void show() throws Exception {
        for (; mToasts < ShadowToast.shownToastCount(); mToasts++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Activity top = mStack.get(mStack.size() - 1).get();
        View root = screen();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("screen " + top.getClass().getSimpleName() + ":");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }

    /** The window in front: a pop-up menu or a dialog showing over the top page, else the page. */
    private View screen() {
        Activity top = mStack.get(mStack.size() - 1).get();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(top.getWindowManager())).getViews();
        View last = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        if (last != null && last.getClass().getName().endsWith("PopupDecorView")) {
            android.content.Context owner = last.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (owner == top) {
                return last;
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == top)) {
            return dialog.getWindow().getDecorView();
        }
        return top.getWindow().getDecorView();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof EditText) {
            System.out.println("  [" + id + "] " + ((EditText) view).getText() + " (" + ((EditText) view).getHint() + ")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (id != null && view.hasOnClickListeners()) {
            System.out.println("  [" + id + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View find(View view, String textOrId) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() > 0 && textOrId.equals(view.getResources().getResourceEntryName(view.getId()))
                || view instanceof TextView && textOrId.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), textOrId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
