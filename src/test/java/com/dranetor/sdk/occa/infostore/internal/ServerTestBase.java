/*
 * Gives each test a fresh in-process server: before each test it starts apsT on cluster @clusterT
 * from the shipped seed, logs on as Administrator and opens an info store over that session, and
 * afterwards it stops the server. Subclasses use the helpers to log on as other users, fetch an
 * object by ID or commit a new titled one.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.centralserver.CentralServer;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.occa.security.internal.SecurityFactory;
import org.junit.After;
import org.junit.Before;

import java.util.List;

/** Starts a server stand-in from the seed and logs the administrator on to it. */
public abstract class ServerTestBase {
    protected CentralServer server;
    protected ISecuritySession session;
    protected IInternalInfoStore store;

    @Before
    public void startServer() throws Exception {
        server = CentralServer.start("apsT", "@clusterT", CentralServer.seed());
        session = logon("apsT", "Administrator", "Secret1");
        store = store(session);
    }

    @After
    public void stopServer() {
        // Stopping also takes the server out of the static running list; a stopped apsT left there
        // would be found first by name in the next test and would refuse every call.
        server.stop();
    }

    protected static ISecuritySession logon(String aps, String user, String password) throws Exception {
        return SecurityFactory.getFactory().makeLogonService(aps).userLogon(user, password, "secEnterprise");
    }

    protected static IInternalInfoStore store(ISecuritySession session) throws Exception {
        return (IInternalInfoStore)InternalInfoStoreFactory.getFactory().makeOCCA(session.getAPSName(), session);
    }

    protected static IInfoObject query(IInternalInfoStore store, int id, int level) throws Exception {
        // Yields null when no row matches and only the first row when several do.
        List found = new InfoObjectQuery(store, "CI_INFOOBJECTS, CI_SYSTEMOBJECTS", InfoObjectQuery.selectFor(level), "SI_ID = " + id).execute();
        return found.isEmpty() ? null : (IInfoObject)found.get(0);
    }

    protected IInfoObject create(String progID, String title) throws Exception {
        IInfoObjects objects = store.newInfoObjectCollection();
        IInfoObject obj = objects.add(progID);
        obj.setTitle(title);
        store.commit(objects);
        return obj;
    }
}
