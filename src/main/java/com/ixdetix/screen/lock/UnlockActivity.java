package com.ixdetix.screen.lock;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by a double tap on the lock screen: shows that the screen is unlocked.
 */
public class UnlockActivity extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_unlock);
  }
}
