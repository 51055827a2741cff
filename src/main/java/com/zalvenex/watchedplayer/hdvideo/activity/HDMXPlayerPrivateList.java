package com.zalvenex.watchedplayer.hdvideo.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class HDMXPlayerPrivateList extends AppCompatActivity {
    public static boolean showListAd, showGridAds;
    public static int gridAdLimit;
    public boolean actionMode;

    public void onItemChecked(View v, int position) {
    }
}
