/*
 * Looks up one localized text by key in the InfoStoreResources bundle for a locale.
 */
package com.dranetor.sdk.occa.infostore.internal;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of InfoStoreResources.properties.
 */
class InfoStoreResourceBundle
{
    /** Null for a missing key. */
    static String getString(String key, Locale locale)
    {
        try
        {
            return ResourceBundle.getBundle("com.dranetor.sdk.occa.infostore.internal.InfoStoreResources", locale).getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing bundle and a missing key both throw MissingResourceException, so either
            // case gives null.
            return null;
        }
    }
}
