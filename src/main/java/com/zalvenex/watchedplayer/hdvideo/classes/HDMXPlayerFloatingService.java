package com.zalvenex.watchedplayer.hdvideo.classes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HDMXPlayerFloatingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
