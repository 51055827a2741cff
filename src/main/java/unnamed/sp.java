package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * A point entry of a line set: a dot of its colour and radius, with an optional outline and an
 * optional drawable centred on it.
 */
public class sp extends sm {

    private boolean visible = true;
    private int color = Color.BLACK;
    private float radius = 6f;
    private boolean stroke;
    private float strokeThickness;
    private int strokeColor;
    private Drawable drawable;

    public sp(float value) {
        super(value);
    }

    // visible
    public boolean a() {
        return visible;
    }

    // colour
    public int f() {
        return color;
    }

    // has an outline
    public boolean k() {
        return stroke;
    }

    // outline thickness
    public float l() {
        return strokeThickness;
    }

    // radius
    public float m() {
        return radius;
    }

    // outline colour
    public int n() {
        return strokeColor;
    }

    // drawable, null when none
    public Drawable o() {
        return drawable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setStroke(float thickness, int color) {
        stroke = true;
        strokeThickness = thickness;
        strokeColor = color;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
