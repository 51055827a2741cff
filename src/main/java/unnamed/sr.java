package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * The chart base view. It holds the data sets that a caller adds, places their entries inside
 * the inner chart area (the view less its padding): the i-th entry of each set at the i-th of
 * evenly spaced x positions from left to right, and its value on a y scale from the smallest
 * value (or 0) at the bottom to the largest (or 0) at the top. The subclass draws the sets in
 * a(Canvas, ArrayList) and gives the touch regions of the entries in b(ArrayList).
 */
public abstract class sr extends View {

    public enum b {
        // values along the vertical axis
        VERTICAL
    }

    private final ArrayList<sn> data = new ArrayList<>();
    private ArrayList<ArrayList<Region>> regions = new ArrayList<>();
    private b orientation;

    public sr(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void a(Canvas canvas, ArrayList<sn> data);

    public abstract ArrayList<ArrayList<Region>> b(ArrayList<sn> data);

    public void setOrientation(b orientation) {
        this.orientation = orientation;
    }

    public void addData(sn set) {
        data.add(set);
    }

    // Places the entries again and redraws, e.g. after sets were added
    public void show() {
        place();
        invalidate();
    }

    // The touch regions of the entries, one list per set, as b(ArrayList) gave them
    public ArrayList<ArrayList<Region>> getEntryRegions() {
        return regions;
    }

    public float getInnerChartLeft() {
        return getPaddingLeft();
    }

    public float getInnerChartBottom() {
        return getHeight() - getPaddingBottom();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        a(canvas, data);
    }

    // Applies the entry's shadow to the paint, its alpha capped by the set's alpha
    protected void a(Paint paint, float alpha, sm entry) {
        int setAlpha = (int) (alpha * 255);
        paint.setShadowLayer(entry.shadowRadius, entry.shadowDx, entry.shadowDy,
                Color.argb(Math.min(setAlpha, entry.shadowColor[0]), entry.shadowColor[1],
                        entry.shadowColor[2], entry.shadowColor[3]));
    }

    private void place() {
        int count = 0;
        float min = 0f;
        float max = 0f;
        for (sn set : data) {
            count = Math.max(count, set.e());
            for (sm entry : set.a()) {
                min = Math.min(min, entry.value);
                max = Math.max(max, entry.value);
            }
        }
        float left = getInnerChartLeft();
        float bottom = getInnerChartBottom();
        float step = count > 1 ? (getWidth() - getPaddingRight() - left) / (count - 1) : 0f;
        float scale = max > min ? (bottom - getPaddingTop()) / (max - min) : 0f;
        for (sn set : data) {
            for (int i = 0; i < set.e(); i++) {
                sm entry = set.a(i);
                entry.x = left + i * step;
                entry.y = bottom - (entry.value - min) * scale;
            }
        }
        regions = b(data);
    }
}
