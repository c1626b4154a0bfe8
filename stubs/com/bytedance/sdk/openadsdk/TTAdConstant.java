/*
 * Stand-in for the ad SDK, an ad service that is not part of this project.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int TITLE_BAR_THEME_DARK = 1;
    public static final int HORIZONTAL = 2;

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
