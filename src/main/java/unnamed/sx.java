package unnamed;

import com.zalvenex.watchedplayer.hdvideo.R;

/** The chart's resource ids (src/main/res/values/chart.xml). */
public final class sx {

    public static final class a {
        public static final int dot_region_radius = R.dimen.dot_region_radius;
    }

    public static final class b {
        public static final int[] ChartAttrs = R.styleable.ChartAttrs;
    }
}
