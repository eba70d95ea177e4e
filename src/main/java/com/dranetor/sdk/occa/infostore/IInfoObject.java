/*
 * Describes one stored object: its IDs, its text properties, its files and its security,
 * scheduling and processing views, with save and deleteNow writing it back or removing it.
 * Properties are fetched in levels 1, 2, 4 or 7, and retrievePropertySet adds more to an object
 * already read. getParent can fetch the parent at a chosen level as well.
 */
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.IProperties;

/**
 * An object in the server's store.
 */
public interface IInfoObject
{
    int getID();

    boolean isInstance();

    int getParentID();

    void setParentID(int parentID);

    Integer[] propertyIDs();

    String getTitle();

    void setTitle(String title);

    String getDescription();

    void setDescription(String desc);

    String getKeyword();

    void setKeyword(String keyword) throws SDKException;

    String getKind() throws SDKException;

    String getGUID() throws SDKException;

    String getCUID() throws SDKException;

    String getRUID() throws SDKException;

    String getParentCUID() throws SDKException;

    String getProgID() throws SDKException;

    IFiles getFiles() throws SDKException;

    IProperties properties();

    ISecurityInfo getSecurityInfo();

    ISchedulingInfo getSchedulingInfo();

    IProcessingInfo getProcessingInfo();

    boolean isMarkedAsRead() throws SDKException;

    void setMarkedAsRead(boolean asRead);

    /** Fetches more properties: level 1, 2, 4 or 7. */
    void retrievePropertySet(int level) throws SDKException;

    IInfoObject getParent() throws SDKException;

    /**
     * Like getParent(), but it names the property level at which the parent is read.
     */
    IInfoObject getParent(int levelOfProps) throws SDKException;

    void save() throws SDKException;

    /**
     * Deletes at once; in the example, a query by the object's ID then returns nothing.
     */
    void deleteNow() throws SDKException;
}
