// Stand-in for Google Mobile Ads' ad request: it carries nothing, as no ad server exists here.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
