package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.IProperties;

import java.util.List;

/**
 * The files of an object: ILocalFile until they are uploaded, IRemoteFile on the repository.
 */
public interface IFiles extends List
{
    /** The container's repository URI. */
    String getFRSPathURL();

    /** Copies the container on the repository to the URI. */
    IFiles copy(String uri) throws SDKException;

    IProperties properties();

    void addUniqueFile(byte[] data);

    void addUniqueFile(String path, boolean temporary);

    void replaceUnique(int index, String path, boolean temporary);
}
