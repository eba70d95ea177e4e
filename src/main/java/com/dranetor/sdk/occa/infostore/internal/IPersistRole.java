/*
 * Adds rights to a role, either as plain IDs or as plugin right IDs.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IRightID;

/**
 * Gives a role rights.
 */
interface IPersistRole
{
    void addRights(int[] rightIds);

    void addPluginRights(IRightID[] rightIds);
}
