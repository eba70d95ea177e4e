package com.dranetor.sdk.properties;

/**
 * A collection of properties keyed by their IDs.
 */
public interface IProperties
{
    IProperty getProperty(Object key);

    IProperty add(Object key, Object value, int flags);
}
