// Stand-in for Amazon Mobile Ads' ad type, handed to listeners.
package com.amazon.device.ads;

public interface Ad {
}
