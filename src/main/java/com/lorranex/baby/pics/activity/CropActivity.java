/*
 * Shows a bitmap in a cropping view and hands back the cropped result. When the activity is
 * started with forSquareCrop true, it takes its input from the static
 * CreatePictureActivity.cropBitmap and locks the crop box to a 1:1 ratio. On Done it writes the
 * cropped bitmap back to that same static field and then finishes with RESULT_OK. The result
 * Intent carries no data, so the caller reads the image from the shared field rather than from the
 * result.
 */
package com.lorranex.baby.pics.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lorranex.baby.pics.AppUtils;
import com.lorranex.baby.pics.R;
import com.canhub.cropper.CropImageView;

public class CropActivity extends Activity {

    public CropImageView cropImageView;
    public LinearLayout doneButton;
    public Bitmap bitmap;

    public boolean squareCrop=false;

    public final void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_crop);

        cropImageView = (CropImageView) findViewById(R.id.cropimage);
        doneButton = (LinearLayout) findViewById(R.id.done);

        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        Animation goDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        // Defaults to false when the extra is absent. In that case no input is taken from the
        // shared field and the crop box stays free-form.
        squareCrop = getIntent().getBooleanExtra("forSquareCrop",false);
        if (squareCrop) {
            bitmap = CreatePictureActivity.cropBitmap;
            cropImageView.setFixedAspectRatio(true);
            cropImageView.setAspectRatio(1, 1);
        }

        // The screen size in pixels sets the resize target. The width is used as is, and the
        // height is reduced by the 102 dp bottom bar.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Fit the bitmap into the screen, leaving room for the bottom bar
        bitmap=AppUtils.resizeBitmap(bitmap, (int) ((float) displayMetrics.widthPixels), (int) (((float) displayMetrics.heightPixels) - AppUtils.dpToPx(this, 102)));
        cropImageView.setImageBitmap(bitmap);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop is taken from the resized bitmap shown in the view, not from the bitmap
                // as it was first read.
                bitmap = cropImageView.getCroppedImage();

                if (squareCrop){
                    CreatePictureActivity.cropBitmap=bitmap;
                }


                Intent data = new Intent();
                // An empty Intent, so the caller learns only the result code.
                setResult(RESULT_OK, data);


                finish();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
