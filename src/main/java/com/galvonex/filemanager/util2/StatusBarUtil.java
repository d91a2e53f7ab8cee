/*
 * Collects optional status-bar settings (layout mode, bar visibility mode, icon darkness, bar
 * colours) and applies them to an activity's window in one pass. Options left at -1 or null leave
 * the window's existing state alone. applyStatusBar checks the shared enabled switch and the API
 * level, then hands off to applyStyle. applyStyle merges the options into the decor view's system
 * UI flags, chooses how to darken the status-bar icons for the detected ROM, and sets the bar
 * colours last. ROM detection reads system properties by running getprop.
 */
package com.galvonex.filemanager.util2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class StatusBarUtil {
    /**
     * Static, so it switches the behaviour off for every instance at once.
     */
    public static boolean enabled = true;
    // when set, the style is only applied on Lollipop and above
    private boolean needsLollipop = true;
    /**
     * -1 leaves the layout flags untouched; 0, 1 and 2 are the modes handled in applyStyle, and
     * any other value only adds LAYOUT_STABLE.
     */
    private int statusBarMode = -1;
    /**
     * Same -1 convention; its modes decide which bars are hidden.
     */
    private int navBarMode = -1;
    /**
     * Boxed so that null means no preference; true asks for dark icons.
     */
    private Boolean darkIcon = null;
    /**
     * Null leaves the colour alone; applyStyle may replace it with a darkened value.
     */
    private Integer statusBarColor = null;
    private Integer navBarColor = null;

    private void applyStyle(Activity activity, Window window) {
        // The original flags are kept so setSystemUiVisibility is skipped when nothing changed.
        int originalFlags = window.getDecorView().getSystemUiVisibility();
        int systemUiVisibilityFlags = originalFlags;

        // STATUS BAR
        if (statusBarMode != -1) {
            // LAYOUT_STABLE is added for any set mode so content insets stay fixed when bars show
            // or hide.
            systemUiVisibilityFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            switch (statusBarMode) {
                // 0: normal layout
                case 0: {
                    systemUiVisibilityFlags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    systemUiVisibilityFlags &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
                }
                // 1: layout behind the status bar
                case 1: {
                    systemUiVisibilityFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    systemUiVisibilityFlags &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
                }
                // 2: layout behind the status bar and the navigation bar
                case 2: {
                    systemUiVisibilityFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
                }
                default:
                    break;
            }
        }
        // NAV BAR
        if (navBarMode != -1) {
            systemUiVisibilityFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            switch (navBarMode) {
                // 0: all bars visible
                case 0: {
                    systemUiVisibilityFlags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                    systemUiVisibilityFlags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    systemUiVisibilityFlags &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
                }
                // 1: status bar hidden
                case 1: {
                    systemUiVisibilityFlags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    systemUiVisibilityFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    // IMMERSIVE_STICKY lets the user swipe hidden bars back briefly without the
                    // flags being cleared.
                    systemUiVisibilityFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
                }
                // 2: status bar and navigation bar hidden
                case 2: {
                    systemUiVisibilityFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    systemUiVisibilityFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
                }
                default:
                    break;
            }
        }

        // STATUS BAR ICON COLOR
        if (darkIcon != null) {
            // The ROM checks are independent, so on a supporting device the vendor hook and the
            // standard LIGHT_STATUS_BAR flag are both applied.
            if (supportsDarkIcon()) {
                if (isMiui()) {
                    setMiuiStatusBarDarkMode(window, darkIcon);
                }

                if (isFlyme()) {
                    Method darkIconSetter = null;
                    try {
                        // Looked up by reflection on Activity; where the method doesn't exist, the
                        // exception is printed and this step is skipped.
                        darkIconSetter = Activity.class.getMethod("setStatusBarDarkIcon", Boolean.TYPE);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                    if (darkIconSetter != null) {
                        try {
                            darkIconSetter.invoke(activity, darkIcon);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (darkIcon) {
                    systemUiVisibilityFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    systemUiVisibilityFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            } else {
                // Without dark-icon support the icons stay light, so the status-bar colour is
                // darkened instead. The darkened value replaces the stored field, so each further
                // applyStatusBar call darkens it again.
                if (darkIcon && statusBarColor != null) {
                    statusBarColor = darkenColor(statusBarColor);
                }
            }
        }

        // FINALLY: set system ui flags
        if (systemUiVisibilityFlags != originalFlags) {
            window.getDecorView().setSystemUiVisibility(systemUiVisibilityFlags);
        }

        if (statusBarColor != null || navBarColor != null) {
            // Clearing the translucent flag and requesting system bar backgrounds lets
            // setStatusBarColor and setNavigationBarColor take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (statusBarColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(statusBarColor);
            }
            if (navBarColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setNavigationBarColor(navBarColor);
            }
        }
    }

    private static boolean isMiuiV6() {
        String versionName = StatusBarUtil.getSystemProperty("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(versionName)) {
            return false;
        }
        // A name such as V12 parses to 12 and counts as version 6 or later, while V5 does not.
        // Names of another form, and digit strings too long for an int, are treated as supported.
        if (Pattern.compile("[vV]\\d+").matcher(versionName).matches()) {
            try {
                int miuiLevel = Integer.parseInt(versionName.substring(1));
                if (miuiLevel >= 6) {
                    return true;
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return true;
            }
        } else {
            return true;
        }
    }

    private static boolean supportsDarkIcon() {
        // On the ROM found by isMiui the answer depends only on its version, not on the API level;
        // elsewhere isFlyme or API 23 or later is required.
        if (isMiui()) {
            return isMiuiV6();
        } else {
            if (isFlyme() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return true;
            }
            return false;
        }
    }

    private static boolean isFlyme() {
        // Matches on a marker substring in the build display id; an empty or null id never
        // matches.
        String displayId = StatusBarUtil.getSystemProperty("ro.build.display.id");
        return !TextUtils.isEmpty(displayId) && displayId.contains("Flyme");
    }

    private static boolean isMiui() {
        // Any non-empty value of this property counts as a match.
        String displayId = StatusBarUtil.getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(displayId);
    }

    private static void setMiuiStatusBarDarkMode(Window window, boolean darkIcon) {
        Class<? extends Window> clazz = window.getClass();
        try {
            // The dark-mode bit is read from a framework class by reflection and passed to
            // setExtraFlags as value and mask. The bit itself sets dark mode, 0 clears it, and the
            // mask limits the change to that bit. Every reflection failure is printed and ignored.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            extraFlagField.invoke(window, darkIcon ? darkModeFlag : 0, darkModeFlag);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    // reads a system property through the getprop command
    private static String getSystemProperty(String prop) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            // Runs getprop and keeps only the first line of output. An IOException gives an empty
            // string, and no output gives null, which callers handle through TextUtils.isEmpty.
            // The reader is closed and the process destroyed in every case.
            p = Runtime.getRuntime().exec("getprop " + prop);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
            line = "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }

        return line;
    }


    private static int darkenColor(int color) {
        // Alpha is read once before any replacement, so the substitute for a fully transparent
        // input is returned as is. Opaque colours lose 64 per channel, floored at 0, so 0xFF3080C0
        // becomes 0xFF004080; other alpha values come back unchanged.
        int alpha = Color.alpha(color);
        if (alpha == 0) {
            // fully transparent color falls back to a translucent black
            color = Color.parseColor("#40000000");
        }
        if (alpha == 255) {
            // darken each channel by 64
            int red = Color.red(color) - 64;
            int green = Color.green(color) - 64;
            int blue = Color.blue(color) - 64;
            red = red > 0 ? red : 0;
            green = green > 0 ? green : 0;
            blue = blue > 0 ? blue : 0;
            color = Color.rgb(red, green, blue);
        }
        return color;
    }


    public void applyStatusBar(@NonNull Activity activity) {
        // Nothing happens while the shared switch is off, or below API 21 while needsLollipop is
        // set.
        if (!enabled) {
            return;
        }
        if (needsLollipop && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        applyStyle(activity, window);
    }

    /**
     * Once set, the preference can't be cleared back to null through this setter.
     */
    public void setDarkIcon(boolean darkIcon) {
        this.darkIcon = darkIcon;
    }

    public void setStatusBarMode(int statusBarMode) {
        this.statusBarMode = statusBarMode;
    }

    /**
     * Stored as given; applyStyle may overwrite it with a darker value when dark icons are
     * unsupported.
     */
    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

}
