package com.db.chart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.db.chart.Tools;
import com.db.chart.model.ChartEntry;
import com.db.chart.model.ChartSet;
import com.db.chart.model.LineSet;
import com.db.chart.model.Point;
import com.db.williamchart.R;

import java.util.ArrayList;

/**
 * Paints live only between attach and detach, and onDrawChart reads them without null
 * checks, so drawing is only valid while the view is attached.
 */
public class LineChartView extends ChartView {

    // Holds the paints
    class Style {

        private Paint dotPaint;
        private Paint dotStrokePaint;
        private Paint linePaint;
        private Paint fillPaint;

        Style(TypedArray typedArray) {
            typedArray.recycle();
        }

        /**
         * The dot paint takes FILL_AND_STROKE for dot bodies and bitmaps. The dot stroke paint is
         * stroke-only for dot outlines. The fill paint has no anti-alias set.
         */
        private void init() {

            this.dotPaint = new Paint();
            this.dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.dotPaint.setAntiAlias(true);

            this.dotStrokePaint = new Paint();
            this.dotStrokePaint.setStyle(Paint.Style.STROKE);
            this.dotStrokePaint.setAntiAlias(true);

            this.linePaint = new Paint();
            this.linePaint.setStyle(Paint.Style.STROKE);
            this.linePaint.setAntiAlias(true);

            this.fillPaint = new Paint();
            this.fillPaint.setStyle(Paint.Style.FILL);
        }

        private void clean() {
            this.linePaint = null;
            this.fillPaint = null;
            this.dotPaint = null;
        }
    }

    private final Style style;

