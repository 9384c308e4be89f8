/*
 * Shows one language's sticker set and downloads its image files into a per-language folder under
 * the public DCIM directory. onCreate reads the language and content type from the launching
 * intent, sets up the header fonts and the preferences editor, and creates the empty name and flag
 * lists that everything else reads. downloadStickers shows a horizontal progress dialog sized to
 * the sticker list and either finishes with a result, when the folder holds as many files as there
 * are names, or sets progress from the files already present. Broadcast receivers collect per-file
 * success flags and, on any failure, raise a dialog whose retry button calls downloadStickers
 * again.
 */
package com.lorranex.baby.pics.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.lorranex.baby.pics.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The language, content type, name list, flag list and progress dialog are shared fields, so
 * downloadStickers and the receivers depend on onCreate having filled them first.
 */
public class ViewSticker extends AppCompatActivity {
    public Button inAppButton, downloadButton;
    public int stickerCount;
    public String  contentType;
    public String language;

    public SharedPreferences.Editor prefsEditor;

    public ProgressDialog progressDialog;

    /**
     * One flag per received broadcast, in arrival order, judged as a batch once its size reaches
     * receivedCount.
     */
    public ArrayList<Boolean> downloadedFlags;
    /**
     * The number of flags the first receiver waits for. With receivedCount 3, the batch check runs
     * when the third flag arrives.
     */
    public int receivedCount = 0;
    /**
     * Sticker names without the .png extension. Their count sets the progress maximum and is
     * compared with the number of files in the language folder.
     */
    public ArrayList<String> stickerNames;

    public TextView countView;

