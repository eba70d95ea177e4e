/*
 * Builds a plugin manager from the full plugin list that the InfoStore service reports, read once
 * when the manager is made. Each packed plugin string is unpacked into its own property bag.
 * Lookups by prog ID or by type scan those bags in order and wrap the first match in a view that
 * reads its fields from the bag on each call.
 */
package com.dranetor.sdk.occa.pluginmgr.internal;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.PackedInput;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoStore;
import com.dranetor.sdk.occa.infostore.internal.InternalInfoStoreFactory;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

/**
 * Makes plugin managers over the session's "InfoStore" service.
 */
public class PluginMgrFactory
{
    private static final PluginMgrFactory factory = new PluginMgrFactory();

    public static PluginMgrFactory getFactory()
    {
        return factory;
    }

    public Object makeOCCA(String aps, ISecuritySession session) throws SDKException
    {
        // A new store is made over the session just to fetch the plugin list; the aps argument is
        // passed on to the store factory.
        String[] packed = ((IInternalInfoStore)InternalInfoStoreFactory.getFactory().makeOCCA(aps, session)).getService().Plugins();
        final PropertyBag[] plugins = new PropertyBag[packed.length];
        for (int i = 0; i < packed.length; i++)
        {
            PackedInput in = new PackedInput();
            in.load(packed[i]);
            plugins[i] = new SDKPropertyBag();
            // The list is fixed from here on, so plugins added on the server later are not seen by
            // this manager.
            plugins[i].unpack(in);
        }
        return new IPluginMgr() {
            public IPluginInfo getPluginInfo(String progID)
            {
                return find(PropertyIDs.SI_PROGID, progID);
            }

            public IPluginInfo getPluginInfo(Integer type)
            {
                return find(PropertyIDs.SI_OBTYPE, type);
            }

            private IPluginInfo find(Integer id, Object value)
            {
                for (int i = 0; i < plugins.length; i++)
                {
                    final PropertyBag bag = plugins[i];
                    // The match uses equals, so the type must be an Integer equal to the bag's
                    // SI_OBTYPE value and the prog ID a String equal to SI_PROGID; the first match
                    // in list order wins.
                    if (value.equals(bag.getItem(id).getValue()))
                        return new IPluginInfo() {
                            public String getProgID()
                            {
                                return bag.getString(PropertyIDs.SI_PROGID);
                            }

                            public String getKind()
                            {
                                return bag.getString(PropertyIDs.SI_KIND);
                            }

                            public int getType()
                            {
                                return bag.getItem(PropertyIDs.SI_OBTYPE).getInt();
                            }

                            public boolean isSendable()
                            {
                                return bag.getBoolean(PropertyIDs.SI_SENDABLE);
                            }

                            public boolean isCategoryContent()
                            {
                                return bag.getBoolean(PropertyIDs.SI_CATEGORY_CONTENT);
                            }
                        };
                }
                // No match gives null.
                return null;
            }
        };
    }
}
