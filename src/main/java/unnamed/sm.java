package unnamed;

import android.graphics.Color;

/**
 * A chart entry: its value, and the x and y where the chart view places it (sr). The shadow is
 * applied to the entry's paint by sr.a(Paint, float, sm).
 */
public class sm {

    final float value;
    float x;
    float y;
    float shadowRadius;
    float shadowDx;
    float shadowDy;
    // alpha, red, green, blue
    int[] shadowColor = {0, 0, 0, 0};

    public sm(float value) {
        this.value = value;
    }

    // x on the view
    public float d() {
        return x;
    }

    // y on the view
    public float e() {
        return y;
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        shadowColor = new int[]{Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
    }
}
