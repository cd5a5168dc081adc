/*
 * Paints the status bar in a solid colour darkened toward black in proportion to alpha.
 */
package com.telvovan.commlib.util.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 设置状态栏颜色，alpha(0-255)越大颜色越暗，0时为原色
     */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        // Translucent status has to be off and system-bar background drawing on, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(calculateStatusColor(color, alpha));
    }

    private static int calculateStatusColor(int color, int alpha) {
        // With colour (200, 100, 50) and alpha 51, a is 0.8 and the channels become 160, 80 and
        // 40. Alpha 255 gives black. The + 0.5 rounds instead of truncating.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.rgb(red, green, blue);
    }
}
