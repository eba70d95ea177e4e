package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * An event on an object.
 */
public interface IInfoObjectEvent
{
    IInfoObject getInfoObject();

    /** For a copy, the copy code. */
    int getMode();

    /** The store, or null. */
    IInternalInfoStore getInfoStore();
}
