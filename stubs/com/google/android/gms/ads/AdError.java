// Stand-in for Google Mobile Ads' AdError: a failure handed to the ad callbacks.
package com.google.android.gms.ads;

public class AdError {
}
