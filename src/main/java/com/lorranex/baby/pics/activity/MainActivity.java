/*
 * Hosts a two-tab pager: a trending tab backed by SavedWorkFragment at position 0 and a
 * my-pictures tab backed by MyPicFragment at position 1. onCreate builds the tabs and calls
 * initData only when storage and camera permissions are already granted, or when the device is
 * below Android 6.0. While no adapter exists, onResume retries through initDataIfNeeded. On the
 * first run, initData shows a blocking dialog while a background thread opens TemplateDatabase and
 * saves a flag so that later launches skip this step. Tab clicks move the pager and page swipes
 * move the tab, keeping the two in step.
 */
package com.lorranex.baby.pics.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorranex.baby.pics.AppUtils;
import com.lorranex.baby.pics.PagerScroller;
import com.lorranex.baby.pics.R;
import com.lorranex.baby.pics.SavedWorkFragment;
import com.lorranex.baby.pics.MyPicFragment;
import com.lorranex.baby.pics.CardPageTransformer;
import com.lorranex.baby.pics.TabHostItem;
import com.lorranex.baby.pics.TabSelectionListener;
import com.lorranex.baby.pics.TemplateDatabase;

import it.neokree.materialtabs.MaterialTabHost;

import java.lang.reflect.Field;

public class MainActivity extends AppCompatActivity implements TabSelectionListener {

   /**
    * Font for the tab titles, the progress message and the page titles. It is loaded from assets
    * in onCreate.
    */
   public Typeface appTypeface;
    public MaterialTabHost tabHost;
    public ViewPager pager;
    public TabPagerAdapter pagerAdapter;
    public SharedPreferences defaultPreferences;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Set by the adapter's getItem when it builds the position-1 fragment. onActivityResult
     * forwards results to it.
     */
    public MyPicFragment myPicFragment = null;
    public SavedWorkFragment trendingFragment = null;

    /**
     * Static, so the decoded background can be read without a reference to this activity. It is
     * reassigned on every setupPager call.
     */
    public static Bitmap backgroundBitmap;

    /**
     * Mirrors the isDataReStored flag kept in this activity's private preferences. It becomes true
     * once the first database open has finished.
     */
    public boolean dataRestored = false;


    public final void replacePageScroller() {
        // Swap the ViewPager's internal scroller for a custom one
        try {
            // mScroller is a private field of ViewPager. If it cannot be found or set, the error
            // is logged and the pager keeps its default scroller.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(pager,new PagerScroller(pager.getContext()));
        } catch (Exception e) {
            Log.e("texting", "error of change scroller ",e);
        }
    }

