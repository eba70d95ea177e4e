package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;

/**
 * Makes stores.
 */
public class InternalInfoStoreFactory
{
    private static final InternalInfoStoreFactory factory = new InternalInfoStoreFactory();

    public static InternalInfoStoreFactory getFactory()
    {
        return factory;
    }

    /** A store over the session's "InfoStore" service, on the session's server. */
    public Object makeOCCA(String aps, ISecuritySession session) throws SDKException
    {
        return new InfoStore(session);
    }
}