    /**
     * Builds two receivers that share this activity's fields: one judges download results, the
     * other swaps the purchase and download buttons.
     */
    public ViewSticker() {
        // To check all sticker successfully downloaded or not.
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra counts as a failed download, because the default
                // is false.
                boolean isDownloaded = intent.getBooleanExtra("isDownloaded", false);
                downloadedFlags.add(isDownloaded);

                Log.e("isDownloaded" , ""+isDownloaded);
                // The equality test makes the batch check run once the expected number of flags
                // has arrived, not on every broadcast.
                if (receivedCount == downloadedFlags.size()) {
                    boolean allDownloaded = true;
                    // One false flag marks the whole batch as failed. For example, flags true,
                    // false, true give allDownloaded false.
                    for (int i = 0; i < downloadedFlags.size(); i++) {
                        if (!downloadedFlags.get(i)) {
                            allDownloaded = false;
                        }
                    }

                    if (!allDownloaded){
                        Log.e("is check" , ""+allDownloaded);
                        showNoInternetDialog();
                        progressDialog.dismiss();
                    }
                }
            }
        };

        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Hides the in-app purchase button and shows the download button.
                inAppButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
            }
        };
    }


    /**
     * The dialog cannot be cancelled, so the user must pick one button. Try again reruns
     * downloadStickers, which builds a new progress dialog. OK closes the activity without setting
     * a result here.
     */
    public void showNoInternetDialog() {
        AlertDialog alert = new AlertDialog.Builder(ViewSticker.this, android.R.style.Theme_DeviceDefault_Dialog)
                .setTitle(getResources().getString(R.string.no_internet))
                .setMessage(getResources().getString(R.string.check_internet))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        downloadStickers();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.ok1), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create();
        // The animation style goes on the window's attributes before show, so it applies when the
        // dialog appears.
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        alert.show();
    }

    public void downloadStickers() {
        try {
            File storagePath1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // The folder is DCIM/.Baby Pics Stickers/<language>. The leading dot marks it hidden
            // by the usual Unix naming rule, and each language gets its own subfolder.
            File dir = new File(storagePath1, ".Baby Pics Stickers" + "/" + language);

            // Create the storage directory if it does not exist
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Log.d("", "Can't create directory to save image.");
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // New sticker size is set here
            Log.e("size", "" + stickerNames.size());
            // Recorded before the dialog is built, because it becomes the progress maximum.
            stickerCount = stickerNames.size();

            progressDialog = new ProgressDialog(ViewSticker.this);
            progressDialog.setMessage(getResources().getString(R.string.downloading));
            progressDialog.setIndeterminate(false);
            // With the maximum equal to the name count, finding the file at index i sets progress
            // to i + 1. For example, with 10 names, a present file at index 3 gives 4 of 10.
            progressDialog.setMax(stickerCount);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();

            if (!dir.exists()) {
                for (int i = 0; i < stickerNames.size(); i++) {
                    String languagePart = "/" + language;
                    String stickerName = stickerNames.get(i);
                    File stickerFile = new File(storagePath1, "/.Baby Pics Stickers" + languagePart + "/" + stickerName + ".png");
                    if (stickerFile.exists()) {
                        // setProgress sets an absolute value. The bar ends at the last present
                        // index plus one. With names a, b, c and only a and c on disk, it shows 3.
                        progressDialog.setProgress(i + 1);
                    }
                }
            } else {
                // Completion is judged by raw file count. With 12 names and 12 files in the
                // folder, the download counts as done.
                if (dir.listFiles().length == stickerNames.size()) {
                    progressDialog.dismiss();
                    Toast.makeText(ViewSticker.this, getResources().getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
                    // The keys carry the language as a suffix, so each language keeps its own
                    // sticker count and downloaded flag. commit writes them synchronously before
                    // the activity finishes.
                    prefsEditor.putInt("noofSticker_" + language, stickerNames.size());
                    prefsEditor.putString("setMainLanguage", language);
                    prefsEditor.putString("setLanguage", language);
                    prefsEditor.putBoolean("isDownloaded_" + language, true);
                    prefsEditor.commit();
                    // The caller receives RESULT_OK with the language and content type it passed
                    // in, under the keys lang and content_type.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("lang", language);
                    returnIntent.putExtra("content_type", contentType);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else {
                    // The folder is only partly filled, so progress reflects the files already
                    // saved.
                    for (int i = 0; i < stickerNames.size(); i++) {
                        String languagePart = "/" + language;
                        String stickerName = stickerNames.get(i);
                        File stickerFile = new File(storagePath1, "/.Baby Pics Stickers" + languagePart + "/" + stickerName + ".png");
                        if (stickerFile.exists()) {
                            progressDialog.setProgress(i + 1);
                        }
                    }
                }
            }
        } catch (Exception e){
            // Closes the progress dialog that cannot be cancelled, and tells the user.
            if (progressDialog != null) {
                // The null check covers failures thrown before the progress dialog was created,
                // such as a failing storage lookup.
                progressDialog.dismiss();
            }
            Toast.makeText(ViewSticker.this, getResources().getString(R.string.read_dir_err), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.viewsticker_activity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences prefs_main = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        // The editor writes to the same MY_PREFS_NAME file that downloadStickers updates.
        prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();

        inAppButton = findViewById(R.id.btn_inapp);
        downloadButton = findViewById(R.id.btn_download);

        ProgressBar progressBar = findViewById(R.id.progressbar);
        countView = findViewById(R.id.txt_countView);
        // Missing lan, content_type or view keys fall back to an empty string. An empty language
        // gives a blank header and a folder path that ends at the parent directory.
        Bundle b = getIntent().getExtras();
        language = b.getString("lan", "");
        contentType = b.getString("content_type", "");
        final String view = b.getString("view", "");

        TextView header = findViewById(R.id.txt_header);
        header.setText(language);

        Typeface sample = Typeface.createFromAsset(getAssets(), "sample1.ttf");
        header.setTypeface(Typeface.createFromAsset(getAssets(), "PICOWA_.TTF"));
        countView.setTypeface(sample);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.imageviewPager);

        ArrayList<String> Categorys = new ArrayList<>();
        ArrayList<String> sticker_ids = new ArrayList<>();
        ArrayList<String> sticker_urls = new ArrayList<>();
        ArrayList<String> sticker_array_names = new ArrayList<>();

        // Both lists start empty here. downloadStickers and the first receiver dereference them,
        // so this must run before either is used.
        stickerNames = new ArrayList<>();

        downloadedFlags = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
