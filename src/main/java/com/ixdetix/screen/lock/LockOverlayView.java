package com.ixdetix.screen.lock;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Invisible view covering the whole lock screen. It eats every touch, so only the views raised
 * above it react.
 */
public class LockOverlayView extends View {

  public LockOverlayView(Context context) {
    super(context);
    // Added without layout params, so it sets its own to fill the parent.
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    return true;
  }
}
