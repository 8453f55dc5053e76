package com.renbenor.utils;

import android.app.Activity;
import android.content.res.Resources;

public class NavigationBarUtil {
    // The navigation bar's height in pixels, 0 when the system names none.
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
