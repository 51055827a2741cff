package com.db.chart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Looper;
import android.view.ViewGroup;

import com.zalvenex.watchedplayer.hdvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import unnamed.so;
import unnamed.sp;

// The chart is 220 x 140 with 20 px padding: inner area x 20..200, y 20..120 (value 0 at 120).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineChartViewTest {

    private static final int LINE = Color.BLUE;
    private static final int DOT = Color.RED;

    private LineChartView chart;

    private so set(float... values) {
        so set = new so();
        set.setColor(LINE);
        set.setThickness(6f);
        for (float value : values) {
            sp point = new sp(value);
            point.setColor(DOT);
            set.addPoint(point);
        }
        return set;
    }

    private Bitmap show(so... sets) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        chart = new LineChartView(activity, null);
        chart.setPadding(20, 20, 20, 20);
        for (so set : sets) {
            chart.addData(set);
        }
        activity.setContentView(chart, new ViewGroup.LayoutParams(220, 140));
        chart.show();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(220, 140, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void straightAndSmoothSetsDrawLineAndDotsAtPlacedPositions() {
        // Points (20,120) (110,20) (200,70)
        Bitmap straight = show(set(0, 10, 5));
        assertEquals(LINE, straight.getPixel(65, 70));
        assertEquals(LINE, straight.getPixel(155, 45));
        assertEquals(DOT, straight.getPixel(20, 120));
        assertEquals(DOT, straight.getPixel(110, 20));
        assertEquals(DOT, straight.getPixel(200, 70));
        assertEquals(0, straight.getPixel(110, 100));

        // Points (20,120) (110,120) (200,20): the first curve dips to y 125.6 at x 60
        so smoothSet = set(0, 0, 10);
        smoothSet.setSmooth(true);
        Bitmap smooth = show(smoothSet);
        assertEquals(LINE, smooth.getPixel(60, 125));
        assertNotEquals(LINE, smooth.getPixel(60, 119));
        assertEquals(DOT, smooth.getPixel(20, 120));
        assertEquals(DOT, smooth.getPixel(110, 120));
        assertEquals(DOT, smooth.getPixel(200, 20));
    }

    @Test
    public void filledSetDrawsItsFillUnderTheLine() {
        so set = set(0, 10, 0);
        set.setFill(Color.GREEN);
        Bitmap bitmap = show(set);
        assertEquals(Color.GREEN, bitmap.getPixel(110, 100));
        assertEquals(Color.GREEN, bitmap.getPixel(50, 110));
        assertEquals(0, bitmap.getPixel(40, 40));
        assertEquals(0, bitmap.getPixel(110, 130));
    }

    @Test
    public void aColourFillKeepsTheSetAlphaAfterAnotherSetsGradient() {
        so gradient = set(0, 2, 0);
        gradient.setGradientFill(new int[]{Color.RED, Color.BLUE}, null);
        so half = set(10, 10, 10);
        half.setFill(Color.GREEN);
        half.setAlpha(0.5f);
        int pixel = show(gradient, half).getPixel(110, 50);
        assertEquals(127, Color.alpha(pixel));
        assertEquals(0, Color.red(pixel));
        assertEquals(0, Color.blue(pixel));
    }

    @Test
    public void regionsMatchTheEntries() {
        show(set(0, 5, 10));
        int r = (int) chart.getResources().getDimension(R.dimen.dot_region_radius);
        ArrayList<Region> regions = chart.getEntryRegions().get(0);
        int[][] points = {{20, 120}, {110, 70}, {200, 20}};
        assertEquals(3, regions.size());
        for (int i = 0; i < 3; i++) {
            Rect expected = new Rect(points[i][0] - r, points[i][1] - r, points[i][0] + r, points[i][1] + r);
            assertEquals(expected, regions.get(i).getBounds());
        }
    }
}
