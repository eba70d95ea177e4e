package com.dranetor.sdk.occa.infostore;

/**
 * A right of a principal on an object.
 */
public interface ISecurityRight
{
    int getID();

    boolean isGranted();

    void setGranted(boolean granted);
}
