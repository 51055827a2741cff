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

import java.util.ArrayList;

import unnamed.sk;
import unnamed.sm;
import unnamed.sn;
import unnamed.so;
import unnamed.sp;
import unnamed.sr;
import unnamed.sx;

/**
 * Paints live only between attach and detach, and a(Canvas, ArrayList) reads them without null
 * checks, so drawing is only valid while the view is attached.
 */
public class LineChartView extends sr {

    // Holds the paints: b = dots, c = dot strokes, d = lines, e = fills
    class a {

        private Paint b;
        private Paint c;
        private Paint d;
        private Paint e;

        a(TypedArray typedArray) {
            typedArray.recycle();
        }

        /**
         * Paint b takes FILL_AND_STROKE for dot bodies and bitmaps. Paint c is stroke-only for dot
         * outlines. Paint e has no anti-alias set.
         */
        private void a() {

            this.b = new Paint();
            this.b.setStyle(Paint.Style.FILL_AND_STROKE);
            this.b.setAntiAlias(true);

            this.c = new Paint();
            this.c.setStyle(Paint.Style.STROKE);
            this.c.setAntiAlias(true);

            this.d = new Paint();
            this.d.setStyle(Paint.Style.STROKE);
            this.d.setAntiAlias(true);

            this.e = new Paint();
            this.e.setStyle(Paint.Style.FILL);
        }

        private void b() {
            this.d = null;
            this.e = null;
            this.b = null;
        }
    }

    private final a f;

