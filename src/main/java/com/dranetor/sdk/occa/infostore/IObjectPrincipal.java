package com.dranetor.sdk.occa.infostore;

/**
 * A principal's rights, limits and role on one object.
 */
public interface IObjectPrincipal
{
    int getID();

    String getName();

    boolean isInherited();

    void setInherited(boolean b);

    ISecurityRights getRights();

    ISecurityRights getInheritedRights();

    ISecurityLimits getLimits();

    IRole getRole();

    void setRole(IRole role);

    boolean isAdvancedInheritGroups();

    void setAdvancedInheritGroups(boolean b);

    boolean isAdvancedInheritFolders();

    void setAdvancedInheritFolders(boolean b);

    /** 1 when rights were found, 2 when limits were found. */
    int getAttributesSet();
}
