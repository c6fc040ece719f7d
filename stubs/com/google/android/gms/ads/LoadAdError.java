// Stand-in for Google Mobile Ads' LoadAdError: the error handed to load callbacks.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
