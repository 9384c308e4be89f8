/*
 * Builds a picture from a photo, a frame drawable and movable stickers, and saves it both as a
 * JPEG and as a design row. onCreate reads the launch intent to load a template's frame and, for a
 * saved design, posts restoreStickers to run once the layout has a size. Buttons route through
 * onClick to the photo picker, CropActivity and PickColorImageActivity, whose results return in
 * onActivityResult, with bitmaps handed over through the static cropBitmap and pickColorBitmap
 * fields. The stickers list and selectedSticker are kept in step with the views on screen by the
 * sticker listener callbacks.
 */
package com.lorranex.baby.pics.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.lorranex.baby.pics.AnimationSet;
import com.lorranex.baby.pics.ComponentInfo;
import com.lorranex.baby.pics.PickColorImageActivity;
import com.lorranex.baby.pics.R;
import com.lorranex.baby.pics.ResizableImageview;
import com.lorranex.baby.pics.TemplateDatabase;
import com.lorranex.baby.pics.TemplateItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The picture editor: a photo under the template's frame, with stickers on top. Opened on a
 * template ("index" in "categoryName"), on a blank picture (no "index"), or on a saved design
 * ("loadUserFrame").
 */
public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener, ResizableImageview.StickerListener {
    /**
     * Request codes that let onActivityResult tell the photo pick, the crop and the colour pick
     * apart.
     */
    public static final int REQUEST_PHOTO = 1;
    public static final int REQUEST_CROP = 2;
    public static final int REQUEST_COLOR = 3;
    public static final String[] STICKERS = {"sticker1", "sticker2", "sticker3"};
    /**
     * 1 when the editor was reached through the ready templates.
     */
    public static int editMode;
    /**
     * The picked photo, handed to CropActivity, which writes the square crop back here.
     */
    public static Bitmap cropBitmap;
    /**
     * Snapshot of the picture that PickColorImageActivity samples.
     */
    public static Bitmap pickColorBitmap;
    /**
     * Set once a picture is written, so the saved pictures list reloads.
     */
    public static boolean pictureSaved;

    public RelativeLayout pictureArea;
    public ImageView photoView;
    public ImageView frameView;
    public TemplateItem template;
    public String language;
    /**
     * Stickers in the order added; their list indexes are the positions the colour picker sends
     * back.
     */
    public final ArrayList<ResizableImageview> stickers = new ArrayList<>();
    public ResizableImageview selectedSticker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_picture);
        pictureArea = findViewById(R.id.picture_area);
        photoView = findViewById(R.id.img_photo);
        frameView = findViewById(R.id.img_frame);
        for (int id : new int[]{R.id.btn_photo, R.id.btn_sticker, R.id.btn_color, R.id.btn_save}) {
            findViewById(id).setOnClickListener(this);
        }
        final Intent intent = getIntent();
        // Without a language extra, restored stickers get "English".
        language = intent.hasExtra("language") ? intent.getStringExtra("language") : "English";
        if (intent.hasExtra("index")) {
            TemplateDatabase db = TemplateDatabase.getInstance(this);
            // The index counts into the category's rows ordered by id, so 0 is the category's
            // oldest row; an index past the end throws.
            template = db.getTemplates(intent.getStringExtra("categoryName")).get(intent.getIntExtra("index", 0));
            // getIdentifier gives 0 for a name that matches no drawable, such as the empty frame
            // name a blank picture is saved with.
            frameView.setImageResource(getResources().getIdentifier(template.frame, "drawable", getPackageName()));
            if (intent.getBooleanExtra("loadUserFrame", false)) {
                final ArrayList<ComponentInfo> components = db.getComponents(template.id);
                // The stickers are placed once the picture has its size, to scale them to it.
                pictureArea.post(new Runnable() {
                    @Override
                    public void run() {
                        restoreStickers(components);
                    }
                });
            }
        }
        // Posted as well, since playOpening needs the area's measured size and screen position.
        if (intent.getBooleanExtra("openingAnim", false)) {
            pictureArea.post(new Runnable() {
                @Override
                public void run() {
                    playOpening(intent);
                }
            });
        }
    }

    // Grows the picture area from the tapped thumbnail's screen rectangle, or from its centre when
    // none is given.
    public void playOpening(Intent intent) {
        // With a 200 px wide thumbnail whose "#000000" extra is 100, an 800 px wide area at screen
        // x 0 gets translation 100 + (200 - 800) / 2 - 0 = -200, putting the area's centre at 200,
        // the same as the thumbnail's.
        int[] location = new int[2];
        pictureArea.getLocationOnScreen(location);
        int width = intent.getIntExtra("width", 0);
        int height = intent.getIntExtra("height", 0);
        if (intent.hasExtra("width")) {
            // The area scales about its centre, so its centre starts on the thumbnail's.
            pictureArea.setTranslationX(intent.getIntExtra("#000000", 0) + (width - pictureArea.getWidth()) / 2f - location[0]);
            pictureArea.setTranslationY(intent.getIntExtra("top", 0) + (height - pictureArea.getHeight()) / 2f - location[1]);
        }
        // The start scale is thumbnail size over area size, 200 / 800 = 0.25 in that example, and
        // it animates back to 1 over 400 ms; with no width extra it starts at 0.
        pictureArea.setScaleX((float) width / pictureArea.getWidth());
        pictureArea.setScaleY((float) height / pictureArea.getHeight());
        new AnimationSet().add(ViewCompat.animate(pictureArea).translationX(0f).translationY(0f).scaleX(1f).scaleY(1f))
                .setDuration(400).start();
    }

    public void restoreStickers(ArrayList<ComponentInfo> components) {
        // A design saved on a 1600 px wide area and reopened on an 800 px one gives ratioX = 800 /
        // 1600 = 0.5, halving positions and sizes.
        float ratioX = (float) pictureArea.getWidth() / template.width;
        float ratioY = (float) pictureArea.getHeight() / template.height;
        for (ComponentInfo info : components) {
            ResizableImageview sticker = addSticker();
            sticker.setComponentInfo(info, language);
            // Ratios of exactly 1 skip applyRatio and keep the stored positions and sizes.
            if (ratioX != 1f || ratioY != 1f) {
                sticker.applyRatio(ratioX, ratioY);
            }
        }
        // addSticker selects every sticker it makes, so the last restored one would otherwise stay
        // selected.
        selectSticker(null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_photo) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
        } else if (id == R.id.btn_sticker) {
            // The new sticker is already in the list, so size - 1 is its index: the fourth
            // sticker, index 3, gets STICKERS[0]. New stickers are given "English" rather than the
            // intent's language.
            addSticker().setBgDrawable(STICKERS[(stickers.size() - 1) % STICKERS.length], "English");
        } else if (id == R.id.btn_color) {
            if (selectedSticker == null) {
                Toast.makeText(this, "Select a sticker first", Toast.LENGTH_SHORT).show();
                return;
            }
            // The picker samples a snapshot that includes the stickers.
            pickColorBitmap = snapshot();
            Intent pick = new Intent(this, PickColorImageActivity.class);
            pick.putExtra("#000000", selectedSticker.getImgColor())
                    .putExtra("way", "sticker")
                    .putExtra("visiPosition", stickers.indexOf(selectedSticker));
            startActivityForResult(pick, REQUEST_COLOR);
        } else if (id == R.id.btn_save) {
            savePicture();
        }
    }

    public ResizableImageview addSticker() {
        ResizableImageview sticker = new ResizableImageview(this);
        sticker.setListener(this);
        pictureArea.addView(sticker);
        stickers.add(sticker);
        // New stickers start selected, which hides the border and icons of every other sticker.
        selectSticker(sticker);
        return sticker;
    }

    // Shows the border and icons of this sticker only; null hides them all.
    public void selectSticker(ResizableImageview sticker) {
        for (ResizableImageview other : stickers) {
            other.setBorderVisibility(other == sticker);
        }
        selectedSticker = sticker;
    }

    public Bitmap snapshot() {
        // The bitmap has the area's current size; before layout that size is 0 and createBitmap
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(pictureArea.getWidth(), pictureArea.getHeight(), Bitmap.Config.ARGB_8888);
        pictureArea.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Writes the picture to DCIM/Baby Pics Data and stores it as a design that can be reopened.
    public void savePicture() {
        // Deselecting first keeps borders and icons out of the saved picture.
        selectSticker(null);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Baby Pics Data");
        // A millisecond timestamp gives each save its own file.
        File file = new File(dir, "BabyPic_" + System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            snapshot().compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
            return;
        }
        // Set only after the JPEG was written without error.
        pictureSaved = true;
        ArrayList<ComponentInfo> components = new ArrayList<>();
        for (ResizableImageview sticker : stickers) {
            // Stickers are stored in list order, which getComponents returns, so their stacking
            // order survives a reopen.
            components.add(sticker.getComponentInfo());
        }
        // The area's size is stored so restoreStickers can scale stickers on a differently sized
        // area.
        TemplateDatabase.getInstance(this).saveDesign(file.getAbsolutePath(), template == null ? "" : template.frame,
                pictureArea.getWidth(), pictureArea.getHeight(), components);
        // Asks the media scanner to index the new file so galleries list it.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show();
        // The result is set but the activity stays open for more edits.
        setResult(RESULT_OK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, crop or colour choice changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PHOTO) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                // A stream that cannot be decoded leaves cropBitmap null, and then no crop starts.
                cropBitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                cropBitmap = null;
            }
            if (cropBitmap != null) {
                // CropActivity reads cropBitmap and writes its square crop back to the same field.
                startActivityForResult(new Intent(this, CropActivity.class).putExtra("forSquareCrop", true), REQUEST_CROP);
            }
        } else if (requestCode == REQUEST_CROP) {
            photoView.setImageBitmap(cropBitmap);
        } else if (requestCode == REQUEST_COLOR) {
            // The "position" extra defaults to 0 when missing.
            stickers.get(data.getIntExtra("position", 0)).setColor(data.getIntExtra("#000000", 0));
        }
    }

    @Override
    public void onRemoved() {
        // Walking backwards lets remove(i) run without skipping the next sticker; a sticker with
        // no parent counts as removed, and a removed selection is cleared.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).getParent() == null) {
                if (stickers.get(i) == selectedSticker) {
                    selectedSticker = null;
                }
                stickers.remove(i);
            }
        }
    }

    @Override
    public void onTouchDown(View view) {
        // Touching a sticker makes it the only selected one.
        selectSticker((ResizableImageview) view);
    }

    /**
     * Moves, releases and scaling need no activity state, so these callbacks do nothing.
     */
    @Override
    public void onTouchMove(View view) {
    }

    @Override
    public void onTouchUp(View view) {
    }

    @Override
    public void onScaleDown(View view) {
    }

    @Override
    public void onScaleMove(View view) {
    }

    @Override
    public void onScaleUp(View view) {
    }
}
