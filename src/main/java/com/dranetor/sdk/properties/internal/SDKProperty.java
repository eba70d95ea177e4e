/*
 * Adds the IProperty interface to the base property and nothing else; only code in this package,
 * such as SDKPropertyBag, can create one.
 */
package com.dranetor.sdk.properties.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperty;

/**
 * The entries of an {@link SDKPropertyBag}.
 */
public class SDKProperty extends Property implements IProperty
{
    SDKProperty(PropertyBag bag, Integer id, Object value, int flags)
    {
        super(bag, id, value, flags);
    }
}
