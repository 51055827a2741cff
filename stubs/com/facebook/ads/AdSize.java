/* Stand-in for the ad SDK (com.facebook.ads): an ad service is not rebuilt here; it loads no ad. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
