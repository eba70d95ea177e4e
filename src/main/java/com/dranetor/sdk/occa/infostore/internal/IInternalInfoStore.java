package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStoreOperations;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;

/**
 * The store of a session.
 */
public interface IInternalInfoStore
{
    IPluginMgr getPluginMgr() throws SDKException;

    IInfoObjects newInfoObjectCollection();

    /** Saves the collection's changes. */
    void commit(IInfoObjects objects) throws SDKException;

    /** The session's "InfoStore" service. */
    InfoStoreOperations getService();
}
