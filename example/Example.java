/*
 * Runs the SDK's jobs against two central servers, one on @clusterA and one on @clusterB, printing
 * a numbered line for each. main starts both servers, calls run and stops both whatever happens.
 * run logs on to apsA and reads and writes objects through that session's store: it commits a new
 * document, reads it back at growing property levels, and changes and then removes a principal's
 * explicit role, saving after each change. It then copies the document on the same store and onto
 * a store made from a second logon to apsB, updates the apsB copy by CUID, and deletes the local
 * copy.
 */
import com.dranetor.centralserver.CentralServer;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ICategoryContent;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IObjectPrincipal;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.occa.infostore.IRole;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoStore;
import com.dranetor.sdk.occa.infostore.internal.IPersistInfoObject;
import com.dranetor.sdk.occa.infostore.internal.InfoObjectEvent;
import com.dranetor.sdk.occa.infostore.internal.InfoObjectQuery;
import com.dranetor.sdk.occa.infostore.internal.InfoStoreRole;
import com.dranetor.sdk.occa.infostore.internal.InternalInfoStoreFactory;
import com.dranetor.sdk.occa.security.internal.ILogonService;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.occa.security.internal.SecurityFactory;

import java.util.List;
import java.util.Locale;

/**
 * Starts two central server stand-ins, on two clusters, and runs each job of the SDK in turn.
 */
public class Example {
    /**
     * The finally block stops both servers even when run throws, so a failing step doesn't leave
     * them running.
     */
    public static void main(String[] args) throws Exception {
        CentralServer first = CentralServer.start("apsA", "@clusterA", CentralServer.seed());
        CentralServer second = CentralServer.start("apsB", "@clusterB", CentralServer.seed());
        try {
            run();
        } finally {
            first.stop();
            second.stop();
        }
    }

    /**
     * Builds a store for the session's own server name; the result is cast to the internal store
     * type that the rest of run uses.
     */
    private static IInternalInfoStore store(ISecuritySession session) throws SDKException {
        return (IInternalInfoStore)InternalInfoStoreFactory.getFactory().makeOCCA(session.getAPSName(), session);
    }

    /**
     * Looks up one object by SI_ID in CI_INFOOBJECTS, selecting the properties for the level
     * through selectFor; it returns null when nothing matches, which step 11 uses to show that the
     * copy is gone.
     */
    private static IInfoObject query(IInternalInfoStore store, int id, int level) throws SDKException {
        List found = new InfoObjectQuery(store, "CI_INFOOBJECTS", InfoObjectQuery.selectFor(level), "SI_ID = " + id).execute();
        return found.isEmpty() ? null : (IInfoObject)found.get(0);
    }

