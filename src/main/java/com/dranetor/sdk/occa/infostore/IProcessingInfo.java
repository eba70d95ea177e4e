package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.properties.IProperties;

/**
 * The processing properties of an object.
 */
public interface IProcessingInfo
{
    IProperties properties();
}
