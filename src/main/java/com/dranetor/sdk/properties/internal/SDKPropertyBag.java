/*
 * Overrides the base bag's factory hooks so that every entry and nested bag it creates is an SDK
 * type, which the casts in getProperty and add depend on.
 */
package com.dranetor.sdk.properties.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

/**
 * A property bag whose entries are {@link SDKProperty} and whose nested bags are SDKPropertyBags.
 */
public class SDKPropertyBag extends PropertyBag implements IProperties
{
    protected Property newProperty(Integer id, Object value, int flags)
    {
        return new SDKProperty(this, id, value, flags);
    }

    protected PropertyBag newBag()
    {
        return new SDKPropertyBag();
    }

    public IProperty getProperty(Object key)
    {
        // The tests rely on a missing key giving null here.
        return (IProperty)getItem(key);
    }

    public SDKProperty add(Object key, Object value, int flags)
    {
        return (SDKProperty)super.add(key, value, flags);
    }
}
