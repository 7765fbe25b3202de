// Stand-in for the lljjcoder city picker in this project's Robolectric host.
package com.lljjcoder.citywheel;

public class CityConfig {
    public static class Builder {
        public CityConfig build() {
            return new CityConfig();
        }
    }
}
