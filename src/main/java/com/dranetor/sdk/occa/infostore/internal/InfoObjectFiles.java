/*
 * Shows an object's files as a list over a properties bag whose SI_PATH gives the container's
 * repository URI and whose numbered keys hold the file names. Files added here are local until
 * upload writes them to the repository and turns them into remote files, which read their content
 * lazily through the store's service. Each change to the list goes straight through write, so the
 * bag always holds the current names. Only a container made by attach, or marked with
 * markAttached, uploads anything.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStoreOperations;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.ILocalFile;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.occa.infostore.ISecurityInfo;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * The files of an object, over a files bag that holds the container's URI (SI_PATH) and the list
 * of file names (SI_TOTAL, then the keys 1..n).
 */
class InfoObjectFiles extends AbstractList implements IFiles
{
    private PropertyBag bag;
    private ISecuritySession session;
    private List files = new ArrayList();
    /**
     * Stays false after createAt until markAttached is called, and until then upload does nothing.
     */
    private boolean attached;
    /**
     * Built on first use by service() and reused afterwards.
     */
    private InfoStoreOperations service;

    /** A new, detached container at the URI. */
    void createAt(PropertyBag bag, String uri, ISecuritySession session)
    {
        this.bag = bag;
        this.session = session;
        // A new container starts with its URI and no file names.
        bag.add(PropertyIDs.SI_PATH, uri, 0);
    }

    /** A container over an object's files bag, whose files are on the repository. */
    void attach(PropertyBag bag, ISecuritySession session, ISecurityInfo securityInfo)
    {
        this.bag = bag;
        this.session = session;
        this.attached = true;
        Property total = bag.getItem(PropertyIDs.SI_TOTAL);
        // With no SI_TOTAL the list stays empty; otherwise keys 1 to n each become a remote file
        // under their stored name.
        for (int i = 1; total != null && i <= total.getInt(); i++)
            this.files.add(new RemoteFile(bag.getString(new Integer(i))));
    }

    void markAttached()
    {
        this.attached = true;
    }

    public String getFRSPathURL()
    {
        return this.bag.getString(PropertyIDs.SI_PATH);
    }

    private InfoStoreOperations service() throws SDKException
    {
        // Makes a store for the session's server through the factory and keeps its service.
        if (this.service == null)
            this.service = ((IInternalInfoStore)InternalInfoStoreFactory.getFactory().makeOCCA(this.session.getAPSName(), this.session)).getService();
        return this.service;
    }

    public IFiles copy(String uri) throws SDKException
    {
        try
        {
            // The repository copy comes first; if it fails, the abuse is mapped and no new
            // container is made.
            service().CopyFiles(getFRSPathURL(), uri);
        }
        catch (oca_abuse abuse)
        {
            throw SDKException.map(abuse);
        }
        // The new bag copies every key of this one and then gets the new URI, so the returned
        // container lists the same names and its remote files are read from the new location.
        SDKPropertyBag copy = new SDKPropertyBag();
        for (Iterator it = this.bag.keySet().iterator(); it.hasNext(); )
        {
            Object key = it.next();
            copy.add(key, this.bag.getItem(key).getValue(), 0);
        }
        copy.add(PropertyIDs.SI_PATH, uri, 0);
        InfoObjectFiles files = new InfoObjectFiles();
        files.attach(copy, this.session, null);
        return files;
    }

    public IProperties properties()
    {
        return (IProperties)this.bag;
    }

    /** The file at the index, or null past the end. */
    public Object get(int index)
    {
        // Past the end this returns null instead of throwing; a negative index still throws from
        // the backing list.
        return index < this.files.size() ? this.files.get(index) : null;
    }

    public int size()
    {
        return this.files.size();
    }

    public void clear()
    {
        this.files.clear();
        // Rewrites the bag, so SI_TOTAL becomes 0 and the old numbered keys are removed.
        write();
    }

    public void addUniqueFile(byte[] data)
    {
        // A file made from bytes is named by a random UUID alone, with no extension.
        this.files.add(new LocalFile(UUID.randomUUID().toString(), data, null, false));
        write();
    }

    public void addUniqueFile(String path, boolean temporary)
    {
        this.files.add(new LocalFile(uniqueName(path), null, path, temporary));
        write();
    }

    public void replaceUnique(int index, String path, boolean temporary)
    {
        // An index outside the list makes set throw before the bag is rewritten.
        this.files.set(index, new LocalFile(uniqueName(path), null, path, temporary));
        write();
    }

