/*
 * Runs one query against the store's service and turns each returned wire object into an
 * InfoObject. The constructor only keeps the tables, the property list and the condition. execute
 * sends them in one Query call and maps an oca_abuse to an SDKException. selectFor builds the
 * property list from nested constants, each level adding properties to the one below it.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.info_wire_ob3;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.sdk.exception.SDKException;

import java.util.ArrayList;
import java.util.List;

/**
 * A query of the store: the objects of the tables that match one condition "NAME = value".
 */
public class InfoObjectQuery
{
    private static final String LEVEL_1 = "SI_ID, SI_NAME, SI_PARENTID, SI_OBTYPE, SI_GUID, SI_CUID, SI_RUID, SI_PARENT_CUID, SI_PROGID";
    private static final String LEVEL_2 = LEVEL_1 + ", SI_DESCRIPTION, SI_KEYWORD, SI_OWNERID, SI_KIND";
    private static final String LEVEL_4 = LEVEL_2 + ", SI_FILES, SI_CORPORATE_CATEGORIES, SI_PERSONAL_CATEGORIES";

    private IInternalInfoStore store;
    private String tables;
    private String select;
    private String where;

    public InfoObjectQuery(IInternalInfoStore store, String tables, String select, String where)
    {
        this.store = store;
        this.tables = tables;
        this.select = select;
        this.where = where;
    }

    /** The properties of a level: 1, 2, 4, or 7 for all. */
    public static String selectFor(int level)
    {
        // A level falls to the highest one not above it: 3 gives LEVEL_2, 5 or 6 gives LEVEL_4,
        // and 0 or less gives LEVEL_1.
        return level >= 7 ? "*" : level >= 4 ? LEVEL_4 : level >= 2 ? LEVEL_2 : LEVEL_1;
    }

    public List execute() throws SDKException
    {
        // The store must be an InfoStore, because its service, session and newObject are all used
        // here.
        InfoStore infoStore = (InfoStore)this.store;
        info_wire_ob3[] found;
        try
        {
            found = infoStore.getService().Query(this.tables, this.select, this.where);
        }
        catch (oca_abuse abuse)
        {
            throw SDKException.map(abuse);
        }
        List list = new ArrayList();
        for (int i = 0; i < found.length; i++)
        {
            // Each result gets an empty object chosen by its type and is then filled from the wire
            // data; an empty result gives an empty list.
            InfoObject obj = infoStore.newObject(found[i].objType);
            obj.unpack(infoStore.getSession(), null, found[i]);
            list.add(obj);
        }
        return list;
    }
}
