package android.app.wallpaper

/**
 * Stand-in for Android 16's (SDK 36) android.app.wallpaper.WallpaperDescription on the test class path only:
 * Robolectric 4.18.1's WallpaperManager shadow names that class, which android-all 15 (SDK 35, the tests' SDK)
 * lacks, so without it the shadow fails to load the first time the app touches WallpaperManager (the widget
 * transparency page's wallpaper preview). Nothing calls it; it is empty.
 */
class WallpaperDescription
