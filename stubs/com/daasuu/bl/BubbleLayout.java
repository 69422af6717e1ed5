package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the BubbleLayout library, which no registry serves: a FrameLayout drawn as a white
 * speech bubble, a rounded box with an arrow at the bottom, behind its children.
 */
public class BubbleLayout extends FrameLayout {

  private final float arrowSize;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path path = new Path();
  private final RectF box = new RectF();

  public BubbleLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    arrowSize = 10 * getResources().getDisplayMetrics().density;
    paint.setColor(Color.WHITE);
    setWillNotDraw(false);
    // Keeps the children inside the box, above the arrow.
    setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
        getPaddingBottom() + (int) arrowSize);
  }

  @Override protected void onDraw(Canvas canvas) {
    float width = getWidth();
    float boxBottom = getHeight() - arrowSize;
    box.set(0, 0, width, boxBottom);
    path.reset();
    path.addRoundRect(box, arrowSize, arrowSize, Path.Direction.CW);
    path.moveTo(width / 2 - arrowSize, boxBottom);
    path.lineTo(width / 2, boxBottom + arrowSize);
    path.lineTo(width / 2 + arrowSize, boxBottom);
    path.close();
    canvas.drawPath(path, paint);
  }
}
