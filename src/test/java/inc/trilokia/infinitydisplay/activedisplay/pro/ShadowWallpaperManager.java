package inc.trilokia.infinitydisplay.activedisplay.pro;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The host's wallpaper: Robolectric's own WallpaperManager shadow fails on SDK 35, and a device
 * always has a wallpaper. setBitmap keeps the bitmap, getDrawable gives it back; a test may set
 * a live one.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    private static Bitmap wallpaper;
    static WallpaperInfo live;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap;
    }

    @Implementation
    protected Drawable getDrawable() {
        return wallpaper == null ? null
                : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return live;
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }

    /** A live wallpaper made without its service's metadata, showing the thumbnail a test gives. */
    @Implements(WallpaperInfo.class)
    public static class LiveWallpaper {
        static Drawable thumbnail;

        @Implementation
        protected void __constructor__(Context context, ResolveInfo service) {
        }

        @Implementation
        protected Drawable loadThumbnail(PackageManager pm) {
            return thumbnail;
        }
    }
}
