package unnamed;

import android.graphics.Color;

/**
 * A line set: points (sp) joined by a straight or smooth line, optionally dashed, filled with a
 * colour or a vertical gradient down to the chart bottom, and shadowed. Only the points from
 * begin (inclusive) to end (exclusive) are drawn.
 */
public class so extends sn {

    private int color = Color.BLACK;
    private float thickness = 4f;
    private float[] dashes;
    private boolean smooth;
    private int begin;
    private int end = -1;
    private boolean filled;
    private int fillColor;
    private int[] gradientColors;
    private float[] gradientPositions;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    // alpha, red, green, blue
    private int[] shadowColor = {0, 0, 0, 0};

    public void addPoint(sp point) {
        add(point);
    }

    // dashed
    public boolean f() {
        return dashes != null;
    }

    // smooth
    public boolean g() {
        return smooth;
    }

    // filled with a colour
    public boolean h() {
        return filled;
    }

    // filled with a gradient
    public boolean i() {
        return gradientColors != null;
    }

    // thickness
    public float j() {
        return thickness;
    }

    // colour
    public int k() {
        return color;
    }

    // fill colour
    public int l() {
        return fillColor;
    }

    // gradient colours
    public int[] m() {
        return gradientColors;
    }

    // gradient positions, null for even spacing
    public float[] n() {
        return gradientPositions;
    }

    // first drawn point
    public int o() {
        return begin;
    }

    // end of the drawn points (exclusive), the size unless set
    public int p() {
        return end < 0 ? e() : end;
    }

    // dash intervals
    public float[] q() {
        return dashes;
    }

    // dash phase: the dashes start where the line starts
    public float r() {
        return 0f;
    }

    // shadow radius
    public float s() {
        return shadowRadius;
    }

    // shadow dx
    public float t() {
        return shadowDx;
    }

    // shadow dy
    public float u() {
        return shadowDy;
    }

    // shadow colour
    public int[] v() {
        return shadowColor;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public void setDashed(float[] intervals) {
        dashes = intervals;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public void beginAt(int index) {
        begin = index;
    }

    public void endAt(int index) {
        end = index;
    }

    public void setFill(int color) {
        filled = true;
        fillColor = color;
    }

    public void setGradientFill(int[] colors, float[] positions) {
        gradientColors = colors;
        gradientPositions = positions;
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        shadowColor = new int[]{Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
    }
}
