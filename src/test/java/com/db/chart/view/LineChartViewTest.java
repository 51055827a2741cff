/*
 * Draws line sets into a bitmap under Robolectric's native graphics and checks exact pixel colours
 * at spots worked out from the positions the chart gives its entries. set builds a blue line with
 * red dots, show lays out and draws a fresh chart, pixel samples along the straight segment
 * between two entries with an extra vertical offset, and assertDots checks the centre of each dot.
 * show replaces the chart field on each call, so defineRegions reads the chart shown last.
 */
package com.db.chart.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Looper;
import android.view.ViewGroup;

import com.db.chart.model.ChartEntry;
import com.db.chart.model.LineSet;
import com.db.chart.model.Point;
import com.db.williamchart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

// The chart is 220 x 140; the chart view places the entries, and the pixels are read around them.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineChartViewTest {

    private static final int LINE = Color.BLUE;
    private static final int DOT = Color.RED;

    private LineChartView chart;

    private LineSet set(float... values) {
        LineSet set = new LineSet();
        set.setColor(LINE);
        // A 6-pixel stroke keeps a sample that is rounded to the nearest pixel on the line, even
        // on a slanted segment.
        set.setThickness(6f);
        for (float value : values) {
            // Labels are empty because only the values decide where the entries are placed.
            Point point = new Point("", value);
            point.setColor(DOT);
            set.addPoint(point);
        }
        return set;
    }

    private Bitmap show(LineSet... sets) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        chart = new LineChartView(activity, null);
        chart.setPadding(20, 20, 20, 20);
        // No axis lines over the entries at the value 0 and the first x
        chart.setXAxis(false).setYAxis(false);
        for (LineSet set : sets) {
            chart.addData(set);
        }
        activity.setContentView(chart, new ViewGroup.LayoutParams(220, 140));
        chart.show();
        // Runs the main looper's pending tasks, so the chart has laid out and placed its entries
        // before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(220, 140, Bitmap.Config.ARGB_8888);
        // The view is drawn straight into a bitmap of its own size, so bitmap pixels share the
        // coordinates that the entries' getX and getY use.
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    // The pixel at a fraction of the way from entry i to entry i + 1 of the set
    private static int pixel(Bitmap bitmap, LineSet set, int i, float fraction, float dy) {
        float x = set.getEntry(i).getX();
        float y = set.getEntry(i).getY();
        // Linear interpolation: fraction 0 gives entry i and 1 gives entry i + 1, while dy moves
        // the sample down in pixels, or up when negative.
        return bitmap.getPixel(Math.round(x + fraction * (set.getEntry(i + 1).getX() - x)),
                Math.round(y + fraction * (set.getEntry(i + 1).getY() - y) + dy));
    }

    private static void assertDots(Bitmap bitmap, LineSet set) {
        for (ChartEntry entry : set.getEntries()) {
            assertEquals(DOT, bitmap.getPixel(Math.round(entry.getX()), Math.round(entry.getY())));
        }
    }

    @Test
    public void straightAndSmoothSetsDrawLineAndDotsAtPlacedPositions() {
        LineSet straightSet = set(0, 10, 5);
        Bitmap straight = show(straightSet);
        assertEquals(LINE, pixel(straight, straightSet, 0, 0.5f, 0));
        assertEquals(LINE, pixel(straight, straightSet, 1, 0.5f, 0));
        assertDots(straight, straightSet);
        // Forty pixels straight below the peak, entry 1 with value 10, no line or dot is drawn, so
        // the pixel stays fully transparent (0).
        assertEquals(0, pixel(straight, straightSet, 0, 1, 40));

        // The first curve dips below the bottom points, midway by 0.375 of its last control point's
        // 0.15 of the span from the first point to the third, at 0.444 of the way along
        LineSet smoothSet = set(0, 0, 10);
        smoothSet.setSmooth(true);
        Bitmap smooth = show(smoothSet);
        // 0.375 × 0.15 = 0.05625, so the dip is about 5.6 percent of the height between the lowest
        // and highest points, added downward.
        float dip = 0.375f * 0.15f * (smoothSet.getEntry(0).getY() - smoothSet.getEntry(2).getY());
        assertEquals(LINE, pixel(smooth, smoothSet, 0, 0.444f, dip));
        assertDots(smooth, smoothSet);
    }

    @Test
    public void filledSetDrawsItsFillUnderTheLine() {
        LineSet set = set(0, 10, 0);
        // The fill colour covers the area below the line.
        set.setFill(Color.GREEN);
        Bitmap bitmap = show(set);
        // Both points lie under the line, one 40 pixels below the peak and the other 10 pixels
        // below the rising segment, so both read pure green.
        assertEquals(Color.GREEN, pixel(bitmap, set, 0, 1, 40));
        assertEquals(Color.GREEN, pixel(bitmap, set, 0, 0.3f, 10));
        // Both points are 20 pixels above the line, where no fill is drawn, so they read
        // transparent.
        assertEquals(0, pixel(bitmap, set, 0, 0.3f, -20));
        assertEquals(0, pixel(bitmap, set, 0, 1, -20));
    }

    @Test
    public void aColourFillKeepsTheSetAlphaAfterAnotherSetsGradient() {
        LineSet gradient = set(0, 2, 0);
        gradient.setGradientFill(new int[]{Color.RED, Color.BLUE}, null);
        LineSet half = set(10, 10, 10);
        half.setFill(Color.GREEN);
        // Half of 255 shows up as 127 in the pixel's alpha channel.
        half.setAlpha(0.5f);
        // Between the top of the half fill and the top of the gradient
        int pixel = pixel(show(gradient, half), half, 1, 0, 20);
        assertEquals(127, Color.alpha(pixel));
        // Red and blue at zero show that no gradient colour is mixed into the green fill at this
        // point.
        assertEquals(0, Color.red(pixel));
        assertEquals(0, Color.blue(pixel));
    }

    @Test
    public void regionsMatchTheEntries() {
        LineSet set = set(0, 5, 10);
        show(set);
        // The touch region around each entry is a square centred on it, with half-side
        // dot_region_radius.
        float r = chart.getResources().getDimension(R.dimen.dot_region_radius);
        ArrayList<Region> regions = chart.defineRegions(chart.getData()).get(0);
        // One region per entry, so three values give three regions.
        assertEquals(3, regions.size());
        for (int i = 0; i < 3; i++) {
            float x = set.getEntry(i).getX();
            float y = set.getEntry(i).getY();
            // Each expected edge is the entry's centre plus or minus r, cut to whole pixels by the
            // int cast.
            Rect expected = new Rect((int) (x - r), (int) (y - r), (int) (x + r), (int) (y + r));
            assertEquals(expected, regions.get(i).getBounds());
        }
    }
}
