/*
 * Home screen with buttons for starting a new card, viewing saved creations, the privacy policy,
 * rating the app and more apps. The first two buttons ask for storage and camera permissions
 * through Permissions.with(...). They open CardTypeActivity or MyCreationActivity only from the
 * granted callback, and nothing happens on denial. The two store buttons send a view Intent and
 * show a toast when no app can handle it. Back asks for confirmation before ending the whole
 * process.
 */
package com.lorranex.baby.pics.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorranex.baby.pics.PermissionListener;
import com.lorranex.baby.pics.PermissionRequest;
import com.lorranex.baby.pics.Permissions;
import com.lorranex.baby.pics.R;

import java.util.List;

public class StartActivity extends AppCompatActivity {
    public LinearLayout editTemplatesButton;
    public LinearLayout saveTemplatesButton;
    public LinearLayout privacyButton;
    public LinearLayout rateButton;
    public LinearLayout moreAppsButton;
    /**
     * One animation instance, shared by the two permission buttons.
     */
    public Animation bounceAnimation;
    public void openCardTypeScreen() {
        Intent startIntent = new Intent(this, CardTypeActivity.class);
        this.startActivity(startIntent);

    }

    public void openMyCreations() {
        Intent startIntent = new Intent(this, MyCreationActivity.class);
        this.startActivity(startIntent);

    }

    public void openPrivacyPolicy() {
        Intent startIntent = new Intent(this, PrivacyPolicy.class);
        this.startActivity(startIntent);
        // Replaces the default transition with a slide-in from the right, for this launch only.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Exit Application");
        builder.setMessage("You want to close this Application?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // Sends the task to the background, finishes the activity, then kills the process.
                // System.exit is reached only if killProcess returns.
                moveTaskToBack(true);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        // A null listener means No simply closes the dialog.
        builder.setNegativeButton("No", null);
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        //for screen Animation
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_anim);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        //for setting status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // The window must draw the system bar background and must not be translucent for
            // setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        //Edit Template Button
        editTemplatesButton = (LinearLayout) findViewById(R.id.EditTempletess);

        editTemplatesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTemplatesButton.startAnimation(bounceAnimation);//bounce animation for edit templates button

                // A new request is built on each click. Its permissions and listener are attached
                // before check() runs, the same order used for the save button.
                PermissionRequest request = Permissions.with(StartActivity.this);
                request.withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                request.withListener(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted() {
                        //if permissions are granted
                        openCardTypeScreen();
                    }

                    @Override
                    public void onPermissionsDenied(List<String> permissions) {
                    }
                });
                request.check();


            }
        });

        //Save Templates Button
        saveTemplatesButton = (LinearLayout) findViewById(R.id.saveTempletes);
        saveTemplatesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTemplatesButton.startAnimation(bounceAnimation);//bounce animation for save templates button
                PermissionRequest request = Permissions.with(StartActivity.this);
                request.withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                request.withListener(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted() {
                        //if permissions are granted
                        openMyCreations();
                    }

                    @Override
                    public void onPermissionsDenied(List<String> permissions) {
                    }
                });
                request.check();
            }
        });
        //privacy button
        privacyButton = (LinearLayout) findViewById(R.id.li_privacy);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPrivacyPolicy();
            }
        });
        //rateButton
        rateButton = (LinearLayout) findViewById(R.id.li_rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StartActivity.this, "Please Make Sure Internet connection OR Try Again", Toast.LENGTH_LONG).show();
                }
            }
        });
        //more Apps Button
        moreAppsButton = (LinearLayout) findViewById(R.id.li_moreapps);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A web URL, so either a browser or the store app can open it. If neither is
                    // available, control goes to the catch.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StartActivity.this, "Please Make Sure Internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

}
