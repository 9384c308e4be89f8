/*
 * Shows the shared bitmap full screen and samples the pixel under the finger on every down and
 * move event, painting it into the swatch. Done returns the color; Back finishes with the default
 * cancelled result. The color arrives and leaves under the extra key "#000000". The position
 * arrives as "visiPosition" but leaves as "position".
 */
package com.lorranex.baby.pics;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorranex.baby.pics.activity.CreatePictureActivity;

/**
 * Lets the user pick a color by touching the bitmap held in CreatePictureActivity.pickColorBitmap. The picked
 * color is returned together with the "way" and position values the activity was started with.
 */
public class PickColorImageActivity extends Activity {

    public float touchX, touchY;
    /**
     * onCreate overwrites this with the incoming color, which defaults to 0 when the extra is
     * absent, so the -1 initializer never reaches the result.
     */
    public int pickedColor = -1;
    public int sampleSize;
    public String way;
    public int position = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_color1);
        way = getIntent().getStringExtra("way");
        position = getIntent().getIntExtra("visiPosition", 0);
        // Same key as the result extra, so a caller can pass its current color and get back the
        // replacement. An absent extra gives 0, fully transparent.
        pickedColor = getIntent().getIntExtra("#000000", 0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.sampleSize = 55;
        final ImageView imageView = findViewById(R.id.img_base);
        TextView txt = findViewById(R.id.txt_head);
        // The bitmap is static state owned by CreatePictureActivity. It must be set before this
        // activity starts, because the touch handler samples it directly.
        imageView.setImageBitmap(CreatePictureActivity.pickColorBitmap);
        ImageView doneButton = findViewById(R.id.img_done);
        ImageView backButton = findViewById(R.id.img_back);
        final ImageView colorSwatch = findViewById(R.id.img_putcolor);
        colorSwatch.setBackgroundColor(this.pickedColor);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // Touch coordinates are cast to int and used as bitmap pixel coordinates. getPixel
                // throws IllegalArgumentException when either falls outside the bitmap, for
                // example x = -3 or x equal to its width.
                if (action == MotionEvent.ACTION_DOWN) {
                    PickColorImageActivity.this.touchX = motionEvent.getX();
                    PickColorImageActivity.this.touchY = motionEvent.getY();
                    try {
                        PickColorImageActivity.this.pickedColor = CreatePictureActivity.pickColorBitmap.getPixel((int) PickColorImageActivity.this.touchX, (int) PickColorImageActivity.this.touchY);
                        colorSwatch.setBackgroundColor(PickColorImageActivity.this.pickedColor);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        // A miss keeps the last color that was hit, as the swatch shows it.
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    PickColorImageActivity.this.touchX = motionEvent.getX();
                    PickColorImageActivity.this.touchY = motionEvent.getY();
                    try {
                        PickColorImageActivity.this.pickedColor = CreatePictureActivity.pickColorBitmap.getPixel((int) PickColorImageActivity.this.touchX, (int) PickColorImageActivity.this.touchY);
                        colorSwatch.setBackgroundColor(PickColorImageActivity.this.pickedColor);
                    } catch (IllegalArgumentException e2) {
                        e2.printStackTrace();
                    }
                }
                // Consuming ACTION_DOWN is what makes Android deliver the following MOVE events to
                // this listener.
                return true;
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // way and position are echoed unchanged from the launching intent, next to the
                // chosen color.
                intent.putExtra("#000000", pickedColor);
                intent.putExtra("way", PickColorImageActivity.this.way);
                intent.putExtra("position", PickColorImageActivity.this.position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, which finishes without setResult, so the caller sees
                // RESULT_CANCELED.
                PickColorImageActivity.this.onBackPressed();
            }
        });
    }
}
