package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * The property IDs of the public surface.
 */
public class CePropertyID
{
    public static final Integer SI_OWNERID = PropertyIDs.SI_OWNERID;
}
