// Stand-in for Facebook Audience Network's AdError: a failure handed to onError.
package com.facebook.ads;

public class AdError {
}
