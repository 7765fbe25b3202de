// Stand-in for the youth Banner library in this project's Robolectric host: the base of the app's image loaders.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