    private float dotRegionRadius;


    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOrientation(Orientation.VERTICAL);
        this.style = new Style(context.getTheme().obtainStyledAttributes(attrs, R.styleable.ChartAttrs, 0, 0));
        // Half-side of the square touch region built around each point in defineRegions.
        this.dotRegionRadius = getResources().getDimension(R.dimen.dot_region_radius);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.style.init();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.style.clean();
    }


    @Override
    public void onDrawChart(Canvas canvas, ArrayList<ChartSet> data) {
        for (ChartSet chartSet: data) {
            LineSet lineSet = (LineSet) chartSet;

            // Sets that are not visible are skipped entirely, including their dots.
            if (lineSet.isVisible()) {
                style.linePaint.setColor(lineSet.getColor());
                style.linePaint.setStrokeWidth(lineSet.getThickness());
                applyShadow(style.linePaint, lineSet);

                // The line paint is shared by every set, so the dash effect must be cleared when
                // not wanted, or one set's dashes leak into the next.
                if (lineSet.isDashed()) {
                    style.linePaint.setPathEffect(new DashPathEffect(lineSet.getDashedIntervals(), lineSet.getDashedPhase()));
                } else {
                    style.linePaint.setPathEffect(null);
                }

                if (!lineSet.isSmooth()) {
                    drawLine(canvas, lineSet);
                } else {
                    drawSmoothLine(canvas, lineSet);
                }

                // Dots come after the line and fill so they are painted on top.
                drawPoints(canvas, lineSet);
            }
        }
    }


    // Draws the dots of a line set
    private void drawPoints(Canvas canvas, LineSet lineSet) {
        int startPos = lineSet.getBegin();
        int stopPos = lineSet.getEnd();
        Point entry;

        // Only the half-open range [getBegin(), getEnd()) is drawn.
        for (int i = startPos; i < stopPos; i++) {
            entry = (Point) lineSet.getEntry(i);

            if (entry.isVisible()) {
                style.dotPaint.setColor(entry.getColor());
                // Alpha goes after setColor because setColor replaces the alpha with the color's
                // own. Example: getAlpha() = 0.5 gives alpha 127.
                style.dotPaint.setAlpha((int)(lineSet.getAlpha() * 255));
                applyShadow(style.dotPaint, lineSet.getAlpha(), entry);
                canvas.drawCircle(entry.getX(), entry.getY(), entry.getRadius(), style.dotPaint);

                if (entry.hasStroke()) {
                    style.dotStrokePaint.setStrokeWidth(entry.getStrokeThickness());
                    style.dotStrokePaint.setColor(entry.getStrokeColor());
                    style.dotStrokePaint.setAlpha((int)(lineSet.getAlpha() * 255));
                    applyShadow(style.dotStrokePaint, lineSet.getAlpha(), entry);
                    canvas.drawCircle(entry.getX(), entry.getY(), entry.getRadius(), style.dotStrokePaint);
                }

                // draw the entry's drawable centered on the point
                if (entry.getDrawable() != null) {
                    Bitmap bitmap = Tools.drawableToBitmap(entry.getDrawable());
                    // Integer halves centre the bitmap. Example: a 20 px wide bitmap at x = 100 is
                    // drawn from x = 90. The dot paint also applies the set's alpha to it.
                    canvas.drawBitmap(bitmap, entry.getX() - bitmap.getWidth() / 2, entry.getY() - bitmap.getHeight() / 2, style.dotPaint);
                }
            }
        }
    }

    // Draws a line set with straight segments
    private void drawLine(Canvas canvas, LineSet lineSet) {
        float startX = -1f;
        float startY = -1f;
        // Starts at the chart bottom and tracks the smallest y, the highest point on screen, to
        // become the top of the fill gradient.
        float bottomY = -1f;
        Path linePath = new Path();
        // The fill gets its own path because the fill step appends closing segments that must not
        // appear on the line.
        Path fillPath = new Path();
        int startPos = lineSet.getBegin();
        int stopPos = lineSet.getEnd();
        bottomY = getInnerChartBottom();

        for (int i = startPos; i < stopPos; i++) {
            startX = lineSet.getEntry(i).getX();
            startY = lineSet.getEntry(i).getY();

            if (startY < bottomY) {
                bottomY = startY;
            }

            if (i == startPos) {
                linePath.moveTo(startX, startY);
                fillPath.moveTo(startX, startY);
            } else {
                linePath.lineTo(startX, startY);
                fillPath.lineTo(startX, startY);
            }
        }

        if (lineSet.hasFill() || lineSet.hasGradientFill()) {
            drawFill(canvas, fillPath, lineSet, bottomY);
        }

        canvas.drawPath(linePath, style.linePaint);
    }

    // Draws a line set as a smooth cubic curve
    private void drawSmoothLine(Canvas canvas, LineSet lineSet) {
        float startX = -1f;
        float startY = -1f;
        float endX = -1f;
        float endY = -1f;
        float controlPrevX = -1f;
        float controlPrevY = -1f;
        float controlCurrX = -1f;
        float controlCurrY = -1f;
        float bottomY;
        float deltaPrevX;
        float deltaPrevY;
        float deltaCurrX;
        float deltaCurrY;
        Path cubicPath = new Path();
        Path fillPath = new Path();

        bottomY = getInnerChartBottom();
        // The curve starts at the first drawn point, and the loop only adds segments from i to i +
        // 1, so it stops one short of getEnd().
        cubicPath.moveTo(lineSet.getEntry(lineSet.getBegin()).getX(), lineSet.getEntry(lineSet.getBegin()).getY());
        fillPath.moveTo(lineSet.getEntry(lineSet.getBegin()).getX(), lineSet.getEntry(lineSet.getBegin()).getY());

        int startPos = lineSet.getBegin();
        int stopPos = lineSet.getEnd();

        for (int i = startPos; i < stopPos - 1; i++) {
            startX = lineSet.getEntry(i).getX();
            startY = lineSet.getEntry(i).getY();

            if (startY < bottomY) {
                bottomY = startY;
            }

            endX = lineSet.getEntry(i + 1).getX();
            endY = lineSet.getEntry(i + 1).getY();

            // The last drawn point is only ever an end point, so it is checked here too.
            if (endY < bottomY) {
                bottomY = endY;
            }
            // Neighbour indices are clamped into [0, size() - 1], so at either end the missing
            // neighbour is the point itself.
            deltaPrevX = endX - lineSet.getEntry(clampIndex(lineSet.size(), i - 1)).getX();
            deltaPrevY = endY - lineSet.getEntry(clampIndex(lineSet.size(), i - 1)).getY();
            deltaCurrX = lineSet.getEntry(clampIndex(lineSet.size(), i + 2)).getX() - startX;
            deltaCurrY = lineSet.getEntry(clampIndex(lineSet.size(), i + 2)).getY() - startY;
            // Each control point sits 0.15 of the neighbour span away. Example: x = 0, 10, 20, 30
            // at i = 1 gives controls 13 and 17. At i = 0 the first control is 1.5.
            controlPrevX = startX + 0.15f * deltaPrevX;
            controlPrevY = startY + 0.15f * deltaPrevY;
            controlCurrX = endX - 0.15f * deltaCurrX;
            controlCurrY = endY - 0.15f * deltaCurrY;

            cubicPath.cubicTo(controlPrevX,controlPrevY,controlCurrX,controlCurrY,endX,endY);
            fillPath.cubicTo(controlPrevX,controlPrevY,controlCurrX,controlCurrY,endX,endY);
        }

        if (lineSet.hasFill() || lineSet.hasGradientFill()) {
            drawFill(canvas, fillPath, lineSet, bottomY);
        }
        // The line is drawn after the fill so it stays visible over it.
        canvas.drawPath(cubicPath, style.linePaint);
    }

    // Fills the area below a line set down to the chart bottom
    private void drawFill(Canvas canvas, Path path, LineSet lineSet, float bottomY) {
        float bottom = super.getInnerChartBottom();

        if (lineSet.hasFill()) {
            style.fillPaint.setColor(lineSet.getFillColor());
        }
        // After setColor, which replaces the alpha with the color's own.
        style.fillPaint.setAlpha((int)(lineSet.getAlpha() * 255));
        // The fill paint is shared by every set, so one set's gradient must not fill the next.
        style.fillPaint.setShader(null);

        if (lineSet.hasGradientFill()) {
            // Both ends share the same x, so the gradient runs only vertically, from the highest
            // point down to the chart bottom.
            style.fillPaint.setShader(new LinearGradient(super.getInnerChartLeft(),
                    bottomY,
                    super.getInnerChartLeft(),
                     bottom,
                    lineSet.getGradientColors(),
                    lineSet.getGradientPositions(),
                    Shader.TileMode.MIRROR));
        }

        // Closes the shape by dropping to the bottom under the last drawn point, then running back
        // under the first one.
        path.lineTo(lineSet.getEntry(lineSet.getEnd() -1).getX(), bottom);
        path.lineTo(lineSet.getEntry(lineSet.getBegin()).getX(), bottom);
        path.close();
        canvas.drawPath(path, style.fillPaint);
    }

    @Override
    public ArrayList<ArrayList<Region>> defineRegions(ArrayList<ChartSet> data) {
        // The outer list follows the order of data, so set indices match. Every entry in
        // getEntries() gets a region, not only the drawn range.
        ArrayList<ArrayList<Region>> regionList = new ArrayList<>(data.size());

        for (ChartSet chartSet: data) {
            ArrayList<Region> set = new ArrayList<>(chartSet.size());
            for (ChartEntry entry: chartSet.getEntries()) {
                float px = entry.getX();
                float py = entry.getY();
                // The int casts truncate. Example: px = 50.7 and dotRegionRadius = 10 give left 40
                // and right 60.
                set.add(new Region((int)(px - dotRegionRadius),(int) (py - dotRegionRadius), (int) (px + dotRegionRadius), (int) (py + dotRegionRadius)));
            }
            regionList.add(set);
        }

        return regionList;
    }

    // Applies the set's alpha and shadow to the paint
    private void applyShadow(Paint paint, LineSet lineSet) {
        paint.setAlpha((int) (lineSet.getAlpha() * 255));
        // The shadow alpha is the smaller of the set's scaled alpha and getShadowColor()[0].
        // getShadowColor()[1..3] are passed as red, green and blue.
        paint.setShadowLayer(lineSet.getShadowRadius(), lineSet.getShadowDx(), lineSet.getShadowDy(),
                Color.argb((int) (lineSet.getAlpha() * 255) < lineSet.getShadowColor()[0] ? (int) (lineSet.getAlpha() * 255) : lineSet.getShadowColor()[0],
                lineSet.getShadowColor()[1],
                lineSet.getShadowColor()[2],
                lineSet.getShadowColor()[3]));
    }

    // Clamps an index into the range [0, size - 1]
    private static int clampIndex(int size, int pos) {
        // Example with size 5: -1 becomes 0, 6 becomes 4, and 3 stays 3.
        if (pos > (size - 1)) {
            return size - 1;
        } else if (pos < 0) {
            return 0;
        } else {
            return pos;
        }
    }
}
