/*
 * Lists the templates of the DEFAULT category in a grid and opens the picture editor for the one
 * the user taps. onCreate loads the list from TemplateDatabase, closes the database and builds the
 * grid adapter. Each tap records the thumbnail's screen position, size and index, which travel to
 * CreatePictureActivity as extras. A broadcast receiver checks purchase flags in preferences.
 * While the matching waiting flag is set, it unlocks the adapter and opens the editor for the last
 * selection.
 */
package com.lorranex.baby.pics.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lorranex.baby.pics.CustomSquareImageView;
import com.lorranex.baby.pics.R;
import com.lorranex.baby.pics.TemplateDatabase;
import com.lorranex.baby.pics.TemplateGridAdapter;
import com.lorranex.baby.pics.TemplateItem;

import java.util.ArrayList;

public class TemplateActivity extends AppCompatActivity {
    public ArrayList<TemplateItem> templates;
    public SharedPreferences preferences;
    public boolean waitingBabyPurchase = false;
    public boolean waitingBuyAllPurchase = false;
    public boolean waitingAdsDisabled = false;
    /**
     * Decides whether a tap opens the editor. It is also passed to the adapter when the adapter is
     * created.
     */
    public boolean openEnabled = true;
    public int selectedIndex = 0;
    public int selectedX = 0;
    public int selectedY = 0;
    /**
     * Fallback size sent to the editor if openCreatePicture runs before any tap has recorded the
     * real thumbnail size.
     */
    public int selectedWidth = 300;
    public int selectedHeight = 300;
    public TemplateGridAdapter templateAdapter;
    public String categoryName = "";
    public GridView gridView;
    public BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (waitingAdsDisabled) {
                boolean adsDisabled = preferences.getBoolean("isAdsDisabled", false);
                waitingAdsDisabled = false;
            }
            if (waitingBabyPurchase) {
                boolean babyPurchased = preferences.getBoolean("isBabysFirstPurchased", false);
                if (babyPurchased) {
                    openEnabled = true;
                    // Setting the adapter on the grid again redraws every cell with the unlocked
                    // state.
                    templateAdapter.setUnlocked(true);
                    gridView.setAdapter(templateAdapter);
                    openCreatePicture();
                }
                // Cleared whether or not the purchase went through, so a later broadcast does not
                // act on a stale wait.
                waitingBabyPurchase = false;
            }
            if (waitingBuyAllPurchase) {
                boolean isAllPurchased = preferences.getBoolean("isBuyAllPurchased", false);
                if (isAllPurchased) {
                    openEnabled = true;
                    templateAdapter.setUnlocked(true);
                    gridView.setAdapter(templateAdapter);
                    openCreatePicture();
                }
                waitingBuyAllPurchase = false;
            }
        }
    };

    public final void closeActivity() {
        finish();
    }

    public void openCreatePicture() {
        Intent startIntent = new Intent(this, CreatePictureActivity.class);
        // The x position travels under the key "#000000" and the y position under "top". The
        // editor must read these exact keys.
        startIntent.putExtra("#000000", selectedX)
                .putExtra("top", selectedY)
                .putExtra("width", selectedWidth)
                .putExtra("height", selectedHeight)
                .putExtra("loadUserFrame", false)
                .putExtra("index", selectedIndex)
                .putExtra("openingAnim", true);


        startIntent.putExtra("categoryName", categoryName);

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
        setContentView(R.layout.activity_templates);
        categoryName = "DEFAULT";
        Typeface signatureTypeFace = Typeface.createFromAsset(getAssets(), "sample1.ttf");
        Typeface signatureTypeFace2 = Typeface.createFromAsset(getAssets(), "sample1.ttf");
        TemplateDatabase db = TemplateDatabase.getInstance(this);

        // Loaded once in onCreate. The list is not refreshed on resume.
        templates = db.getTemplates(categoryName);
        // The database is closed right after reading, and templates keeps the loaded list in
        // memory.
        db.close();

        RelativeLayout instruction_Rel = (RelativeLayout) findViewById(R.id.inst_rel);


        gridView = (GridView) findViewById(R.id.gridview);

        // The third argument is true here because categoryName was just set to DEFAULT.
        templateAdapter = new TemplateGridAdapter(this, templates, "DEFAULT".equals(categoryName), openEnabled);
        gridView.setAdapter(templateAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selectedIndex = position;

                // The cast requires the thumbnail_image view in the cell layout to be a
                // CustomSquareImageView.
                ImageView item = (CustomSquareImageView) v.findViewById(R.id.thumbnail_image);

                int[] location = new int[2];
                // Fills the thumbnail's top-left corner in screen coordinates. For example, a
                // thumbnail drawn 40 px from the left edge and 320 px from the top of the screen
                // gives selectedX 40 and selectedY 320.
                item.getLocationOnScreen(location);
                selectedX = location[0];
                selectedY = location[1];
                selectedWidth = item.getWidth();
                selectedHeight = item.getHeight();

                if (openEnabled) {
                    openCreatePicture();
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The try catches that and prints the stack trace instead of crashing in
            // onDestroy.
            unregisterReceiver(purchaseReceiver);

        } catch(Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();



    }
}
