package com.dranetor.sdk.occa.infostore;

/**
 * The ID of a right; the bit 0x20000000 marks its owner variant.
 */
public interface IRightID
{
    int getID();

    boolean isOwner();
}
