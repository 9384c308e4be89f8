/*
 * Checks the launcher screen's buttons and permission handling, plus the card-type screen it
 * opens. Each test sets up a fresh activity and reads what it started from Robolectric's record of
 * started activities. The permission tests grant storage only, so the edit button must request the
 * camera; the test then hands the activity the system's answer directly. Toasts cover the case
 * where no store app can take the rating and more-apps links.
 */
package com.lorranex.baby.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lorranex.baby.pics.activity.CardTypeActivity;
import com.lorranex.baby.pics.activity.CreatePictureActivity;
import com.lorranex.baby.pics.activity.MyCreationActivity;
import com.lorranex.baby.pics.activity.PrivacyPolicy;
import com.lorranex.baby.pics.activity.StartActivity;
import com.lorranex.baby.pics.activity.TemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Granting all three lets both main buttons open their screens without asking for anything.
     */
    private static final String[] ALL = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private StartActivity start() {
        return Robolectric.setupActivity(StartActivity.class);
    }

    /**
     * Clicks the button and returns the class name of the next activity it started. If nothing was
     * started, the call fails with an exception.
     */
    private static String startedBy(StartActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        return started(activity);
    }

    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void backAsksBeforeExitAndNoKeepsTheAppRunning() {
        StartActivity activity = start();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Application", shadowOf(dialog).getTitle().toString());
        // The negative answer must only dismiss the dialog, leaving the activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal take effect before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void grantedPermissionsOpenCardTypeAndMyCreations() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        StartActivity activity = start();
        assertEquals(CardTypeActivity.class.getName(), startedBy(activity, R.id.EditTempletess));
        assertEquals(MyCreationActivity.class.getName(), startedBy(activity, R.id.saveTempletes));
    }

    // Only camera is missing: the edit button asks for it, and the system answers with this result.
    private static StartActivity answerCameraRequest(int result) {
        // Storage permissions are granted but the camera is not, so the edit button has to ask for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL[0], ALL[1]);
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        activity.findViewById(R.id.EditTempletess).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Robolectric records the permission request as a started activity. Taking it off the
        // queue here leaves only what the result itself starts for the callers to read.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // Calls the result handler directly with the chosen grant, as the system would after the
        // user answers.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        return activity;
    }

    @Test
    public void deniedPermissionOpensNothing() {
        // A denial starts no further activity.
        assertNull(shadowOf(answerCameraRequest(PackageManager.PERMISSION_DENIED)).getNextStartedActivity());
    }

    @Test
    public void permissionGrantedOnRequestOpensCardType() {
        // A grant continues to the card-type screen the edit button would have opened.
        assertEquals(CardTypeActivity.class.getName(), started(answerCameraRequest(PackageManager.PERMISSION_GRANTED)));
    }

    @Test
    public void privacyOpensThePolicy() {
        assertEquals(PrivacyPolicy.class.getName(), startedBy(start(), R.id.li_privacy));
    }

    @Test
    public void rateAndMoreAppsToastWithNoStore() {
        // With activity checks on, starting an intent that no installed activity handles throws.
        // The store links therefore fail as they would on a device without a store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        StartActivity activity = start();
        activity.findViewById(R.id.li_rate).performClick();
        // Rating and more-apps show different messages when they fail.
        assertEquals("Please Make Sure Internet connection OR Try Again", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.li_moreapps).performClick();
        assertEquals("Please Make Sure Internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardTypeButtonsOpenTemplatesOrABlankPicture() {
        CardTypeActivity activity = Robolectric.setupActivity(CardTypeActivity.class);
        // Reset first because editMode is static and may still hold a value from an earlier test.
        CreatePictureActivity.editMode = 0;
        activity.findViewById(R.id.ready_templetes).performClick();
        Intent templates = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), templates.getComponent().getClassName());
        // The ready-templates button sets the edit mode to 1 as well as opening the template list.
        assertEquals(1, CreatePictureActivity.editMode);
        activity.findViewById(R.id.free_templetes).performClick();
        Intent blank = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePictureActivity.class.getName(), blank.getComponent().getClassName());
        assertEquals("DEFAULT", blank.getStringExtra("categoryName"));
        // The defaults given to getBooleanExtra are the opposite of the expected values, so a
        // missing extra fails the check.
        assertFalse(blank.getBooleanExtra("loadUserFrame", true));
        assertTrue(blank.getBooleanExtra("openingAnim", false));
    }
}
