/*
 * Tests info object behaviour against the test server. It covers basic properties, further
 * property sets, parents, deletion, categories, instance detection, stored files, the send check
 * and the user's rights. Objects are built in a collection, committed through the store and
 * queried back, so assertions see stored values.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ICategoryContent;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class InfoObjectTest extends ServerTestBase {
    @Test
    public void createsSavesAndQueriesAnObject() throws Exception {
        IInfoObjects objects = store.newInfoObjectCollection();
        IInfoObject obj = objects.add("Dranetor.Folder");
        obj.setTitle("Plans");
        obj.setDescription("next year");
        // An empty keyword is accepted, while null is refused with InvalidArg, and after the
        // refusal the object still takes the next keyword.
        obj.setKeyword("");
        obj.setMarkedAsRead(true);
        try {
            obj.setKeyword(null);
            fail();
        } catch (SDKException.InvalidArg expected) {
        }
        obj.setKeyword("budget");
        store.commit(objects);

        IInfoObject back = query(store, obj.getID(), 7);
        assertEquals("Plans", back.getTitle());
        assertEquals("next year", back.getDescription());
        assertEquals("budget", back.getKeyword());
        assertTrue(back.isMarkedAsRead());
        assertEquals("Folder", back.getKind());
        assertEquals("Dranetor.Folder", back.getProgID());
        assertEquals(obj.getCUID(), back.getCUID());
        assertEquals(11, ((Integer)back.properties().getProperty(PropertyIDs.SI_OWNERID).getValue()).intValue());
    }

    @Test
    public void retrievesMorePropertiesAndFindsTheParent() throws Exception {
        IInfoObject obj = create("Dranetor.Folder", "Top");
        obj.setDescription("described");
        obj.save();
        // With property set 1 the description is not loaded and reads as empty; retrieving set 2
        // fetches it, set 7 is accepted and set 3 is refused.
        IInfoObject back = query(store, obj.getID(), 1);
        assertEquals("", back.getDescription());
        back.retrievePropertySet(2);
        assertEquals("described", back.getDescription());
        back.retrievePropertySet(7);
        try {
            back.retrievePropertySet(3);
            fail();
        } catch (SDKException.InvalidArg expected) {
        }
        // A folder made by create sits under object 4, titled Root, while seeded object 24 lies
        // under 23.
        assertEquals(4, back.getParent().getID());
        assertEquals("Root", back.getParent().getTitle());
        assertEquals(23, query(store, 24, 1).getParent().getID());
    }

    @Test
    public void deletesAnObject() throws Exception {
        IInfoObject obj = create("Dranetor.Folder", "Gone");
        obj.deleteNow();
        // After deleteNow the query returns null instead of throwing.
        assertNull(query(store, obj.getID(), 1));
    }

    @Test
    public void keepsCategoriesOfANewDocument() throws Exception {
        IInfoObjects objects = store.newInfoObjectCollection();
        ICategoryContent doc = (ICategoryContent)objects.add("Dranetor.Document");
        assertTrue(doc.getCorporateCategories().isEmpty());
        assertTrue(doc.getPersonalCategories().isEmpty());
        doc.getCorporateCategories().add(new Integer(40));
        doc.getPersonalCategories().add(new Integer(41));
        store.commit(objects);

        ICategoryContent back = (ICategoryContent)query(store, ((IInfoObject)doc).getID(), 4);
        assertEquals(Collections.singleton(new Integer(40)), back.getCorporateCategories());
        assertEquals(Collections.singleton(new Integer(41)), back.getPersonalCategories());
        // Seeded object 23 does not implement ICategoryContent, so the same query type gives both
        // kinds of result.
        assertFalse(query(store, 23, 4) instanceof ICategoryContent);
    }

    @Test
    public void findsTheKindOfAnInstanceWithoutItsProgramID() throws Exception {
        IInfoObjects objects = store.newInfoObjectCollection();
        InfoObject instance = (InfoObject)objects.add("Dranetor.Document");
        instance.setObjType(0x8002);
        store.commit(objects);
        // Only SI_ID and SI_NAME are selected, so the result's program ID and document behaviour
        // must follow from the object type 0x8002 stored above.
        IInfoObject back = (IInfoObject)new InfoObjectQuery(store, "CI_INFOOBJECTS", "SI_ID, SI_NAME", "SI_ID = " + instance.getID()).execute().get(0);
        assertTrue(back.isInstance());
        assertEquals("Dranetor.Document", back.getProgID());
        assertTrue(back instanceof ICategoryContent);
    }

    @Test
    public void savesAndReadsBackTheFilesOfANewObject() throws Exception {
        IInfoObjects objects = store.newInfoObjectCollection();
        IInfoObject doc = objects.add("Dranetor.Document");
        doc.getFiles().addUniqueFile("first".getBytes());
        doc.getFiles().addUniqueFile("second!".getBytes());
        store.commit(objects);
        IInfoObject back = query(store, doc.getID(), 4);
        assertEquals(2, back.getFiles().size());
        // The second file is the seven bytes of "second!", so the buffer matches it exactly.
        byte[] buffer = new byte[7];
        ((IRemoteFile)back.getFiles().get(1)).download(buffer);
        assertEquals("second!", new String(buffer));
    }

    @Test
    public void checksWhetherAnObjectMayBeSent() throws Exception {
        IInfoObjects objects = store.newInfoObjectCollection();
        IInfoObject doc = objects.add("Dranetor.Document");
        // An uncommitted document is refused and the committed one accepted; folder 23 is refused,
        // and so is the document once SI_SENDABLE is set to false locally.
        assertFalse(sendable(doc));
        store.commit(objects);
        IInfoObject back = query(store, doc.getID(), 1);
        assertTrue(sendable(back));
        assertFalse(sendable(query(store, 23, 1)));
        back.properties().add(PropertyIDs.SI_SENDABLE, Boolean.FALSE, 0);
        assertFalse(sendable(back));
    }

    /**
     * Fires event 7 at the object's own listener for that event; a handled event counts as
     * sendable, InvalidOperation as refused, and any other exception fails the test.
     */
    private boolean sendable(IInfoObject obj) throws Exception {
        try {
            ((IPersistInfoObject)obj).getInfoObjectEventListener(7).handleEvent(new InfoObjectEvent(obj, 7, null));
            return true;
        } catch (SDKException.InvalidOperation refused) {
            return false;
        }
    }

    @Test
    public void checksTheUsersRight() throws Exception {
        IInfoObject folder = query(store, 23, 1);
        // The administrator session holds right 61 on folder 23, while a Guest session holds right
        // 3 but not 61.
        assertTrue(folder.getSecurityInfo().checkRight(61));
        IInfoObject asGuest = query(store(logon("apsT", "Guest", "guest1")), 23, 1);
        assertTrue(asGuest.getSecurityInfo().checkRight(3));
        assertFalse(asGuest.getSecurityInfo().checkRight(61));
    }
}
