package com.dranetor.sdk.properties;

/**
 * One property of an {@link IProperties} collection.
 */
public interface IProperty
{
    Integer getID();

    Object getValue();

    void setValue(Object value);
}
