/*
 * Connects a session to the server's "InfoStore" service and builds the objects, plugin manager
 * and commits that work over it. The constructor registers a managed service for the session on
 * its APS server, with a helper that narrows the stub to the InfoStore interface. getService
 * returns the current stub on each call. The plugin manager is made on first use and kept. commit
 * sends the changed objects in one batch, then writes rights and clears changes, in that order.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.enterprise.ocaframework.AbstractStubHelper;
import com.dranetor.enterprise.ocaframework.IManagedService;
import com.dranetor.enterprise.ocaframework.OCAFrameworkException;
import com.dranetor.enterprise.ocaframework.ServerSpec;
import com.dranetor.enterprise.ocaframework.ServiceMgrFactory;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStoreHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStoreOperations;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.info_wire_ob3;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.sdk.occa.pluginmgr.internal.PluginMgrFactory;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The store of a session, over its "InfoStore" service.
 */
class InfoStore implements IInternalInfoStore
{
    private ISecuritySession session;
    private IManagedService managedService;
    private IPluginMgr pluginMgr;

    InfoStore(ISecuritySession session) throws SDKException
    {
        this.session = session;
        try
        {
            // A failure to get the managed service surfaces as an SDKException from the
            // constructor, so no store exists without one.
            this.managedService = ServiceMgrFactory.getServiceMgr().getManagedService(session.getSessionID(), "InfoStore",
                new ServerSpec(session.getAPSName(), "aps", session.getAPSName(), true), "", "", new IManagedService.IHelperFactory() {
                    public IManagedService.IStubHelper makeHelper()
                    {
                        return new AbstractStubHelper() {
                            public Object narrow(com.dranetor.thirdparty.org.omg.CORBA.Object stub)
                            {
                                return InfoStoreHelper.narrow(stub);
                            }

                            // Releasing a stub does nothing here.
                            public void release(Object stub)
                            {
                            }
                        };
                    }
                });
        }
        catch (OCAFrameworkException e)
        {
            throw SDKException.map(e);
        }
    }

    public InfoStoreOperations getService()
    {
        // The stub is read from the managed service on every call rather than kept, so callers get
        // whatever stub it holds at that moment.
        return (InfoStoreOperations)this.managedService.getStub();
    }

    ISecuritySession getSession()
    {
        return this.session;
    }

    public IPluginMgr getPluginMgr() throws SDKException
    {
        // Built once per store; PluginMgrFactory makes its own store over the same session to read
        // the plugin list.
        if (this.pluginMgr == null)
            this.pluginMgr = (IPluginMgr)PluginMgrFactory.getFactory().makeOCCA(this.session.getAPSName(), this.session);
        return this.pluginMgr;
    }

    public IInfoObjects newInfoObjectCollection()
    {
        return new InfoObjectCollection(this);
    }

    /** An empty object of the type: one that holds categories where its kind does. */
    InfoObject newObject(int objType) throws SDKException
    {
        // Only the low 15 bits of the type pick the plugin, so a type of 0x8005 is looked up as 5.
        // A type with no plugin, or one whose plugin does not hold categories, gives a plain
        // InfoObject.
        IPluginInfo pi = getPluginMgr().getPluginInfo(new Integer(objType & 0x7FFF));
        return pi != null && pi.isCategoryContent() ? new CategoryContentObject() : new InfoObject();
    }

    /**
     * Uploads the attached files of the dirty objects, sends them, saves every object's rights and
     * cleans the dirty objects' changes.
     */
    public void commit(IInfoObjects objects) throws SDKException
    {
        // Only dirty objects are packed and sent; the others still take part in the rights pass
        // below.
        List dirty = new ArrayList();
        for (Iterator it = objects.iterator(); it.hasNext(); )
        {
            InfoObject obj = (InfoObject)it.next();
            if (obj.isDirty())
                dirty.add(obj);
        }
        info_wire_ob3[] packed = new info_wire_ob3[dirty.size()];
        for (int i = 0; i < packed.length; i++)
        {
            // Loaded files are uploaded before the object is packed, so the packed data comes
            // after the upload.
            InfoObjectFiles files = (InfoObjectFiles)((InfoObject)dirty.get(i)).getLoadedFiles();
            if (files != null)
                files.upload();
            packed[i] = ((InfoObject)dirty.get(i)).pack(true);
        }
        try
        {
            // With no dirty objects the Commit call is skipped, yet rights are still saved.
            if (packed.length > 0)
                getService().Commit(packed);
        }
        catch (oca_abuse abuse)
        {
            throw SDKException.map(abuse);
        }
        // Reached only when Commit succeeded; on failure no object's rights are saved and none is
        // cleaned. Every object in the collection has its rights saved, dirty or not, through one
        // new admin.
        RightsAdmin admin = new RightsAdmin(this.session);
        for (Iterator it = objects.iterator(); it.hasNext(); )
            ((InfoObject)it.next()).saveRights(admin);
        // Cleaning comes last, so an exception while saving rights leaves the dirty objects'
        // changes in place.
        for (Iterator it = dirty.iterator(); it.hasNext(); )
            ((InfoObject)it.next()).cleanupChanges();
    }
}
