package unnamed;

import java.util.ArrayList;

/** A data set of the chart: its entries, alpha and visibility. */
public abstract class sn {

    private final ArrayList<sm> entries = new ArrayList<>();
    private float alpha = 1f;
    private boolean visible = true;

    protected void add(sm entry) {
        entries.add(entry);
    }

    // entries
    public ArrayList<sm> a() {
        return entries;
    }

    public sm a(int index) {
        return entries.get(index);
    }

    // alpha, 0 to 1
    public float c() {
        return alpha;
    }

    // visible
    public boolean d() {
        return visible;
    }

    // size
    public int e() {
        return entries.size();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
