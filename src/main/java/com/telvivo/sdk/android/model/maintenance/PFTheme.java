/*
 * Holds the server theme's hex colours and logo URL, and turns the colours into int colours
 * through MCUtils.hexToIntColor.
 */
package com.telvivo.sdk.android.model.maintenance;

import com.google.api.client.util.Key;
import com.moacreative.utils.MCUtils;

import android.text.TextUtils;

/**
 * The server's colours (hex "RRGGBB", no '#') and logo.
 */
public class PFTheme
{
    @Key
    public String bg_color, font_color, logo_url;

    public PFTheme()
    {
    }

    public String getHexBGColorString()
    {
        return bg_color;
    }

    public String getHexFontColorString()
    {
        return font_color;
    }

    /**
     * 0 while the colour is not set.
     */
    public int getBackgroundColor()
    {
        // A null or empty colour gives 0 without calling the parser.
        return TextUtils.isEmpty(bg_color) ? 0 : MCUtils.hexToIntColor(bg_color);
    }

    public int getFontColor()
    {
        // Follows the same rule as the background: a null or empty colour gives 0.
        return TextUtils.isEmpty(font_color) ? 0 : MCUtils.hexToIntColor(font_color);
    }

    public String getLogo_url()
    {
        return logo_url;
    }
}
