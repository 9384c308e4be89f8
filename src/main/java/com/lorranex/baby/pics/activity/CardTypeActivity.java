/*
 * Lets the user choose between two ways to start a picture: the ready-templates button opens the
 * template grid, and the free button opens the picture editor directly with default options. Each
 * click plays a bounce animation, records the choice in the static selectedCardType and in
 * currentScreenName, and then launches the next screen. The ready path also sets
 * CreatePictureActivity.editMode to 1 before launching. Back closes this screen.
 */
package com.lorranex.baby.pics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lorranex.baby.pics.R;

public class CardTypeActivity extends AppCompatActivity {
    public LinearLayout readyTemplatesButton;
    public LinearLayout freeTemplatesButton;
    public String currentScreenName;
    public String backScreenName="back";
    /**
     * Static, so other classes can still read the last choice (0 for ready templates, 1 for free)
     * after this activity is gone.
     */
    public static int selectedCardType=0;
    public String createPictureScreenName="create_picture_screen";
    public String templateScreenName="template_screen";
    public final void closeActivity(){
        finish();
    }


    public void openCreatePicture() {
        Intent startIntent = new Intent(this, CreatePictureActivity.class);
        // The editor receives loadUserFrame false, freedataload 500 and openingAnim true. Unlike
        // the template path, no frame index, position or size is sent.
        startIntent.putExtra("loadUserFrame", false).putExtra("freedataload", 500).putExtra("openingAnim", true);
        startIntent.putExtra("categoryName", "DEFAULT");
        this.startActivity(startIntent);

    }

    public void openTemplates() {
        Intent startIntent = new Intent(this, TemplateActivity.class);
        this.startActivity(startIntent);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_type);
        readyTemplatesButton = (LinearLayout) findViewById(R.id.ready_templetes);
        readyTemplatesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyTemplatesButton.startAnimation(AnimationUtils.loadAnimation(CardTypeActivity.this, R.anim.bounce_anim));
                selectedCardType=0;
                // Set before openTemplates, so the static value is already in place when the
                // template grid and the editor it opens start.
                CreatePictureActivity.editMode = 1;
                currentScreenName=templateScreenName;
                openTemplates();

            }
        });

        freeTemplatesButton = (LinearLayout) findViewById(R.id.free_templetes);
        freeTemplatesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeTemplatesButton.startAnimation(AnimationUtils.loadAnimation(CardTypeActivity.this, R.anim.bounce_anim));
                selectedCardType=1;
                currentScreenName=createPictureScreenName;
                openCreatePicture();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