  public final void initData() {

        // The pager is set up before any first-run work, so the tabs already have pages while the
        // dialog is showing.
        setupPager();

        if (!dataRestored) {
            // The dialog is indeterminate and cannot be cancelled, so the user waits until the
            // worker thread dismisses it.
            final ProgressDialog dialog = ProgressDialog.show(MainActivity.this, "", AppUtils.getTypefacedString(MainActivity.this, appTypeface, R.string.init_data), true);
            dialog.setCancelable(false);
            new Thread(new Runnable() {

                @Override
                public void run() {

                    // Called only so that the database instance gets created. The returned object
                    // is not kept here.
                    TemplateDatabase.getInstance(getApplicationContext());
                    dataRestored = true;
                    preferencesEditor = preferences.edit();
                    // commit writes synchronously, which blocks only the worker thread here and
                    // not the UI.
                    preferencesEditor.putBoolean("isDataReStored", true);
                    preferencesEditor.commit();

                    // Calls setupPager again, which makes a fresh adapter and fresh fragments. Set
                    // before dismiss, which may run on the main thread at once.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Log.e("rrrrr", "eeeee");
                            setupPager();
                        }
                    });
                    dialog.dismiss();
                }
            }).start();

        }

    }

    /**
     * Creates a new adapter on every call. A second call after the first-run setup therefore
     * replaces the pager's adapter and attaches a new scroller and transformer again.
     */
    public void setupPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.notifyDataSetChanged();
        pager.setAdapter(pagerAdapter);

        // Keeps the tab strip in step when the user swipes. onTabSelected handles the opposite
        // direction.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);
            }
        });

        // Passing true makes the pager draw pages from last to first, which is the drawing order
        // the transformer is given.
        pager.setPageTransformer(true, new CardPageTransformer());
        replacePageScroller();

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b28);
        // Keeps up to 2 pages on each side of the current one. With only 2 pages, both fragments
        // stay alive while switching tabs.
        pager.setOffscreenPageLimit(2);
    }

    /**
     * pagerAdapter stays null until setupPager has run. This call therefore starts setup only when
     * onCreate skipped it, for example because permissions were missing at launch and have been
     * granted since.
     */
    public final void initDataIfNeeded() {
        if (pagerAdapter == null) {
            initData();
        }
    }


    @Override
    public void onTabSelected(TabHostItem tab) {
        if (pager != null) {
            // Tab positions match pager positions: 0 is trending and 1 is my pictures. Passing
            // true animates the scroll.
            pager.setCurrentItem(tab.getPosition(), true);
        }
    }

    @Override
    public void onTabReselected(TabHostItem tab) {

    }

    @Override
    public void onTabUnselected(TabHostItem tabHostItem) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results reach the fragment only if the adapter has built the position-1 fragment at
        // least once.
        if (myPicFragment!=null) {
            myPicFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        SharedPreferences prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);

        appTypeface = Typeface.createFromAsset(getAssets(), "sample1.ttf");

        Typeface signatureTypeFace3 = Typeface.createFromAsset(getAssets(), "PICOWA_.TTF");

        boolean forFree = defaultPreferences.getBoolean("isAdsDisabled", false);

        if (!forFree) {
            FrameLayout base = new FrameLayout(getApplicationContext());
        }


        // getPreferences returns a file private to this activity class. It is separate from both
        // the default preferences and the MY_PREFS_NAME file.
        preferences = this.getPreferences(MODE_PRIVATE);

        dataRestored = preferences.getBoolean("isDataReStored", false);

        tabHost = (MaterialTabHost) this.findViewById(R.id.tabHost);
        pager = (ViewPager) this.findViewById(R.id.pager);

        TabHostItem tab0 = new TabHostItem(this, false);

        final TabHostItem tab1 = new TabHostItem(this, false);

        tab0.setText(AppUtils.getTypefacedString(MainActivity.this, appTypeface, R.string.trending));
        tab0.setTabListener(this);
        tabHost.addTab(tab0);


        tab1.setText(AppUtils.getTypefacedString(MainActivity.this, appTypeface, R.string.my_pic));
        tab1.setTabListener(this);
        tabHost.addTab(tab1);

        // Style the tabs' title TextView through its private field
        try {
            // titleView is a private field of TabHostItem. The text is reset to plain strings, and
            // the font and a 20 sp size are applied to the whole view. If reflection fails, the
            // exception is ignored and the typefaced text set above remains.
            Field fieldTitleTextView = TabHostItem.class.getDeclaredField("titleView");
            fieldTitleTextView.setAccessible(true);
            ((TextView) fieldTitleTextView.get(tab0)).setText(getResources().getString(R.string.trending));
            ((TextView) fieldTitleTextView.get(tab1)).setText(getResources().getString(R.string.my_pic));
            ((TextView) fieldTitleTextView.get(tab0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            ((TextView) fieldTitleTextView.get(tab1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            ((TextView) fieldTitleTextView.get(tab0)).setTypeface(appTypeface, Typeface.NORMAL);
            ((TextView) fieldTitleTextView.get(tab1)).setTypeface(appTypeface, Typeface.NORMAL);
        } catch (Exception e) {
        }

        // Below Android 6.0, permissions are granted at install time, so no runtime check is made.
        // Otherwise all three permissions must already be held; if any is missing, initData waits
        // for a later onResume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED)) {
            initData();
        }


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
        // Also runs right after onCreate. When onCreate has already set pagerAdapter, this call
        // does nothing.
        initDataIfNeeded();
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed page count. getPageTitle and getItem handle only positions 0 and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = "";
            if (position == 0) {
                title = AppUtils.getTypefacedString(MainActivity.this, appTypeface, R.string.trending);
            } else if (position == 1) {
                title = AppUtils.getTypefacedString(MainActivity.this, appTypeface, R.string.my_pic);
            }
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
            // for this position under the pager's tag. The two fields are therefore updated only
            // when a fragment is actually created.
            Fragment fragment = null;
            if (position == 1) {
                myPicFragment = new MyPicFragment();
                fragment = myPicFragment;
            } else if (position == 0) {
                trendingFragment = new SavedWorkFragment();
                fragment = trendingFragment;
            }
            return fragment;
        }
    }
}
