package com.telvivo.sdk.android.model.maintenance;

import android.graphics.Typeface;

import com.moacreative.utils.MCUtils;

/**
 * Look of the screens that a host app may set before it opens them. A colour is hex ("RRGGBB");
 * an unset colour, size or typeface (null or 0) leaves the resource's own.
 */
public class PFStaticUITheme
{
    public static String appVersion;

    public static String headerBgColor, headerTextColor, bgColor, footerBGColor, avatarImageBorderColor, versionLabelTextColor;
    public static String sectionHeaderBGColor, sectionHeaderTextColor, selectorColor, menuDividerColor;
    public static String navigationBarBgColor, navigationBarTitleColor, navigationBarLeftButtonColor, navigationBarRightButtonsColor;
    public static String nativeFormListBg, nativeFormSectionHeaderBGColor, nativeFormSectionHeaderTextColor;
    public static String nativeFormCellBg, nativeFormCellHighlightBg, nativeFormCellDividerColor, nativeFormCellLoadingIndicatorColor;
    public static String nativeFormCellTitleColor, nativeFormCellSubtitleColor, nativeFormCellCreatedDateColor;
    public static String nativeFormCellBtnDeleteBG, nativeFormCellBtnDeleteHighlightBG, nativeFormCellBtnDeleteIconColor;
    public static String nativeFormCellBtnSubmitBG, nativeFormCellBtnSubmitHighlightBG, nativeFormCellBtnSubmitTextColor;
    public static String btnSubmitAllHeaderBG, btnSubmitAllBtnBG, btnSubmitAllBtnHighlightBG, btnSubmitAllTextColor;

    public static float btnSubmitAllTextSize, nativeFormSectionHeaderTextSize, nativeFormCellTitleSize, nativeFormCellSubtitleSize, nativeFormCellCreateDateTitleSize;

    public static Typeface titleTypeface, bodyTypeface, categoryTypeface;

    public static boolean hasMenuIcon = true;
    public static boolean hasNotificationBtn = true;
    public static boolean hasPuttiLogo = true;
    public static boolean showLogoutConfirmation = true;
    public static boolean hasSettingTitle, isUseLogoutBtn, hasEmptySectionHeaderDivider;

    /**
     * Drawable ids of the tutorial pages shown on first launch; none shows no tutorial.
     */
    public static int[] tutorialImageRes;

    /**
     * Hex colours of the pull-to-refresh spinner.
     */
    public static String[] loaderColors;

    public static int[] getLoaderColors()
    {
        int[] colors = new int[loaderColors.length];
        for (int i = 0; i < colors.length; i++)
        {
            colors[i] = MCUtils.hexToIntColor(loaderColors[i]);
        }
        return colors;
    }
}
