// Stand-in for the Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names but the SDK 35 jar lacks.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