    private float e;


    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOrientation(sr.b.VERTICAL);
        this.f = new a(context.getTheme().obtainStyledAttributes(attrs, sx.b.ChartAttrs, 0, 0));
        // Half-side of the square touch region built around each point in b(ArrayList).
        this.e = getResources().getDimension(sx.a.dot_region_radius);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.f.a();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.f.b();
    }


    @Override
    public void a(Canvas canvas, ArrayList<sn> data) {
        for (sn chartSet: data) {
            so lineSet = (so) chartSet;

            // Sets for which d() is false are skipped entirely, including their dots.
            if (lineSet.d()) {
                f.d.setColor(lineSet.k());
                f.d.setStrokeWidth(lineSet.j());
                a(f.d, lineSet);

                // Paint d is shared by every set, so the dash effect must be cleared when not
                // wanted, or one set's dashes leak into the next.
                if (lineSet.f()) {
                    f.d.setPathEffect(new DashPathEffect(lineSet.q(), lineSet.r()));
                } else {
                    f.d.setPathEffect(null);
                }

                if (!lineSet.g()) {
                    b(canvas, lineSet);
                } else {
                    c(canvas, lineSet);
                }

                // Dots come after the line and fill so they are painted on top.
                a(canvas, lineSet);
            }
        }
    }


    // Draws the dots of a line set
    private void a(Canvas canvas, so lineSet) {
        int startPos = lineSet.o();
        int stopPos = lineSet.p();
        sp entry;

        // Only the half-open range [o(), p()) is drawn.
        for (int i = startPos; i < stopPos; i++) {
            entry = (sp) lineSet.a(i);

            if (entry.a()) {
                f.b.setColor(entry.f());
                // Alpha goes after setColor because setColor replaces the alpha with the color's
                // own. Example: c() = 0.5 gives alpha 127.
                f.b.setAlpha((int)(lineSet.c() * 255));
                a(f.b, lineSet.c(), entry);
                canvas.drawCircle(entry.d(), entry.e(), entry.m(), f.b);

                if (entry.k()) {
                    f.c.setStrokeWidth(entry.l());
                    f.c.setColor(entry.n());
                    f.c.setAlpha((int)(lineSet.c() * 255));
                    a(f.c, lineSet.c(), entry);
                    canvas.drawCircle(entry.d(), entry.e(), entry.m(), f.c);
                }

                // draw the entry's drawable centered on the point
                if (entry.o() != null) {
                    Bitmap bitmap = sk.a(entry.o());
                    // Integer halves centre the bitmap. Example: a 20 px wide bitmap at x = 100 is
                    // drawn from x = 90. Paint b also applies the set's alpha to it.
                    canvas.drawBitmap(bitmap, entry.d() - bitmap.getWidth() / 2, entry.e() - bitmap.getHeight() / 2, f.b);
                }
            }
        }
    }

    // Draws a line set with straight segments
    private void b(Canvas canvas, so lineSet) {
        float startX = -1f;
        float startY = -1f;
        // Starts at the chart bottom and tracks the smallest y, the highest point on screen, to
        // become the top of the fill gradient.
        float bottomY = -1f;
        Path linePath = new Path();
        // The fill gets its own path because the fill step appends closing segments that must not
        // appear on the line.
        Path fillPath = new Path();
        int startPos = lineSet.o();
        int stopPos = lineSet.p();
        bottomY = getInnerChartBottom();

        for (int i = startPos; i < stopPos; i++) {
            startX = lineSet.a(i).d();
            startY = lineSet.a(i).e();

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

        if (lineSet.h() || lineSet.i()) {
            a(canvas, fillPath, lineSet, bottomY);
        }

        canvas.drawPath(linePath, f.d);
    }

    // Draws a line set as a smooth cubic curve
    private void c(Canvas canvas, so lineSet) {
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
        // 1, so it stops one short of p().
        cubicPath.moveTo(lineSet.a(lineSet.o()).d(), lineSet.a(lineSet.o()).e());
        fillPath.moveTo(lineSet.a(lineSet.o()).d(), lineSet.a(lineSet.o()).e());

        int startPos = lineSet.o();
        int stopPos = lineSet.p();

        for (int i = startPos; i < stopPos - 1; i++) {
            startX = lineSet.a(i).d();
            startY = lineSet.a(i).e();

            if (startY < bottomY) {
                bottomY = startY;
            }

            endX = lineSet.a(i + 1).d();
            endY = lineSet.a(i + 1).e();

            // The last drawn point is only ever an end point, so it is checked here too.
            if (endY < bottomY) {
                bottomY = endY;
            }
            // Neighbour indices are clamped into [0, e() - 1], so at either end the missing
            // neighbour is the point itself.
            deltaPrevX = endX - lineSet.a(b(lineSet.e(), i - 1)).d();
            deltaPrevY = endY - lineSet.a(b(lineSet.e(), i - 1)).e();
            deltaCurrX = lineSet.a(b(lineSet.e(), i + 2)).d() - startX;
            deltaCurrY = lineSet.a(b(lineSet.e(), i + 2)).e() - startY;
            // Each control point sits 0.15 of the neighbour span away. Example: x = 0, 10, 20, 30
            // at i = 1 gives controls 13 and 17. At i = 0 the first control is 1.5.
            controlPrevX = startX + 0.15f * deltaPrevX;
            controlPrevY = startY + 0.15f * deltaPrevY;
            controlCurrX = endX - 0.15f * deltaCurrX;
            controlCurrY = endY - 0.15f * deltaCurrY;

            cubicPath.cubicTo(controlPrevX,controlPrevY,controlCurrX,controlCurrY,endX,endY);
            fillPath.cubicTo(controlPrevX,controlPrevY,controlCurrX,controlCurrY,endX,endY);
        }

        if (lineSet.h() || lineSet.i()) {
            a(canvas, fillPath, lineSet, bottomY);
        }
        // The line is drawn after the fill so it stays visible over it.
        canvas.drawPath(cubicPath, f.d);
    }

    // Fills the area below a line set down to the chart bottom
    private void a(Canvas canvas, Path path, so lineSet, float bottomY) {
        float bottom = super.getInnerChartBottom();

        if (lineSet.h()) {
            f.e.setColor(lineSet.l());
        }
        // After setColor, which replaces the alpha with the color's own.
        f.e.setAlpha((int)(lineSet.c() * 255));
        // Paint e is shared by every set, so one set's gradient must not fill the next.
        f.e.setShader(null);

        if (lineSet.i()) {
            // Both ends share the same x, so the gradient runs only vertically, from the highest
            // point down to the chart bottom.
            f.e.setShader(new LinearGradient(super.getInnerChartLeft(),
                    bottomY,
                    super.getInnerChartLeft(),
                     bottom,
                    lineSet.m(),
                    lineSet.n(),
                    Shader.TileMode.MIRROR));
        }

        // Closes the shape by dropping to the bottom under the last drawn point, then running back
        // under the first one.
        path.lineTo(lineSet.a(lineSet.p() -1).d(), bottom);
        path.lineTo(lineSet.a(lineSet.o()).d(), bottom);
        path.close();
        canvas.drawPath(path, f.e);
    }

    @Override
    public ArrayList<ArrayList<Region>> b(ArrayList<sn> data) {
        // The outer list follows the order of data, so set indices match. Every entry in a() gets
        // a region, not only the drawn range.
        ArrayList<ArrayList<Region>> regionList = new ArrayList<>(data.size());

        for (sn chartSet: data) {
            ArrayList<Region> set = new ArrayList<>(chartSet.e());
            for (sm entry: chartSet.a()) {
                float px = entry.d();
                float py = entry.e();
                // The int casts truncate. Example: px = 50.7 and e = 10 give left 40 and right 60.
                set.add(new Region((int)(px - e),(int) (py - e), (int) (px + e), (int) (py + e)));
            }
            regionList.add(set);
        }

        return regionList;
    }

    // Applies the set's alpha and shadow to the paint
    private void a(Paint paint, so lineSet) {
        paint.setAlpha((int) (lineSet.c() * 255));
        // The shadow alpha is the smaller of the set's scaled alpha and v()[0]. v()[1..3] are
        // passed as red, green and blue.
        paint.setShadowLayer(lineSet.s(), lineSet.t(), lineSet.u(),
                Color.argb((int) (lineSet.c() * 255) < lineSet.v()[0] ? (int) (lineSet.c() * 255) : lineSet.v()[0],
                lineSet.v()[1],
                lineSet.v()[2],
                lineSet.v()[3]));
    }

    // Clamps an index into the range [0, size - 1]
    private static int b(int size, int pos) {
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
