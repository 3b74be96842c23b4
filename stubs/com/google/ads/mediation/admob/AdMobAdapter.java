// Stand-in for the Google Mobile Ads SDK 11.0.2: only the key of the AdMob network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
