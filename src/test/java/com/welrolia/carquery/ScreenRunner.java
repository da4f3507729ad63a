package com.welrolia.carquery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * ScreenRunner: the start's stand-in for a phone's screen and touch; run.sh starts it, it is not a test.
 * It launches the manifest's launcher activity under Robolectric and reads commands from standard input,
 * one a line: "type ID TEXT", "click ID", "click LABEL" (a button of the dialog that shows), "menu ID"
 * ("menu home" is the toolbar's Up). At the start and after each command it prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRunner {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private int toasts;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(ScreenRunner.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split(" ", 2);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                command(words[0], words.length > 1 ? words[1] : "");
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
            settle();
            if (screens.isEmpty()) {
                System.out.println("no screen is left");
                return;
            }
            print();
        }
        System.out.println("end of input");
    }

    private Activity top() {
        return screens.peek().get();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    private void command(String verb, String rest) {
        switch (verb) {
            case "type":
                String[] words = rest.split(" ", 2);
                ((EditText) find(words[0])).setText(words.length > 1 ? words[1] : "");
                break;
            case "click":
                find(rest).performClick();
                break;
            case "menu":
                shadowOf(top()).clickMenuItem("home".equals(rest) ? android.R.id.home
                        : top().getResources().getIdentifier(rest, "id", top().getPackageName()));
                break;
            default:
                throw new IllegalArgumentException("unknown command " + verb);
        }
    }

    /** A view of the showing dialog, else of the screen, by its id's name or its text. */
    private View find(String name) {
        List<View> views = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            shown(dialog.getWindow().getDecorView(), views);
        }
        shown(top().getWindow().getDecorView(), views);
        for (View view : views) {
            if (name.equals(idName(view)) || view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name);
    }

    /** Adds the view and each of its descendants that shows, in layout order. */
    private static void shown(View view, List<View> views) {
        if (!view.isShown()) {
            return;
        }
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), views);
        }
    }

    /** Runs the main looper until a query's progress dialog is gone, then follows started and finished activities. */
    private void settle() throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!(dialog instanceof ProgressDialog && dialog.isShowing())) {
                break;
            }
            Thread.sleep(20);
        }
        while (!screens.isEmpty()) {
            Intent next = shadowOf(top()).getNextStartedActivity();
            if (next != null) {
                open(next);
            } else if (top().isFinishing()) {
                screens.pop().pause().stop().destroy();
            } else {
                break;
            }
        }
    }

    private void print() {
        System.out.println("== " + top().getClass().getName());
        print(top().getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View root, String indent) {
        List<View> views = new ArrayList<>();
        shown(root, views);
        for (View view : views) {
            String id = idName(view);
            if (id != null && view instanceof WebView) {
                System.out.println(indent + id + ": " + shadowOf((WebView) view).getLastLoadedUrl());
            } else if (id != null && view instanceof TextView) {
                System.out.println(indent + id + ": " + ((TextView) view).getText());
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
