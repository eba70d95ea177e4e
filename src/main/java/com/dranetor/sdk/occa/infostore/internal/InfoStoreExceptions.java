package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;

/**
 * The store's own failures.
 */
public class InfoStoreExceptions
{
    /** The user lacks a right on an object. */
    public static class RightDenied extends SDKException
    {
        public RightDenied(int right, int id, String title)
        {
            super("right " + right + " is denied on object " + id + " (" + title + ")", null);
        }
    }
}
