package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.properties.IProperties;

/**
 * The scheduling properties of an object.
 */
public interface ISchedulingInfo
{
    IProperties properties();
}
