package com.lorranex.baby.pics;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorranex.baby.pics.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: opens the launcher screen in Robolectric and prints each visible
 * view with its id and text. Not part of the default test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class ShowStartScreen {

    @Test
    public void show() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