    private static String uniqueName(String path)
    {
        String name = new File(path).getName();
        // For "/tmp/report.pdf" the name is a random UUID followed by ".pdf"; a name with no dot
        // keeps only the UUID, and dots in directory names don't count.
        return UUID.randomUUID() + (name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')));
    }

    /** Writes the list of names into the bag. */
    private void write()
    {
        // The old SI_TOTAL has to be read before it is replaced: going from 3 names to 1 removes
        // keys 2 and 3, sets SI_TOTAL to 1 and writes key 1.
        Property total = this.bag.getItem(PropertyIDs.SI_TOTAL);
        for (int i = this.files.size() + 1; total != null && i <= total.getInt(); i++)
            this.bag.removeLocal(new Integer(i));
        this.bag.setProperty(PropertyIDs.SI_TOTAL, new Integer(this.files.size()));
        for (int i = 0; i < this.files.size(); i++)
            this.bag.setProperty(new Integer(i + 1), name(this.files.get(i)));
    }

    private static String name(Object file)
    {
        // Anything that isn't a LocalFile is taken to be a RemoteFile.
        return file instanceof LocalFile ? ((LocalFile)file).name : ((RemoteFile)file).name;
    }

    /** Writes an attached container's local files to the repository; they are remote after that. */
    void upload() throws SDKException
    {
        if (!this.attached)
            return;
        for (int i = 0; i < this.files.size(); i++)
        {
            if (!(this.files.get(i) instanceof LocalFile))
                continue;
            LocalFile local = (LocalFile)this.files.get(i);
            try
            {
                // The file's repository path is SI_PATH with the name appended directly; bytes are
                // written as given, and a path-based file is read whole from disk.
                service().WriteFile(getFRSPathURL() + local.name, local.data != null ? local.data : Files.readAllBytes(new File(local.path).toPath()));
            }
            catch (oca_abuse abuse)
            {
                // On a failure, the files already uploaded stay remote and this one and any after
                // it stay local.
                throw SDKException.map(abuse);
            }
            catch (IOException e)
            {
                throw new SDKException.Unexpected(e);
            }
            // A temporary local file is deleted only after its write has succeeded.
            if (local.temporary)
                new File(local.path).delete();
            // The name is unchanged, so the bag needs no rewrite.
            this.files.set(i, new RemoteFile(local.name));
        }
    }

    /** A file added locally, from bytes or from a path. */
    static class LocalFile implements ILocalFile
    {
        private String name;
        private byte[] data;
        private String path;
        private boolean temporary;

        /**
         * The callers in this class set either data or path, never both.
         */
        LocalFile(String name, byte[] data, String path, boolean temporary)
        {
            this.name = name;
            this.data = data;
            this.path = path;
            this.temporary = temporary;
        }

        public String getLocalFile()
        {
            if (this.path == null)
                throw new UnsupportedOperationException("a file made from bytes has no local path");
            return this.path;
        }

        public InputStream getInputStream() throws IOException
        {
            // Bytes take priority; otherwise the file at path is opened.
            return this.data != null ? (InputStream)new ByteArrayInputStream(this.data) : new FileInputStream(this.path);
        }
    }

    /** A file on the repository; its content is read when first needed. */
    class RemoteFile implements IRemoteFile
    {
        /**
         * As an inner class, the file reads through its container's service and SI_PATH.
         */
        private String name;
        private byte[] content;

        RemoteFile(String name)
        {
            this.name = name;
        }

        private byte[] content() throws SDKException
        {
            try
            {
                // The first read fetches the content from the repository and keeps it; commit
                // drops it so the next read fetches it again.
                if (this.content == null)
                    this.content = service().ReadFile(getFRSPathURL() + this.name);
                return this.content;
            }
            catch (oca_abuse abuse)
            {
                throw SDKException.map(abuse);
            }
        }

        public long getSize() throws SDKException
        {
            return content().length;
        }

        public void download(byte[] buffer) throws SDKException
        {
            // Copies at most the buffer's length; with shorter content the rest of the buffer is
            // left as it was.
            System.arraycopy(content(), 0, buffer, 0, Math.min(buffer.length, content().length));
        }

        public void download(String path) throws SDKException, IOException
        {
            // Creates the file at the path, or overwrites it, with the whole content.
            Files.write(new File(path).toPath(), content());
        }

        public void commit()
        {
            this.content = null;
        }
    }
}
