/*
 * Carries an object, a mode and a store to a listener, unchanged.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * An event on an object, as a caller fires it.
 */
public class InfoObjectEvent implements IInfoObjectEvent
{
    private IInfoObject infoObject;
    private int mode;
    private IInternalInfoStore infoStore;

    /**
     * Nothing is checked: the store may be null, and the mode is the copy code for copy events and
     * 0 for new-object events as the collection fires them.
     */
    public InfoObjectEvent(IInfoObject infoObject, int mode, IInternalInfoStore infoStore)
    {
        this.infoObject = infoObject;
        this.mode = mode;
        this.infoStore = infoStore;
    }

    public IInfoObject getInfoObject()
    {
        return this.infoObject;
    }

    public int getMode()
    {
        return this.mode;
    }

    public IInternalInfoStore getInfoStore()
    {
        return this.infoStore;
    }
}
