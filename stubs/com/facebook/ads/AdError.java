// Stand-in for Audience Network's AdError: passed to AdListener.onError when an ad does not load.
package com.facebook.ads;

public class AdError {
}
