package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

import java.util.List;

/**
 * A collection of objects of the store.
 */
public interface IInfoObjects extends List
{
    /** A new object of the kind that the prog ID names. */
    IInfoObject add(String progID) throws SDKException;

    /** Copies the source (codes 1 and 3), or updates the object with its CUID from it (code 2). */
    IInfoObject copy(IInfoObject source, int copyCode) throws SDKException;
}
