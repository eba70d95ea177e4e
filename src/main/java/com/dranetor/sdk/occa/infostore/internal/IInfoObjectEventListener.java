package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;

/**
 * Handles an event on an object.
 */
public interface IInfoObjectEventListener
{
    void handleEvent(IInfoObjectEvent event) throws SDKException;
}
