/*
 * Saves an object's rights through the rights admin service that is passed in.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.security.internal.IRightsAdmin;

/**
 * Saves an object's rights.
 */
interface IPersistRights
{
    void saveRights(IRightsAdmin admin) throws SDKException;
}
