package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

/**
 * The security of an object.
 */
public interface ISecurityInfo
{
    /** The logged-on user's right on the object. */
    boolean checkRight(int right) throws SDKException;

    /** A principal's rights on the object, kept for the object until it is saved. */
    IObjectPrincipal getObjectPrincipal(int principalID) throws SDKException;

    /** Removes the principal's explicit rights when the object is saved. */
    void removeObjectPrincipal(int principalID) throws SDKException;
}
