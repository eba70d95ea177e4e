package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

import java.io.IOException;

/**
 * A file on the repository.
 */
public interface IRemoteFile
{
    long getSize() throws SDKException;

    void download(byte[] buffer) throws SDKException;

    void download(String path) throws SDKException, IOException;

    /** Drops the downloaded content. */
    void commit();
}
