package com.dranetor.sdk.occa.infostore.internal;

/**
 * Adds an existing object to a collection.
 */
interface IInternalInfoObjects
{
    void add(InfoObject obj);
}
