/*
 * Checks that copying an info object, within its cluster or into another, gives new identifiers
 * and keeps the title and files but drops corporate categories. It also checks that a later copy
 * with code 2 updates the earlier copy. Each source is built by document, which commits it and
 * reads it back.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.centralserver.CentralServer;
import com.dranetor.sdk.occa.infostore.ICategoryContent;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CopyTest extends ServerTestBase {
    /**
     * The file is the seven bytes of "content", which is where the size checks of 7 come from;
     * category 40 is added so that its loss on copy can be seen.
     */
    private IInfoObject document(String title) throws Exception {
        IInfoObjects objects = store.newInfoObjectCollection();
        IInfoObject doc = objects.add("Dranetor.Document");
        doc.setTitle(title);
        ((ICategoryContent)doc).getCorporateCategories().add(new Integer(40));
        doc.getFiles().addUniqueFile("content".getBytes());
        store.commit(objects);
        // Reads the committed object back from the server, so the tests check stored values, not
        // the local object.
        return query(store, doc.getID(), 7);
    }

    private static IInfoObject copy(IInternalInfoStore into, IInfoObject source, int code) throws Exception {
        IInfoObjects objects = into.newInfoObjectCollection();
        IInfoObject copy = objects.copy(source, code);
        into.commit(objects);
        return query(into, copy.getID(), 7);
    }

    private static long size(IInfoObject obj, int file) throws Exception {
        return ((IRemoteFile)obj.getFiles().get(file)).getSize();
    }

    @Test
    public void copiesOnTheSameCluster() throws Exception {
        IInfoObject source = document("Source");
        IInfoObject copy = copy(store, source, 1);
        assertTrue(copy.getID() != source.getID());
        assertFalse(copy.getGUID().equals(source.getGUID()));
        assertFalse(copy.getCUID().equals(source.getCUID()));
        assertFalse(copy.getRUID().equals(source.getRUID()));
        assertEquals("Source", copy.getTitle());
        assertEquals(11, ((Integer)copy.properties().getProperty(PropertyIDs.SI_OWNERID).getValue()).intValue());
        // The copy's files sit under a folder named by the copy's own ID.
        assertTrue(copy.getFiles().getFRSPathURL().endsWith("/" + copy.getID() + "/"));
        assertEquals(7, size(copy, 0));
        assertTrue(((ICategoryContent)copy).getCorporateCategories().isEmpty());
    }

    @Test
    public void copyCode3KeepsTheRuid() throws Exception {
        IInfoObject source = document("Source");
        IInfoObject copy = copy(store, source, 3);
        // Unlike code 1, code 3 keeps the source's RUID while still issuing a new CUID.
        assertEquals(source.getRUID(), copy.getRUID());
        assertFalse(copy.getCUID().equals(source.getCUID()));
    }

    @Test(expected = InfoStoreExceptions.RightDenied.class)
    public void copyWithoutTheCopyRightIsRefused() throws Exception {
        int id = document("Source").getID();
        // Guest lacks the right to copy the new document, so the copy call itself throws before
        // any commit.
        IInternalInfoStore guest = store(logon("apsT", "Guest", "guest1"));
        guest.newInfoObjectCollection().copy(query(guest, id, 7), 1);
    }

    @Test
    public void copiesASourceWithoutFiles() throws Exception {
        // Seeded object 23 is titled Reports and has no files, so its copy has no SI_FILES entry
        // at all.
        IInfoObject copy = copy(store, query(store, 23, 7), 1);
        assertEquals("Reports", copy.getTitle());
        assertNull(copy.properties().getProperty(PropertyIDs.SI_FILES));
    }

    @Test
    public void copiesFromAnotherClusterThenUpdates() throws Exception {
        CentralServer other = CentralServer.start("apsU", "@clusterU", CentralServer.seed());
        try {
            ISecuritySession there = logon("apsU", "Administrator", "Secret1");
            IInternalInfoStore otherStore = store(there);
            IInfoObject source = document("Source");
            IInfoObject copy = copy(otherStore, source, 1);
            // Across clusters the CUID carries over while the GUID changes, unlike a copy within
            // the cluster.
            assertEquals(source.getCUID(), copy.getCUID());
            assertFalse(copy.getGUID().equals(source.getGUID()));
            assertEquals(7, size(copy, 0));
            assertTrue(((ICategoryContent)copy).getCorporateCategories().isEmpty());

            source.setDescription("second version");
            source.getFiles().addUniqueFile("more".getBytes());
            source.save();
            // After the source gains the four-byte file "more", code 2 updates the earlier copy
            // instead of making a new one; its ID and GUID stay, and it takes the new description
            // and the second file.
            IInfoObject updated = copy(otherStore, query(store, source.getID(), 7), 2);
            assertEquals(copy.getID(), updated.getID());
            assertEquals(copy.getGUID(), updated.getGUID());
            assertEquals("second version", updated.getDescription());
            assertEquals(2, updated.getFiles().size());
            assertEquals(4, size(updated, 1));
        } finally {
            // Stops the second server even when an assertion fails, so later tests do not find it
            // running.
            other.stop();
        }
    }
}
