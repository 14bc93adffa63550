/*
 * Checks that StrokeTextView draws its text twice: first as a black stroke through its
 * outlineView, then as a normal fill in the view's own text colour. The test inflates
 * activity_main, lays the title out at its measured size and draws it into a Canvas subclass. That
 * canvas records each drawText call with its paint style and colour; native graphics mode makes
 * measuring and drawing real.
 */
package com.norneVio.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.example.mediation_mimonew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrokeTextViewTest {
    @Test
    public void outlineDrawsTheSameTextInBlackStrokeUnderTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        StrokeTextView title = activity.findViewById(R.id.title);
        title.setText("Level 2");
        // UNSPECIFIED with size 0 lets the view take its natural text size, so the bitmap below
        // gets a nonzero width and height.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        title.measure(spec, spec);
        title.layout(0, 0, title.getMeasuredWidth(), title.getMeasuredHeight());

        List<String> drawn = new ArrayList<>();
        title.draw(new Canvas(Bitmap.createBitmap(title.getWidth(), title.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                // Each call is recorded as text, style and hex colour, e.g. "Level 2 STROKE
                // ff000000".
                drawn.add(text.subSequence(start, end) + " " + paint.getStyle() + " " + Integer.toHexString(paint.getColor()));
            }
        });
        // The order matters: the stroke is drawn first, so the fill lands on top of it.
        assertEquals(List.of("Level 2 STROKE ff000000", "Level 2 FILL " + Integer.toHexString(title.getCurrentTextColor())), drawn);
        assertEquals(Color.BLACK, title.outlineView.getCurrentTextColor());
    }
}
