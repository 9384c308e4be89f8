/*
 * Shows saved work in a pager with two tabs, titled from the PICTURES and DESIGN strings.
 * setupTabs binds the pager to the adapter and links the tab layout to it. It then replaces each
 * tab's view with an inflated custom layout. currentTab tracks the page the user last selected.
 */
package com.lorranex.baby.pics.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorranex.baby.pics.R;
import com.lorranex.baby.pics.SavedImagesPagerAdapter;

public class MyCreationActivity extends AppCompatActivity {

    public SavedImagesPagerAdapter savedImagesAdapter;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Indexed by tab position, so its length must match the adapter's page count. Otherwise the
     * loop at the end of setupTabs reads past the array.
     */
    public int[] tabTitles = {R.string.PICTURES, R.string.DESIGN};
    public int currentTab;

    public void closeActivity() {
        finish();
    }

    public final void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tab_save_img);
        viewPager = (ViewPager) findViewById(R.id.vp_save_img);
        savedImagesAdapter = new SavedImagesPagerAdapter(this, getSupportFragmentManager(), "english");
        viewPager.setAdapter(savedImagesAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so custom views must be set after
        // this call, as the loop below does.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Starts at 0, which matches the page set by setCurrentItem(0). That call runs
                // before this listener is added, so it never reports here.
                currentTab = position;
            }
        });
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Inflated with a null parent, so the layout params of the XML root are not applied
            // here.
            LinearLayout tab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.saveimg_tab, null);
            TextView title = tab.findViewById(R.id.nav_label);
            title.setText(getResources().getString(tabTitles[i]));
            tabLayout.getTabAt(i).setCustomView(tab);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        setupTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
