/*
 * Stand-in for the ad service's SDK (not served here): no ad ever fills.
 */
package com.facebook.ads;

public interface Ad {
}
