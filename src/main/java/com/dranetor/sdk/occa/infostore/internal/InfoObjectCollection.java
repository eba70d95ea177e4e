/*
 * Keeps the objects of one store and creates them. add makes a new object of a prog ID's kind, and
 * copy either makes a new object from a source or loads an existing one by CUID and updates it
 * from the source. Both fire the object's listener for the event type first, and both end by
 * adding the object to this list, whose changes the store's commit saves.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of objects of one store.
 */
class InfoObjectCollection extends ArrayList implements IInfoObjects, IInternalInfoObjects
{
    /**
     * Gives access to the plugin manager, the session and the service for new object IDs.
     */
    private InfoStore store;

    InfoObjectCollection(InfoStore store)
    {
        this.store = store;
    }

    /**
     * Calls with an InfoObject argument pick this overload, which passes the object to the list's
     * own add.
     */
    public void add(InfoObject obj)
    {
        super.add(obj);
    }

    /** Marks the object for deletion. */
    void delete(InfoObject obj)
    {
        obj.delete();
    }

    /** Codes 1 (copy) and 3 (copy that keeps the RUID) make new objects. */
    static boolean isCopyMode(int copyCode)
    {
        // Any other code, such as 2, means updating an existing object rather than making one.
        return copyCode == 1 || copyCode == 3;
    }

    public IInfoObject add(String progID) throws SDKException
    {
        IPluginInfo pi = this.store.getPluginMgr().getPluginInfo(progID);
        // A prog ID that no plugin knows is refused before any ID is reserved.
        if (pi == null)
            throw new SDKException.InvalidArg();
        InfoObject obj = this.store.newObject(pi.getType());
        // Reserves exactly one new ID on the server for the object.
        obj.initialize(this.store.getSession(), this, this.store.getService().NewObjectIDs(1)[0], (short)pi.getType());
        // The new-object event (type 2, mode 0) fires after initialize but before the object joins
        // the list.
        fire(obj, 2, 0);
        add(obj);
        return obj;
    }

    public IInfoObject copy(IInfoObject source, int copyCode) throws SDKException
    {
        InfoObject obj;
        if (isCopyMode(copyCode))
        {
            // The copy event fires on the source, with the copy code as its mode, before the new
            // object exists.
            fire((InfoObject)source, 1, copyCode);
            obj = this.store.newObject(((InfoObject)source).getObjType());
            obj.copy(this.store.getSession(), this, this.store.getService().NewObjectIDs(1)[0], source, copyCode);
        }
        else
        {
            // Searches the three object tables by the source's CUID, at level 7, so the object to
            // update has all its properties.
            List found = new InfoObjectQuery(this.store, "CI_INFOOBJECTS, CI_SYSTEMOBJECTS, CI_APPOBJECTS",
                InfoObjectQuery.selectFor(7), "SI_CUID = '" + source.getCUID() + "'").execute();
            // Zero matches, or more than one, both count as not found.
            if (found.size() != 1)
                throw new SDKException.ObjectNotFound(source.getCUID());
            obj = (InfoObject)found.get(0);
            obj.update(this.store.getSession(), source);
        }
        add(obj);
        return obj;
    }

    private void fire(InfoObject obj, int type, int mode) throws SDKException
    {
        // Kinds without a listener for the type return null, and nothing is fired for them.
        IInfoObjectEventListener listener = obj.getInfoObjectEventListener(type);
        if (listener != null)
            listener.handleEvent(new InfoObjectEvent(obj, mode, this.store));
    }
}
