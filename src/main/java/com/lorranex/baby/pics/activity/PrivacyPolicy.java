/*
 * Shows the privacy policy text in a padded TextView inside a ScrollView built in code rather than
 * from a layout, so text longer than the screen can be scrolled.
 */
package com.lorranex.baby.pics.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorranex.baby.pics.R;

/**
 * The app's privacy policy as plain text.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = getResources().getDimensionPixelSize(R.dimen.text_padding);
        TextView text = new TextView(this);
        // The id lets the text view be found with findViewById.
        text.setId(R.id.privacy_text);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.privacy_policy);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(text);
        setContentView(scrollView);
    }
}
