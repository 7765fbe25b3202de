/*
 * Converts a BD-09 point to GCJ-02. It removes a fixed offset, then undoes small sine and cosine
 * corrections on the point's radius and angle.
 */
package com.rendador.sharecar.utils;

import com.rendador.sharecar.bean.LngLat;

/**
 * Converts Baidu (BD-09) coordinates to GCJ-02.
 */
public class CoodinateCovertor {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static LngLat bd_decrypt(LngLat bd) {
        double x = bd.getLongitude() - 0.0065;
        double y = bd.getLantitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // For example, (113.3308, 23.1372) comes out near (113.3243, 23.1314).
        return new LngLat(z * Math.cos(theta), z * Math.sin(theta));
    }
}
