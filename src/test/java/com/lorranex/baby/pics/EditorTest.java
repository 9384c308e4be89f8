/*
 * Drives CreatePictureActivity under Robolectric through photo picking and square cropping,
 * sticker dragging, scaling, rotating, flipping and deleting, colour picking, lock restoration,
 * and saving then reopening a design. open builds a resumed activity and idles the main looper so
 * posted work such as restoreStickers runs; touch builds MotionEvents with one pointer per x,y
 * pair. Activities started for a result are built by hand from the recorded intent, and their
 * results are fed back with receiveResult. The database singleton is dropped after each test so
 * the next one starts from a fresh database.
 */
package com.lorranex.baby.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lorranex.baby.pics.activity.CreatePictureActivity;
import com.lorranex.baby.pics.activity.CropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @After
    public void forgetDatabase() {
        // Otherwise getInstance would return the helper built on an earlier test's application.
        TemplateDatabase.instance = null;
    }

    static CreatePictureActivity open(Intent intent) {
        CreatePictureActivity activity = Robolectric.buildActivity(CreatePictureActivity.class, intent).setup().get();
        // Idling runs the Runnables onCreate posted, such as restoreStickers and playOpening.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static MotionEvent touch(int action, float... xy) {
        // Coordinates come in x,y pairs, pointer i taking ids and positions in that order; an odd
        // trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pickedPhotoIsCroppedSquareIntoThePicture() throws Exception {
        // Index 0 of DEFAULT is the first built-in template.
        CreatePictureActivity activity = open(new Intent().putExtra("categoryName", "DEFAULT").putExtra("index", 0));
        activity.findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // A 300 by 200 JPEG that is not square, so the crop has something to trim.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Feeding the pick result decodes the photo into cropBitmap and starts CropActivity.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropActivity.findViewById(R.id.done).performClick();
        assertEquals(CreatePictureActivity.cropBitmap.getWidth(), CreatePictureActivity.cropBitmap.getHeight());
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
        ImageView photoView = activity.findViewById(R.id.img_photo);
        // assertSame checks the view shows the very bitmap CropActivity left in the static field.
        assertSame(CreatePictureActivity.cropBitmap, ((BitmapDrawable) photoView.getDrawable()).getBitmap());
    }

    @Test
    public void stickerMovesTurnsFlipsAndIsDeleted() throws Exception {
        // An intent without index opens a blank picture with no template.
        CreatePictureActivity activity = open(new Intent());
        activity.findViewById(R.id.btn_sticker).performClick();
        ResizableImageview sticker = activity.stickers.get(0);
        assertTrue(sticker.getBorderVisibility());
        // Glide replaces the 64 px placeholder with the sticker drawn at its 300 px override.
        for (int i = 0; i < 100 && ((BitmapDrawable) sticker.imageView.getDrawable()).getBitmap().getWidth() != 300; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(300, ((BitmapDrawable) sticker.imageView.getDrawable()).getBitmap().getWidth());
        float x = sticker.getX();
        float y = sticker.getY();
        // A drag from (100,100) to (130,120) must move the sticker 30 right and 20 down, within
        // half a pixel.
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120));
        assertEquals(x + 30, sticker.getX(), 0.5f);
        assertEquals(y + 20, sticker.getY(), 0.5f);

        int width = sticker.getWidth();
        // Dragging the scale icon 30 px right is expected to widen the sticker by 60, twice the
        // drag, while its height stays at the old width.
        sticker.scaleIcon.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300));
        sticker.scaleIcon.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 330, 300));
        sticker.scaleIcon.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 330, 300));
        assertEquals(width + 60, sticker.stickerWidth);
        assertEquals(width, sticker.stickerHeight);

        // A second pointer, index 1, goes down at (100,0) with the first at the origin; moving it
        // to (0,100) turns the line between them from 0 to 90 degrees.
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 0, 100));
        assertEquals(90f, sticker.getRotation(), 0.5f);
        // Turned a quarter, a drag to the left runs along the sticker's own height.
        shadowOf(Looper.getMainLooper()).idle();
        int height = sticker.getHeight();
        sticker.scaleIcon.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300));
        // The same 30 px drag, now to the left, is expected to add 60 to stickerHeight instead.
        sticker.scaleIcon.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 270, 300));
        sticker.scaleIcon.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 270, 300));
        assertEquals(height + 60, sticker.stickerHeight);

        // Each click of the flip icon toggles the image's Y rotation between -180 and 0.
        sticker.flipIcon.performClick();
        assertEquals(-180f, sticker.imageView.getRotationY(), 0f);
        sticker.flipIcon.performClick();
        assertEquals(0f, sticker.imageView.getRotationY(), 0f);

        sticker.deleteIcon.performClick();
        // Idling a second lets delayed work after the delete click run; the sticker must then be
        // detached and onRemoved must have emptied the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(sticker.getParent());
        assertTrue(activity.stickers.isEmpty());
    }

    @Test
    public void pickedColourGoesToTheStickerThatAskedForIt() {
        CreatePictureActivity activity = open(new Intent());
        activity.findViewById(R.id.btn_sticker).performClick();
        // The second sticker added ends up selected, so touching the first must move the
        // selection.
        activity.findViewById(R.id.btn_sticker).performClick();
        ResizableImageview first = activity.stickers.get(0);
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        assertTrue(first.getBorderVisibility());
        assertFalse(activity.stickers.get(1).getBorderVisibility());

        activity.findViewById(R.id.btn_color).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The first sticker's list index travels as visiPosition.
        assertEquals(0, request.intent.getIntExtra("visiPosition", -1));
        // The static snapshot is painted red at (5,6) so the picker has a known pixel to sample.
        CreatePictureActivity.pickColorBitmap.setPixel(5, 6, Color.RED);
        PickColorImageActivity picker = Robolectric.buildActivity(PickColorImageActivity.class, request.intent).setup().get();
        picker.findViewById(R.id.img_base).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 6));
        picker.findViewById(R.id.img_done).performClick();
        // The picker's result returns through onActivityResult as REQUEST_COLOR.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Color.RED, first.getImgColor());
        // The untouched second sticker keeps colour 0.
        assertEquals(0, activity.stickers.get(1).getImgColor());

        // A finger that slides off the picture keeps the last colour it picked.
        PickColorImageActivity missed = Robolectric.buildActivity(PickColorImageActivity.class, request.intent).setup().get();
        // The move to x = -5 leaves the image, and the result must still carry the red picked on
        // touch-down.
        missed.findViewById(R.id.img_base).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 6));
        missed.findViewById(R.id.img_base).dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -5, 6));
        missed.findViewById(R.id.img_done).performClick();
        assertEquals(Color.RED, shadowOf(missed).getResultIntent().getIntExtra("#000000", -1));
    }

    @Test
    public void restoredStickerKeepsItsOwnLockAndAShapeCannotFlip() {
        CreatePictureActivity activity = open(new Intent());
        activity.findViewById(R.id.btn_sticker).performClick();
        ResizableImageview locked = activity.stickers.get(0);
        ComponentInfo info = locked.getComponentInfo();
        // The sticker's own state is marked as type SHAPE and locked, then written back to it.
        info.type = new StringBuilder("SHA").append("PE").toString();
        info.setUnlocked(0);
        locked.setComponentInfo(info, "English");
        // A sticker of type SHAPE is expected to have flipping turned off.
        assertFalse(locked.flipEnabled);
        // Adding a second sticker deselects the first, which must not reset its lock.
        activity.findViewById(R.id.btn_sticker).performClick();
        assertEquals(0, locked.getComponentInfo().getUnlocked());
    }

    @Test
    public void savedPictureIsWrittenAndItsDesignReopensInPlace() {
        CreatePictureActivity.pictureSaved = false;
        // Index 2 of DEFAULT is the third built-in template, whose frame name the saved design
        // keeps.
        CreatePictureActivity activity = open(new Intent().putExtra("categoryName", "DEFAULT").putExtra("index", 2));
        activity.findViewById(R.id.btn_sticker).performClick();
        ResizableImageview sticker = activity.stickers.get(0);
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The sticker is dragged 40 right and 60 down before saving.
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 160));
        activity.findViewById(R.id.btn_save).performClick();

        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Baby Pics Data").listFiles();
        // Exactly one non-empty JPEG is expected in the DCIM folder.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertTrue(CreatePictureActivity.pictureSaved);

        // Index 0 of USER is the design just saved, since getTemplates orders by id.
        Intent reopen = new Intent().putExtra("loadUserFrame", true).putExtra("index", 0).putExtra("categoryName", TemplateDatabase.USER_CATEGORY);
        ResizableImageview restored = open(reopen).stickers.get(0);
        assertEquals(sticker.getX(), restored.getX(), 0.5f);
        assertEquals(sticker.getY(), restored.getY(), 0.5f);
        assertEquals("sticker1", restored.getDrawableId());

        // A design made on a picture twice this size comes back at half its place and size.
        TemplateDatabase db = TemplateDatabase.getInstance(activity);
        TemplateItem design = db.getTemplates(TemplateDatabase.USER_CATEGORY).get(0);
        ArrayList<ComponentInfo> components = db.getComponents(design.id);
        // A copy of the design claims a picture twice as wide and high, so restoreStickers gets
        // ratios of 0.5.
        db.saveDesign(design.thumbnail, design.frame, design.width * 2, design.height * 2, components);
        // Index 1 of USER is that copy.
        ResizableImageview scaled = open(reopen.putExtra("index", 1)).stickers.get(0);
        assertEquals(components.get(0).getPosX() / 2, scaled.getX(), 1f);
        // The restored sticker's layout width is expected to be half the stored width.
        assertEquals(components.get(0).getWidth() / 2, scaled.getLayoutParams().width);
        assertEquals("template3_frame", design.frame);
        // An id with no stickers gives an empty list, not null.
        assertEquals(Collections.emptyList(), db.getComponents(-1));
    }
}
