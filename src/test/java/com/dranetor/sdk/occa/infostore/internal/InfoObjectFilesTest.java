/*
 * Exercises InfoObjectFiles on a bare property bag against the test server. Byte arrays and local
 * files are added and uploaded, then read back through a second instance attached to the same bag.
 * The files are also copied to a new FRS path, replaced and cleared.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.ILocalFile;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class InfoObjectFilesTest extends ServerTestBase {
    @Test
    public void uploadsReadsBackAndCopiesFiles() throws Exception {
        SDKPropertyBag bag = new SDKPropertyBag();
        InfoObjectFiles files = new InfoObjectFiles();
        // The bag is the only link between this writer and the reader attached to it later.
        files.createAt(bag, "frs://Input/t/1/", session);
        files.markAttached();
        files.addUniqueFile("hello".getBytes());
        File local = File.createTempFile("local", ".txt");
        Files.write(local.toPath(), "world!".getBytes());
        files.addUniqueFile(local.getPath(), false);
        // A local file added with false cannot report its path, while one added with true in the
        // next test can.
        try {
            ((ILocalFile)files.get(0)).getLocalFile();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        files.upload();

        InfoObjectFiles back = new InfoObjectFiles();
        // A fresh instance attached to the same bag sees the two uploaded files as remote files,
        // and index 2 gives null instead of throwing.
        back.attach(bag, session, null);
        IRemoteFile first = (IRemoteFile)back.get(0);
        assertEquals(5, first.getSize());
        byte[] buffer = new byte[5];
        first.download(buffer);
        assertArrayEquals("hello".getBytes(), buffer);
        File down = File.createTempFile("down", ".txt");
        ((IRemoteFile)back.get(1)).download(down.getPath());
        assertArrayEquals("world!".getBytes(), Files.readAllBytes(down.toPath()));
        assertNull(back.get(2));

        IFiles copy = back.copy("frs://Input/t/2/");
        assertEquals("frs://Input/t/2/", copy.getFRSPathURL());
        // The copy's properties carry the same item 2 value as the source bag, and its second file
        // keeps the six-byte size of "world!".
        assertEquals(bag.getProperty(new Integer(2)).getValue(), copy.properties().getProperty(new Integer(2)).getValue());
        assertEquals(6, ((IRemoteFile)copy.get(1)).getSize());
    }

    @Test
    public void replacesAndClearsFiles() throws Exception {
        SDKPropertyBag bag = new SDKPropertyBag();
        InfoObjectFiles files = new InfoObjectFiles();
        files.createAt(bag, "frs://Input/t/3/", session);
        files.markAttached();
        files.addUniqueFile("one".getBytes());
        files.addUniqueFile("two".getBytes());
        files.upload();
        File local = File.createTempFile("local", ".txt");
        // The file is replaced with true, and after the second upload the local file is gone and
        // item 1 has become a remote file.
        files.replaceUnique(1, local.getPath(), true);
        assertTrue(files.get(0) instanceof IRemoteFile);
        assertEquals(local.getPath(), ((ILocalFile)files.get(1)).getLocalFile());
        files.upload();
        assertTrue(!local.exists() && files.get(1) instanceof IRemoteFile);
        // Clearing sets SI_TOTAL in the bag to 0 and removes item 1.
        files.clear();
        assertEquals(0, files.size());
        assertEquals(new Integer(0), bag.getProperty(com.dranetor.sdk.properties.internal.PropertyIDs.SI_TOTAL).getValue());
        assertNull(bag.getProperty(new Integer(1)));
    }
}
