package com.zalvenex.watchedplayer.hdvideo.activity;

import android.support.v7.app.AppCompatActivity;

public class HDMXPlayerVideoList extends AppCompatActivity {
}
