/*
 * Reads and writes rights on objects by calling the InfoStore service's GetRights, SetRights and
 * CheckRight directly. getRights unpacks the service's packed reply into a property bag, and
 * setRights packs a bag into a string for the service. getPrincipal splits a principal's rights
 * into Boolean rights and other limits. It caches the result per object, principal and projection
 * set for the life of this admin.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.PackedInput;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStoreOperations;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ISecurityLimit;
import com.dranetor.sdk.occa.infostore.ISecurityRight;
import com.dranetor.sdk.occa.security.internal.ICacheControllerAdmin;
import com.dranetor.sdk.occa.security.internal.IPrincipal;
import com.dranetor.sdk.occa.security.internal.IRightsAdmin;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The rights admin and cache controller over a session's "InfoStore" service.
 */
class RightsAdmin implements IRightsAdmin, ICacheControllerAdmin
{
    private InfoStoreOperations service;
    // the principals given so far, by object, principal and projection set
    private Map principals = new HashMap();

    RightsAdmin(ISecuritySession session) throws SDKException
    {
        // Each admin makes a new store over the session to reach the service, and keeps the stub
        // that store gives at construction.
        this.service = ((IInternalInfoStore)InternalInfoStoreFactory.getFactory().makeOCCA(session.getAPSName(), session)).getService();
    }

    public SDKPropertyBag getRights(int object, int principal, String projectionSet, int flags)
    {
        PackedInput in = new PackedInput();
        // The flags go to the service unchanged; the reply string is unpacked into a fresh bag.
        in.load(this.service.GetRights(object, principal, projectionSet, flags));
        SDKPropertyBag bag = new SDKPropertyBag();
        ((PropertyBag)bag).unpack(in);
        return bag;
    }

    public void setRights(int object, int principal, String projectionSet, SDKPropertyBag rights)
    {
        this.service.SetRights(object, principal, projectionSet,
            (String)new com.dranetor.enterprise.ocaframework.u().a(rights, 0, 0, false, 0, 0));
    }

    public boolean checkRight(int object, int right)
    {
        return this.service.CheckRight(object, right);
    }

    public IPrincipal getPrincipal(int object, int principal, String projectionSet)
    {
        // For example, object 42, principal 7 and projection set P give the key "42:7:P". A later
        // call with those values returns the same principal without asking the server, even if the
        // rights have changed.
        String key = object + ":" + principal + ":" + projectionSet;
        IPrincipal result = (IPrincipal)this.principals.get(key);
        if (result == null)
        {
            SDKPropertyBag bag = getRights(object, principal, projectionSet, 0x01);
            final List rights = new ArrayList();
            final List limits = new ArrayList();
            for (Iterator it = ((PropertyBag)bag).keySet().iterator(); it.hasNext(); )
            {
                Integer id = (Integer)it.next();
                Object value = bag.getProperty(id).getValue();
                // Boolean values become rights marked as from the server; any other value,
                // whatever its type, becomes a Limit loaded with it.
                if (value instanceof Boolean)
                    rights.add(new RightSet.Right(id.intValue(), (Boolean)value, Boolean.TRUE));
                else
                {
                    LimitSet.Limit limit = new LimitSet.Limit(id.intValue());
                    limit.load(value);
                    limits.add(limit);
                }
            }
            // Each call returns new arrays, but they share the same right and limit objects.
            result = new IPrincipal() {
                public ISecurityRight[] getExplicitRights()
                {
                    return (ISecurityRight[])rights.toArray(new ISecurityRight[rights.size()]);
                }

                public ISecurityLimit[] getExplicitLimits()
                {
                    return (ISecurityLimit[])limits.toArray(new ISecurityLimit[limits.size()]);
                }
            };
            this.principals.put(key, result);
        }
        return result;
    }
}
