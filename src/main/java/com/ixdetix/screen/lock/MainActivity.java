package com.ixdetix.screen.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.fastsave.library.prefs.Prefs;

/**
 * Launcher screen: opens the lock screen and settings, and keeps the lock options that
 * NextLockActivity reads.
 */
public class MainActivity extends AppCompatActivity {

  /**
   * Finished by the lock screen's double tap, so leaving UnlockActivity does not return here.
   */
  public static MainActivity instance;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    instance = this;

    bindOption(R.id.switch_notification_pannel, "notification_pannel", false);
    bindOption(R.id.switch_navigation_bar, "navigation_bar", true);
    bindOption(R.id.switch_volume, "volume_switch", false);

    findViewById(R.id.btn_lock).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        startActivity(new Intent(MainActivity.this, NextLockActivity.class));
      }
    });
    findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
      }
    });

    AppUtils.requestConsent(this, this);
  }

  /**
   * Shows the stored option on its switch and stores every change.
   */
  private void bindOption(int switchId, final String key, boolean defaultValue) {
    Switch option = findViewById(switchId);
    option.setChecked(Prefs.getInstance().getBoolean(key, defaultValue));
    option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Prefs.getInstance().putBoolean(key, isChecked);
      }
    });
  }
}