    private static void run() throws Exception {
        ILogonService logon = SecurityFactory.getFactory().makeLogonService("apsA");
        // The wrong password is expected to throw; only the message is printed, so the run goes on
        // to the real logon.
        try {
            logon.userLogon("Administrator", "wrong", "secEnterprise");
        } catch (SDKException e) {
            System.out.println("1. a wrong password is refused: " + e.getMessage());
        }
        ISecuritySession session = logon.userLogon("Administrator", "Secret1", "secEnterprise");
        System.out.println("1. logged on as " + session.getUserInfo().getUserName() + " on " + session.getClusterName()
            + ", server version " + session.getAPSVersion());
        // Logs on a second time without a password by passing the first session's token, this time
        // through a logon service named by the cluster rather than by the server.
        ISecuritySession again = SecurityFactory.getFactory().makeLogonService("@clusterA").logonWithToken(session.getToken());
        System.out.println("2. logged on again with the token as " + again.getUserInfo().getUserName());

        IRole view = InfoStoreRole.getRole(IRole.VIEW.getID());
        // Makes a new role with VIEW's ID and its own description key, then gives it rights 3 and
        // 61, so its count is printed next to the predefined VIEW role's.
        InfoStoreRole made = (InfoStoreRole)InfoStoreRole.makeRole(IRole.VIEW.getID(), "role.custom");
        made.addRights(new int[] {3, 61});
        System.out.println("3. role " + view.getDescription(Locale.ENGLISH) + " has " + view.rightCount() + " right(s); a made role "
            + made.getDescription(Locale.ENGLISH) + " has " + made.rightCount());

        IInternalInfoStore store = store(session);
        IInfoObjects objects = store.newInfoObjectCollection();
        // The prog ID picks the plugin that makes the object; the cast at the categories step
        // expects that kind to hold categories.
        IInfoObject doc = objects.add("Dranetor.Document");
        doc.setTitle("Quarterly");
        doc.setDescription("sales by quarter");
        doc.setKeyword("sales");
        doc.setMarkedAsRead(true);
        ((ICategoryContent)doc).getCorporateCategories().add(new Integer(40));
        // The bytes are added as a local file with a random name, kept in the object until the
        // store writes it out.
        doc.getFiles().addUniqueFile("Q1;Q2;Q3;Q4".getBytes());
        store.commit(objects);
        // doc's ID is only usable for the lookup after the commit above has saved it.
        IInfoObject saved = query(store, doc.getID(), 1);
        System.out.println("7. saved " + saved.getTitle() + ", a " + saved.getKind() + " (" + saved.getProgID() + ")");
        // Level 1 doesn't give everything that is read next, so level 4 is fetched before the
        // description and parent are read.
        saved.retrievePropertySet(4);
        System.out.println("8. description '" + saved.getDescription() + "', parent " + saved.getParent().getTitle());
        System.out.println("12. categories " + ((ICategoryContent)saved).getCorporateCategories());
        System.out.println("13. first file has " + ((IRemoteFile)saved.getFiles().get(0)).getSize() + " bytes");
        ((IPersistInfoObject)saved).getInfoObjectEventListener(7).handleEvent(new InfoObjectEvent(saved, 7, store));
        System.out.println("14. it may be sent");
        System.out.println("15. copy right: " + saved.getSecurityInfo().checkRight(61));

        // Principal 12's entry is kept with the object until it is saved, so the setRole below
        // only reaches the server through saved.save().
        IObjectPrincipal guest = saved.getSecurityInfo().getObjectPrincipal(12);
        System.out.println("4. " + guest.getName() + " has role " + guest.getRole().getDescription(Locale.ENGLISH)
            + (guest.isInherited() ? ", inherited" : ""));
        guest.setRole(IRole.FULL_CONTROL);
        saved.save();
        // Reads the object again from the server so the printed role is the saved one, not the one
        // held in memory.
        IInfoObject reloaded = query(store, doc.getID(), 1);
        System.out.println("5. now " + reloaded.getSecurityInfo().getObjectPrincipal(12).getRole().getDescription(Locale.ENGLISH));
        // The removal only takes effect on save; the fresh query then shows what principal 12 is
        // left with and whether it now inherits.
        reloaded.getSecurityInfo().removeObjectPrincipal(12);
        reloaded.save();
        IObjectPrincipal removed = query(store, doc.getID(), 1).getSecurityInfo().getObjectPrincipal(12);
        System.out.println("6. after removal " + removed.getRole().getDescription(Locale.ENGLISH) + ", inherited " + removed.isInherited());

        IInfoObjects copies = store.newInfoObjectCollection();
        // Code 1 makes a new object with a new ID on the same store.
        IInfoObject copy = copies.copy(saved, 1);
        store.commit(copies);
        IInternalInfoStore otherStore = store(SecurityFactory.getFactory().makeLogonService("apsB").userLogon("Administrator", "Secret1", "secEnterprise"));
        IInfoObjects elsewhere = otherStore.newInfoObjectCollection();
        // Fetches the document at level 7 so the copy on apsB starts from all of its properties.
        IInfoObject there = elsewhere.copy(query(store, doc.getID(), 7), 1);
        otherStore.commit(elsewhere);
        System.out.println("9. copied as " + copy.getID() + " here and as " + there.getID() + " on @clusterB, "
            + query(otherStore, there.getID(), 4).getFiles().size() + " file(s)");

        saved.setDescription("sales by quarter, revised");
        saved.save();
        IInfoObjects updates = otherStore.newInfoObjectCollection();
        // Code 2 finds the apsB object with the same CUID and updates it from the revised source
        // instead of making a new one, so there.getID() still finds it.
        updates.copy(query(store, doc.getID(), 7), 2);
        otherStore.commit(updates);
        System.out.println("10. updated on @clusterB: " + query(otherStore, there.getID(), 2).getDescription());

        // The query below returns null once the object is gone, so the printed value is true.
        copy.deleteNow();
        System.out.println("11. the copy is deleted: " + (query(store, copy.getID(), 1) == null));
    }
}
