/*
 * Draws text with a black outline by keeping a second, unattached TextView whose glyphs are
 * stroked. That copy mirrors this view's text, layout parameters, measurement and bounds. Each
 * draw paints the outline copy first and then this view's normal fill on top.
 */
package com.norneVio.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView extends TextView {
  // Drawn underneath this view as a black stroked outline of the same text
  public TextView outlineView;

  public StrokeTextView(Context context) {
    super(context);
    outlineView = new TextView(context);
    init();
  }

  public StrokeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    outlineView = new TextView(context, attrs);
    init();
  }

  public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    outlineView = new TextView(context, attrs, defStyle);
    init();
  }

  public void init() {
    TextPaint tp = outlineView.getPaint();
    // A 2-pixel stroke with STROKE style paints only each glyph's contour, so the fill drawn
    // afterwards by super.onDraw sits inside that edge.
    tp.setStrokeWidth(2);
    tp.setStyle(Paint.Style.STROKE);
    outlineView.setTextColor(Color.BLACK);
    outlineView.setGravity(getGravity());
  }

  @Override
  public void onDraw(Canvas canvas) {
    outlineView.draw(canvas);
    super.onDraw(canvas);
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right,
  int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    outlineView.layout(left, top, right, bottom);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    CharSequence curText = outlineView.getText();
    // Text is synced here rather than in setText, so a change reaches the outline only on the next
    // measure pass, which then requests a redraw.
    if (curText == null || !curText.equals(getText())) {
      outlineView.setText(getText());
      postInvalidate();
    }

    outlineView.measure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    super.setLayoutParams(params);
    outlineView.setLayoutParams(params);
  }

}
