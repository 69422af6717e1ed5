/*
 * Shows the privacy-policy string in a padded, scrolling TextView built in code, with no layout
 * file.
 */
package com.ixdetix.screen.lock;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's privacy policy.
 */
public class eu_consent_PrivacyPolicyActivity extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("Privacy policy");
    TextView policy = new TextView(this);
    policy.setText(R.string.privacy_policy);
    // Turns 16 dp into pixels, e.g. 32 px at density 2.0; the int cast drops any fraction.
    int padding = (int) (16 * getResources().getDisplayMetrics().density);
    policy.setPadding(padding, padding, padding, padding);
    ScrollView scrollView = new ScrollView(this);
    scrollView.addView(policy);
    setContentView(scrollView);
  }
}
