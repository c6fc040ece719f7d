// Stand-in for Facebook Audience Network's Ad: marker of an ad passed to listeners.
package com.facebook.ads;

public interface Ad {
}
