/*
 * Adapts the listener interface so that subclasses only implement processEvent, which handleEvent
 * calls with the same event and whose exceptions it passes on.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;

/**
 * A listener that hands each event to processEvent.
 */
abstract class AbstractInfoObjectEventListener implements IInfoObjectEventListener
{
    public void handleEvent(IInfoObjectEvent event) throws SDKException
    {
        processEvent(event);
    }

    protected abstract void processEvent(IInfoObjectEvent event) throws SDKException;
}
