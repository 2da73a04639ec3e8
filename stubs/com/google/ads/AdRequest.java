// Stand-in for the ad service's request: an empty request, nothing is sent anywhere.
package com.google.ads;

public class AdRequest {
}
