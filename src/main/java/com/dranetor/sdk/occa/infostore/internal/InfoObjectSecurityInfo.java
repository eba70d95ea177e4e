/*
 * Holds one object's security principals, loading each from the server the first time it is asked
 * for and keeping it until saveRights writes them all back. A single RightsAdmin, made on first
 * use, serves every right check and principal load, so its principal cache is shared by all
 * principals of this object. Each principal is built with every right ID of all roles, the limit
 * IDs, and a loader that reads its rights later through the same admin, object ID and prog ID.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IObjectPrincipal;
import com.dranetor.sdk.occa.infostore.IRightID;
import com.dranetor.sdk.occa.infostore.IRole;
import com.dranetor.sdk.occa.infostore.ISecurityInfo;
import com.dranetor.sdk.occa.security.internal.IRightsAdmin;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The security of one object: its principals, kept until they are saved. The projection set is the
 * object's prog ID.
 */
class InfoObjectSecurityInfo implements ISecurityInfo
{
    private static final IRightID[] limitIds = {new RightIdEntry(1001), new RightIdEntry(1002)};
    private InfoObject object;
    private ISecuritySession session;
    private RightsAdmin admin;
    /**
     * Principals by ID as Integer, in the order they were first asked for; saveRights walks them
     * in that order.
     */
    private Map principals = new LinkedHashMap();

    InfoObjectSecurityInfo(InfoObject object, ISecuritySession session)
    {
        this.object = object;
        this.session = session;
    }

    private RightsAdmin admin() throws SDKException
    {
        if (this.admin == null)
            this.admin = new RightsAdmin(this.session);
        return this.admin;
    }

    public boolean checkRight(int right) throws SDKException
    {
        return admin().checkRight(this.object.getID(), right);
    }

    public IObjectPrincipal getObjectPrincipal(int principalID) throws SDKException
    {
        // A principal already built is returned as is, so local changes made through it survive
        // later lookups.
        ObjectPrincipal principal = (ObjectPrincipal)this.principals.get(new Integer(principalID));
        if (principal != null)
            return principal;

        List found = new InfoObjectQuery(this.object.getInternalStore(), "CI_SYSTEMOBJECTS",
            InfoObjectQuery.selectFor(1), "SI_ID = " + principalID).execute();
        // The title is used only when the query finds exactly one object; none or several leave
        // the name null.
        String name = found.size() == 1 ? ((IInfoObject)found.get(0)).getTitle() : null;
        Set rightIds = new LinkedHashSet();
        HashMap roleMap = new HashMap();
        // Right IDs of all roles are merged without duplicates, in role order; every role except
        // ADVANCED is also put in the role map.
        for (int i = 0; i < IRole.ALL_ROLES.length; i++)
        {
            IRole role = IRole.ALL_ROLES[i];
            rightIds.addAll(Arrays.asList(role.toArray()));
            if (role != IRole.ADVANCED)
                roleMap.put(role, role);
        }
        final RightsAdmin admin = admin();
        final int pid = this.object.getID();
        final String projectionSet = this.object.getProgID();
        principal = new ObjectPrincipal(principalID, name, (IRightID[])rightIds.toArray(new IRightID[rightIds.size()]),
            limitIds, roleMap, this.session, new ObjectPrincipal.RightsLoader() {
                public void load(ObjectPrincipal p) throws SDKException
                {
                    p.loadRights(admin, pid, projectionSet);
                }
            });
        principal.preload(admin, pid, projectionSet);
        // applyPrincipal gets the admin's principal for this object, principal ID and prog ID,
        // which RightsAdmin caches per key after its first server read.
        principal.applyPrincipal(admin.getPrincipal(pid, principalID, projectionSet));
        this.principals.put(new Integer(principalID), principal);
        return principal;
    }

    /**
     * Goes through getObjectPrincipal, so a principal not yet loaded is fetched first and only
     * then has its rights cleared.
     */
    public void removeObjectPrincipal(int principalID) throws SDKException
    {
        ((ObjectPrincipal)getObjectPrincipal(principalID)).clearRights();
    }

    /**
     * Every principal asked for is saved, changed or not, under the object's current ID and prog
     * ID.
     */
    void saveRights(IRightsAdmin admin) throws SDKException
    {
        for (Iterator it = this.principals.values().iterator(); it.hasNext(); )
            ((ObjectPrincipal)it.next()).saveRights(admin, this.object.getID(), this.object.getProgID());
    }
}
