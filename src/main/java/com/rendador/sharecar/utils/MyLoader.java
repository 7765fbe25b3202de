package com.rendador.sharecar.utils;

import com.rendador.sharecar.dao.GlideImageLoader;

/**
 * The banner image loader under the name the driver home rows use.
 */
public class MyLoader extends GlideImageLoader {
}
