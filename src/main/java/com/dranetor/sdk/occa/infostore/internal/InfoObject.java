package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.info_wire_ob3;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.CePropertyID;
import com.dranetor.sdk.occa.infostore.ICategoryContent;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.ILocalFile;
import com.dranetor.sdk.occa.infostore.IProcessingInfo;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.occa.infostore.ISchedulingInfo;
import com.dranetor.sdk.occa.infostore.ISecurityInfo;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.sdk.occa.pluginmgr.internal.PluginMgrFactory;
import com.dranetor.sdk.occa.security.internal.IRightsAdmin;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Shared implementation of {@link IInfoObject}.
 */
class InfoObject implements IInfoObject, IPersistInfoObject , IPersistRights
{
    private static final com.dranetor.celib.trace.f logger = com.dranetor.celib.trace.h.a("com.dranetor.sdk.occa.infostore.internal.InfoObject");

    private static final String inputFilesName = "Input";
    private static final int BYTE_RADIX = 0x100;

    // The main property bag. publicly visible.
    private SDKPropertyBag propertyBag = new SDKPropertyBag();
    public static final String DESTINATION_KEY = "CrystalEnterprise.Destination";

    // The security info object.
    private InfoObjectSecurityInfo securityInfo;

    // the file property.
    private InfoObjectFiles files;

    // true if this object is created locally for new objects.
    private boolean newObject;

    // true if updated thru collections.
    private boolean updated;

    // the session which loaded or created this InfoObject
    private ISecuritySession session;

    /////////////////////////////////
    // Cached values for performance
    //
    // IMPORTANT: Keep this in sync during operations like unpack, merge, etc.

    // Flags (always init as if this object has just been created )
    private static final int INSTANCE_BIT = 0x8000;
    /**
     * These bits are used in this class. 0x80000 is set on any property change, 0x100000 marks a
     * new or copied object, 0x200000 marks a delete and 0x400000 marks an instance operation.
     * Together they make 0x780000, the mask isDirty tests. 0x8000000 is set while the parent is
     * given by CUID rather than by ID.
     */
    private int flags;

    // ID.
    private int objectId;

    // Parent ID.
    private int parentId;

    // Title
    private String title;

    // ObjType
    private short objType;

    // Timestamp
    private int timeStamp;


    /** Pre-loaded common encryption implementation. */
    private static final com.dranetor.celib.encryption.j encrypter = com.dranetor.celib.encryption.c.a();


    /////////////////////////////////////////////
    // Listener shared by all infoobject classes

    /** Corporate categories. */
    protected Set corporateCategories;
    /** Personal categories. */
    protected Set personalCategories;

    /**
     * Copying an existing object in copy mode requires right 61 on that object. A new object is
     * not checked.
     */
    private static final AbstractInfoObjectEventListener copyListener;
    static {
        copyListener = new AbstractInfoObjectEventListener() {
            protected void processEvent(IInfoObjectEvent event) throws com.dranetor.sdk.exception.SDKException {
                InfoObject obj = (InfoObject) event.getInfoObject();
                // verify we're a copy operation
                if (!obj.isNew() &&
                    obj.isCopyNewObject(event.getMode()) &&
                    !obj.getSecurityInfo().checkRight(61))
                    throw new InfoStoreExceptions.RightDenied(61, obj.getID(), obj.getTitle());
            }
        };
    }

    /**
     * Sending is refused outright for a new object, before sendability is checked.
     */
    private static final AbstractInfoObjectEventListener sendableListener;
    static {
        sendableListener = new AbstractInfoObjectEventListener() {
            protected void processEvent(IInfoObjectEvent event) throws com.dranetor.sdk.exception.SDKException {
                InfoObject obj = (InfoObject) event.getInfoObject();
                // Error if object is new.
                if (obj.isNew())
                    throw new com.dranetor.sdk.exception.SDKException.InvalidOperation();
                checkSendable(obj, event.getInfoStore());
            }
        };
    }

    protected static void checkSendable(InfoObject obj, IInternalInfoStore infoStore) throws com.dranetor.sdk.exception.SDKException {
        // Error if object is not sendable.
        IProperty p = obj.properties().getProperty(PropertyIDs.SI_SENDABLE);
        if (p != null) {
            // An explicit SI_SENDABLE value decides on its own, and the plugin is not asked.
            if (!(Boolean)p.getValue())
                throw new com.dranetor.sdk.exception.SDKException.InvalidOperation();
        } else {
            IPluginInfo pi = null;
            // With no store supplied, one is built from the object's own session. The object must
            // therefore have a session.
            if (infoStore == null)
                infoStore = (IInternalInfoStore)InternalInfoStoreFactory.getFactory().makeOCCA(obj.getSession().getAPSName(), obj.getSession());

            IPluginMgr pluginMgr = infoStore.getPluginMgr();
            pi = pluginMgr.getPluginInfo(obj.getProgID());
            // A missing plugin counts as not sendable.
            if ( pi == null || !pi.isSendable() )
                throw new com.dranetor.sdk.exception.SDKException.InvalidOperation();
        }
    }


    /**
     * For new category content, both category sets are built now, so later code finds them ready.
     */
    private static final AbstractInfoObjectEventListener categoryListener;
    static {
        categoryListener = new AbstractInfoObjectEventListener() {
            protected void processEvent(IInfoObjectEvent event) throws com.dranetor.sdk.exception.SDKException {
                InfoObject obj = (InfoObject) event.getInfoObject();
                // Only for document, if its new, make sure the categories sets are created.
                if (obj.isNew() && obj instanceof ICategoryContent) {
                    // Ensure these sets are created so its ready to be used later on.
                    obj.getCorporateCategories();
                    obj.getPersonalCategories();
                }
            }
        };
    }
    /**
     * These IDs, together with the two category properties, are removed from a copy that is new.
     */
    private static final Integer addCategoriesId = PropertyIDs.nameToID("SI_ADM_ADD_SI_CATEGORIES");
    private static final Integer delCategoriesId = PropertyIDs.nameToID("SI_ADM_DEL_SI_CATEGORIES");


    /**
     * Constructs an empty infoObject implementation object.
     */
    InfoObject()
    {
        super();

        // Set to use encryption by default
        propertyBag.setEncrypter(encrypter);

        // initialize our member variables
        newObject = true;
        updated = false;

        // add listener to set dirty
        propertyBag.addPropertyChangeListener(new com.dranetor.celib.properties.b() {
            // Any change, even one reported with a null property, marks the object dirty through
            // 0x80000.
            public void propertyChange(Property p) {
                // setting any property makes this object dirty
                addFlags(0x80000);

                // check to see if ID or CUID changed
                if (p != null) {
                    // Setting the parent ID also keeps the cached parentId in step with the bag.
                    if (PropertyIDs.SI_PARENTID.equals(p.getID())) {
                        // setting the parent id clears the parent CUID flag
                        clearFlags(0x8000000);
                        // synchronize cached parent id
                        parentId = p.getInt();
                    }
                    else if (PropertyIDs.SI_PARENT_CUID.equals(p.getID())) {
                        // The parent ID is zeroed before the flag is set because that nested
                        // change runs the SI_PARENTID branch, which clears 0x8000000 and sets
                        // parentId to 0. Setting the flag afterwards keeps it on, so swapping
                        // these two lines would leave it cleared.
                        setProperty(PropertyIDs.SI_PARENTID, new Integer(0));
                        addFlags(0x8000000);
                    }
                }
            }
        });
    }

    //----------------------------------------------------------------
    // Methods from IPersistInfoObject
    //----------------------------------------------------------------


    /*
     * @see com.dranetor.sdk.occa.infostore.internal.IPersistInfoObject#cleanupChanges()
     */
    public void cleanupChanges()
    {
        propertyBag.cleanupChanges();
        // The mask 0xf787ffff clears exactly 0x780000 (the bits isDirty tests) and 0x8000000 (the
        // parent-CUID bit). Every other flag bit is kept.
        flags &= 0xf787ffff;
    }


    /*
     * @see com.dranetor.sdk.occa.infostore.internal.IPersistInfoObject#copy
     */
    public void copy (ISecuritySession session, IInfoObjects collection,
                      ObjectID_Ex objectID, IInfoObject originalObject,
                      int copyCode) throws com.dranetor.sdk.exception.SDKException
    {
        // Save the original property bag package before we wipe this object's clean.
        info_wire_ob3 savedProps = ((IPersistInfoObject)originalObject).pack(false);

        // Point the saved package at the new object's id.
        savedProps.uid = objectID.id;

        // unpack replaces the bag, the cached header and the session with the original's.
        // newObject then follows the original's 0x100000 flag until the branch below forces it.
        unpack(session, collection, savedProps);

        // Now set it back to NEW
        if (isCopyNewObject(copyCode)) {
            // Marking 0x100000 makes the copy new in the flags as well as in newObject.
            addFlags(0x100000);

            // Set the ids
            setProperty(PropertyIDs.SI_ID, new Integer(objectID.id));

            // Now make sure we look new.
            newObject = true;
            updated = false;
            // If a GUID was returned, set it too.
            if (objectID.uid != null) {
                // On the same cluster the new CUID is always set; the RUID is kept on a move.
                // Elsewhere CUID and RUID are only set when missing.
                setProperty(PropertyIDs.SI_GUID, objectID.uid);     // new GUID
                // Cluster names are compared ignoring case, in the same way copyFiles compares
                // them.
                boolean isSameCluster = getSession().getClusterName().equalsIgnoreCase(((InfoObject)originalObject).getSession().getClusterName());
                // The CUID is always renewed on the same cluster. Across clusters the original
                // CUID is kept when one exists.
                if (isSameCluster || findProperty(PropertyIDs.SI_CUID) == null)
                    setProperty(PropertyIDs.SI_CUID, objectID.uid);     // new CUID
                // On the same cluster the RUID is renewed unless copyCode is 3. Across clusters it
                // is set only when the unpacked bag has none.
                if ((isSameCluster && copyCode != 3) || findProperty(PropertyIDs.SI_RUID) == null)
                    setProperty(PropertyIDs.SI_RUID, objectID.uid);     // new RUID
            }

            // Copy files if needed.
            copyFiles(originalObject);

            // Set the owner ID.
            setProperty(CePropertyID.SI_OWNERID, new Integer(this.session.getUserInfo().getUserID()));

            // Adjust for new-ness
            if (isNew() && (this instanceof ICategoryContent))
            {
                propertyBag.removeLocal( PropertyIDs.SI_CORPORATE_CATEGORIES );
                propertyBag.removeLocal( PropertyIDs.SI_PERSONAL_CATEGORIES );
                propertyBag.removeLocal( addCategoriesId );
                propertyBag.removeLocal( delCategoriesId );
            }
        }
    }


    /*
     * @see com.dranetor.sdk.occa.infostore.internal.IPersistInfoObject#update
     */
    public void update (ISecuritySession session, IInfoObject originalObject) throws com.dranetor.sdk.exception.SDKException
    {
        logger.a((Object)originalObject.getCUID(), (Object)getCUID());

        // Save the original property bag package before we wipe this object's clean.
        info_wire_ob3 savedProps = ((IPersistInfoObject)originalObject).pack(false);

        // Set the additional properties from this object.
        int newObjectId = getID();
        String guid = getGUID();
        int parentId = getParentID();
        int newObjType = getObjType();
        // These values are read before unpack below overwrites the bag and the cached header.
        // SI_OWNERID must be present, because findProperty returns null when it is missing and
        // getInt would then fail.
        int ownerId = ((com.dranetor.celib.properties.Property)findProperty(CePropertyID.SI_OWNERID)).getInt();

        // See if the original changed files.
        boolean updateFiles = (originalObject.properties().getProperty(PropertyIDs.SI_FILES) != null);
        IProperties fileProps = null;
        // Files are kept only when the original carries SI_FILES. A missing files property on this
        // object is tolerated, and fileProps stays null.
        if (updateFiles) {
            try {
                IFiles f = getFiles();
                if (f != null)
                    fileProps = f.properties();
            }
            catch (SDKException.PropertyNotFound e) {
                // Thats OK, just update the object
            }
        }

        // Point the saved package at this object's id.
        // Set to force overide.
        savedProps.uid = newObjectId;
        // Clearing 0x100000 makes unpack leave newObject false, and setting 0x80000 makes the
        // result dirty. The server's copy is therefore replaced as an update, not created as a new
        // object.
        savedProps.options &= (~0x100000);
        savedProps.options |= 0x80000;

        // Unpack now uses the forced values from above
        unpack(session, null, savedProps);

        // Now restore this object's own properties
        setProperty(PropertyIDs.SI_ID, new Integer(newObjectId));
        setProperty(PropertyIDs.SI_GUID, guid);
        // setParentID updates the bag and the cached parentId together. setObjType changes
        // SI_OBTYPE only if that property already exists.
        setParentID(parentId);
        setObjType(newObjType);
        setProperty(CePropertyID.SI_OWNERID, new Integer(ownerId));
        if (updateFiles)
            setProperty(PropertyIDs.SI_FILES, fileProps);

        // Update the files if they have been modified.
        mergeFiles(originalObject);

        // Now mark the update so its an update
        newObject = false;
        // After an update the object is not new, and pack treats it as updated.
        updated = true;
    }


    /*
     * @see com.dranetor.sdk.occa.infostore.internal.IPersistInfoObject#delete
     */
    public void delete ()
    {
        // This flag is part of the dirty bitmask and marks the object to be deleted.
        flags |= 0x200000;
    }


    /*
     * @see com.dranetor.sdk.occa.infostore.internal.IPersistInfoObject#isDirty
     */
    public boolean isDirty() {
        // The object is dirty when any of 0x80000, 0x100000, 0x200000 or 0x400000 is set.
        return (flags & 0x780000) != 0;
    }


    /*
     * @see com.dranetor.sdk.occa.infostore.internal.IPersistInfoObject#initialize
     */
    public void initialize(ISecuritySession session, IInfoObjects collection,
                            ObjectID_Ex objectID, short objType)
                                    throws com.dranetor.sdk.exception.SDKException
    {
        // reset cached values
        this.session = session;
        this.objectId = objectID.id;
        this.parentId = 0;
        this.title = "";
        this.objType = objType;
        // A freshly initialized object starts new and therefore dirty. The timestamp is 0 until
        // the server assigns one.
        this.flags = 0x100000;
        this.timeStamp = 0;     // new object timestamp at 0

        // Reset our properties
        this.newObject = true;
        this.updated = false;

        // Set the default properties.
        try {
            // Any SDKException here is logged and swallowed, and the defaults after the failing
            // call are skipped.
            setProperty(PropertyIDs.SI_ID, new Integer(objectID.id));  // New ID/GUID just created.
            setProperty(PropertyIDs.SI_OBTYPE, new Integer(objType));
            setProperty(PropertyIDs.SI_DESCRIPTION, "");       // define the Description
            setProperty(PropertyIDs.SI_NAME, "");                      // define the Title (req'd)
            setProperty(PropertyIDs.SI_PARENTID, new Integer(0));  // default PID = 0. Root.
            // The session must have user info, because the owner ID and owner name both come from
            // it.
            Integer userID = new Integer(this.session.getUserInfo().getUserID());
            setProperty(PropertyIDs.SI_OWNERID, userID);               // default OWNERID = USERID
            setProperty(PropertyIDs.SI_OWNER, this.session.getUserInfo().getUserName());               // default OWNER = USERNAME

            // If a GUID was returned, use it as GUID, CUID and RUID.
            if (objectID.uid != null) {
                // One returned UID serves as the GUID, the CUID and the RUID of the new object.
                setProperty(PropertyIDs.SI_GUID, objectID.uid);
                setProperty(PropertyIDs.SI_CUID, objectID.uid);     // new CUID
                setProperty(PropertyIDs.SI_RUID, objectID.uid);     // new RUID
            }

        }
        catch (com.dranetor.sdk.exception.SDKException e)
        {
            // this should never happen
            logger.int_("initialize(): should never happen", e);
        }
    }


    /*
     * @see com.dranetor.sdk.occa.infostore.internal.IPersistInfoObject#pack
     */
    public info_wire_ob3 pack(boolean returnBaseProperties) {
        // get the packager of the bag property
        com.dranetor.celib.properties.q writer = newBagWriter();
        // The depth and group hints apply only when base properties are requested. The depth hint
        // is 0x20000000 only for an object that is new and has not been updated.
        int insertionGroup = 0;
        int insertionDepth = 0;

        // use hint of depth and group if this is a copy.
        if (returnBaseProperties)
            insertionDepth = newObject && !updated ? 0x20000000 : 0;
        if (returnBaseProperties)
            insertionGroup = 0x20000000;

        // Grab internal values of IProcessingInfo.
        IProcessingInfo pi = getProcessingInfo();
        ISchedulingInfo si = getSchedulingInfo();
        // Async or Pim schedule property bags
        String piDataString = "";
        String scheduleDataString = "";

        // Pull out the scheduling data strings
        // Note, only extraction of the internal data is done here.
        // It will be up to the func that call this func to deal with the data.
        if (pi != null)
            piDataString = (String)writer.a((PropertyBag)pi.properties(), insertionDepth, 0x2000000, false, insertionGroup, 0);
        // The scheduling and processing bags are packed only when a subclass supplies them.
        // Otherwise their strings stay empty.
        if (si != null)
            scheduleDataString = (String)writer.a((PropertyBag) si.properties(), insertionDepth, 0x2000000, false, insertionGroup, 0);

        // Extract the changed property bag
        Object packedBag =
            writer.a(propertyBag, insertionDepth, 0x2000000, false, insertionGroup, 0);

        // Now pack the header and finish
        info_wire_ob3 packed = new info_wire_ob3(objectId,
                                            getParentID(),
                                            title,
                                            objType,
                                            flags,
                                            timeStamp,
                                            (String)packedBag,
                                            scheduleDataString,
                                            piDataString );

        // Clean up so we can create the next package w/o new deltas
        newObject = false;
        // pack is not idempotent. After the first call the object no longer looks new, so a second
        // pack(true) uses insertion depth 0 instead of 0x20000000.
        updated = false;

        return packed;
    }



    /*
     * @see com.dranetor.sdk.occa.infostore.internal.IPersistInfoObject#unpack
     */
    public void unpack(ISecuritySession session, IInfoObjects collection, info_wire_ob3 props) {
        // save our session
        this.session = session;

        // get the unpackager for the bag property
        com.dranetor.celib.properties.c reader = newBagReader();

        // get each property from the header into the corresponding property
        // in our member variable
        reader.a(props.propBag);
        propertyBag.unpack(reader);

        if (logger.if_())
            logger.a(new StringBuffer().append("unpack(): ID=")
                            .append(props.uid).append(",name=")
                            .append(props.name).append(", bag size=")
                            .append(propertyBag.size()).toString());

        // copy the non property based values into our cached values
        objectId = props.uid;
        // The cached title, parent, type, timestamp and flags come from the header, not from the
        // bag.
        title = props.name;
        parentId = props.parentId;
        timeStamp = props.lastTimeStamp;
        objType = props.objType;
        flags = props.options;

        // We're new only if the unpacked options carry the copy flag.
        newObject = hasFlags(0x100000);
        // newObject is taken from the 0x100000 bit of the unpacked options. Clearing that bit
        // before unpack, as update does, yields an object that is not new.
        updated = false;
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.internal.IPersistInfoObject#merge
     */
    public void merge(info_wire_ob3 props) {
        if (logger.if_())
            logger.a(new StringBuffer().append("merge(): ID=")
                            .append(getID()).append(",name=")
                            .append(getTitle()).append(",old bag size=")
                            .append(propertyBag.size()).toString());

        // get the unpackager for the bag property
        com.dranetor.celib.properties.c reader = newBagReader();

        // get each property from the header into the corresponding property
        // in our member variable
        reader.a(props.propBag);

        // merge what we got into our bag
        propertyBag.merge(reader);

        // Since we have a real object now, we're not new.
        newObject = false;
        if (logger.if_())
            logger.a(new StringBuffer().append("merge(): new bag size=")
                            .append(propertyBag.size()).toString());
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.internal.IPersistInfoObject#isDeepCopySupported
     */
    public boolean isDeepCopySupported() {
        // default is level 1 only
        return false;
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.internal.IPersistInfoObject#setInstanceOperationFlag
     */
    public void setInstanceOperationFlag()
    {
        // This sets one of the dirty bits, so the object counts as dirty from then on.
        addFlags(0x400000);
    }


   /*
    * @see com.dranetor.sdk.occa.infostore.internal.IPersistRights#saveRights
     */
    public void saveRights(IRightsAdmin admin) throws com.dranetor.sdk.exception.SDKException
    {
        if ( securityInfo != null )
            securityInfo.saveRights( admin );
    }


    //----------------------------------------------------------------
    // Methods from IInfoObject
    //----------------------------------------------------------------

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#getID
     */
    public int getID()
    {
        return objectId;
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#isInstance
     */
    public boolean isInstance()
    {
        // The instance marker is bit 0x8000 of the object type, not a bag property.
        return (objType & INSTANCE_BIT) != 0;
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#getParentID
     */
    public int getParentID()
    {
        // refresh property based values
        // any property may be set as local, so this may be the local property
        // search must start at a beginning
        IProperties bag = properties();
        // The cached parentId is refreshed from the bag whenever SI_PARENTID is present there. It
        // keeps the older value otherwise.
        IProperty p = bag.getProperty(PropertyIDs.SI_PARENTID);
        if ( p != null )
            parentId = ((Integer)p.getValue()).intValue();

        return parentId;
    }

    /**
     * Returns the ids of all properties in the main bag.
     */
    public Integer[] propertyIDs()
    {
        Set set = propertyBag.keySet();
        return (Integer[]) set.toArray(new Integer[set.size()]);
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#getTitle
     */
    public String getTitle()
    {
        return title;
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#setTitle
     */
    public void setTitle(String title)
    {
        // store the name in the bag
        setProperty(PropertyIDs.SI_NAME, title);

        // save the new name
        this.title = title;
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#getDescription
     */
    public String getDescription()
    {
        // mandatory! Never return null
        String description = propertyBag.getString(PropertyIDs.SI_DESCRIPTION);
        // The description is never null. A missing value reads as an empty string.
        return description != null ? description : "";
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#setDescription
     */
    public void setDescription(String desc)
    {
        propertyBag.setProperty(PropertyIDs.SI_DESCRIPTION, desc);
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#getKeyword
     */
    public String getKeyword()
    {
        // optional; an empty string is returned when missing
        String keyword = propertyBag.getString(PropertyIDs.SI_KEYWORD);
        return keyword != null ? keyword : "";
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#setKeyword
     */
    public void setKeyword(String keyword) throws com.dranetor.sdk.exception.SDKException
    {
        // A null keyword is rejected, but an empty one is accepted.
        if (keyword == null)
            throw new com.dranetor.sdk.exception.SDKException.InvalidArg();
        propertyBag.setProperty(PropertyIDs.SI_KEYWORD, keyword);
    }

    public String getKind() throws com.dranetor.sdk.exception.SDKException
    {
        // First check to see if the 'kind' is in the property collecton
        String kind = propertyBag.getString(PropertyIDs.SI_KIND);
        if (kind != null)
            return kind;

        // A new store is built on every call that falls back to the plugin.
        IInternalInfoStore infoStore = (IInternalInfoStore)InternalInfoStoreFactory.getFactory().makeOCCA(session.getAPSName(), session);
        IPluginInfo pi = infoStore.getPluginMgr().getPluginInfo(getProgID());
        kind = pi.getKind();

        return kind;
    }

    /**
     * objType is a short, so a type with bit 0x8000 set is sign-extended. For example, 0x8001
     * comes back as -32767.
     */
    protected int getObjType()
    {
        return objType;
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#getGUID
     */
    public String getGUID() throws com.dranetor.sdk.exception.SDKException
    {
        // The GUID, CUID, RUID and parent CUID getters throw PropertyNotFound rather than return
        // null.
        IProperty p = findProperty(PropertyIDs.SI_GUID);
        if (p != null)
            return (String)p.getValue();
        // Can't find it
        throw new com.dranetor.sdk.exception.SDKException.PropertyNotFound(PropertyIDs.SI_GUID);
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#getCUID
     */
    public String getCUID() throws com.dranetor.sdk.exception.SDKException
    {
        IProperty p = findProperty(PropertyIDs.SI_CUID);
        if (p != null)
            return (String)p.getValue();
        // Can't find it
        throw new com.dranetor.sdk.exception.SDKException.PropertyNotFound(PropertyIDs.SI_CUID);
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#getRUID
     */
    public String getRUID() throws com.dranetor.sdk.exception.SDKException
    {
        IProperty p = findProperty(PropertyIDs.SI_RUID);
        if (p != null)
            return (String)p.getValue();
        // Can't find it
        throw new com.dranetor.sdk.exception.SDKException.PropertyNotFound(PropertyIDs.SI_RUID);
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#getParentCUID
     */
    public String getParentCUID() throws com.dranetor.sdk.exception.SDKException
    {
        IProperty p = findProperty(PropertyIDs.SI_PARENT_CUID);
        if (p != null)
            return (String)p.getValue();

        // Can't find it
        throw new com.dranetor.sdk.exception.SDKException.PropertyNotFound(PropertyIDs.SI_PARENT_CUID);
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#getProgID
     */
    public String getProgID() throws com.dranetor.sdk.exception.SDKException
    {
        // First check the property, then use the plugin system.
        IProperty p = findProperty(PropertyIDs.SI_PROGID);
        // Without SI_PROGID, the plugin is found by the object type with the instance bit cleared.
        return p == null ?
                    ((IPluginMgr)PluginMgrFactory.getFactory().makeOCCA("", session)).getPluginInfo(new Integer(objType&0xFFFF&(~INSTANCE_BIT))).getProgID()
                                    : (String)p.getValue();
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#getFiles
     */
    public IFiles getFiles() throws com.dranetor.sdk.exception.SDKException
    {
        // Create my file reference if needed
        if ( files == null )
        {
            // First see if the files property is in the bag.
            com.dranetor.celib.properties.Property p = propertyBag.getItem(PropertyIDs.SI_FILES);
            // A new object with no SI_FILES gets a detached empty bag at its storage path. An
            // existing object without SI_FILES throws PropertyNotFound.
            if (p == null)
            {
                // If it's not a new object, and there's no file property, error out.
                if (!newObject)
                    throw new SDKException.PropertyNotFound(PropertyIDs.SI_FILES);

                // A new object needs an empty storage location so that
                // files can be added.

                // Construct a default storage for this file.
                com.dranetor.celib.c.a storeURI =
                    new com.dranetor.celib.c.d(getFilesKind(), buildStoragePath());

                // Build an empty property bag to attach and start using.
                final PropertyBag filesBag = new SDKPropertyBag();

                // Now create the object
                InfoObjectFiles f = new InfoObjectFiles();
                // The storage URI combines the "Input" kind with the path built from this object's
                // ID.
                f.createAt(filesBag, storeURI.toString(), session);

                // Attach it to field.
                files = f;

                // Attach the file bag to our properties on its first change.
                // The listener removes itself once it has fired.
                filesBag.addPropertyChangeListener(new com.dranetor.celib.properties.b() {
                    // The listener removes itself first, so the re-set of the value at the end
                    // does not run this code again. The files bag is linked into the main bag only
                    // when something is first written to it.
                    public void propertyChange(com.dranetor.celib.properties.Property p) {
                        // Remove listener (we're already firing under it!)
                        filesBag.removePropertyChangeListener(this);
                        // Set this internal bag in the object's main bag.
                        propertyBag.setProperty(PropertyIDs.SI_FILES, filesBag);
                        // We're now attached.
                        files.markAttached();
                        // Set the changed value into the files bag again.
                        filesBag.setProperty(p.getID(), p.getValue());
                    }
                });
            }
            else
            {
                // We have the property. It must of course
                // be a PropertyBag, so get it.
                com.dranetor.celib.properties.PropertyBag bag = (com.dranetor.celib.properties.PropertyBag)p.getValue();

                // Now create the object implementation, and hook it to
                // the bag and this session.
                files = new InfoObjectFiles();
                // An existing files bag is wrapped as it stands. The wrapper is cached in files,
                // so later calls return the same instance.
                files.attach(bag, session, getSecurityInfo());
            }
        }
        return files;
    }

    /**
     * Hash code of this object; its ID.
     */
    public int hashCode()
    {
        // Two instances of one object have the same hash value;
        // equals() tells them apart.
        return getID();
    }

    /**
     * Two objects are equal if their IDs are equal and their GUIDs are equal.
     */
    public boolean equals( Object other )
    {
        // save some time in the basics
        if ( this == other )
            return true;

        // See if we're the same class type
        if ( other instanceof InfoObject )
        {
            // Only InfoObject instances with the same ID can be equal.
            InfoObject objOther = (InfoObject)other;

            // , .. and the same ID
            if ( objOther.getID() == getID() )
            {
                // refresh property based value
                // any property may be set as local, so this may be the local property
                // search must start at a beginning
                IProperty pGuid = findProperty(PropertyIDs.SI_GUID);
                // A GUID on this object is required for equality. If this object lacks one, the
                // result is false even when the IDs match.
                if (pGuid != null)
                {
                    IProperty pOthGuid = objOther.findProperty(PropertyIDs.SI_GUID);
                    // If only the other object lacks a GUID, equal IDs on clusters with the same
                    // name, ignoring case, count as equal.
                    if (pOthGuid != null)
                        return pGuid.getValue().equals(pOthGuid.getValue());

                    // if both cluster names are the same, we'll pass since we know the
                    // ids are the same
                    return getSession().getClusterName().equalsIgnoreCase(objOther.getSession().getClusterName());
                }
            }
        }

        // This is reached for a different class, a different ID, or a missing GUID on this object.
        return false;
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#properties
     */
    public IProperties properties()
    {
        return propertyBag;
    }

    /*
     * @see com.dranetor.sdk.occa.infostore.IInfoObject#getSecurityInfo
     */
    public ISecurityInfo getSecurityInfo()
    {
        logger.a(session, "m_session");
        // Security info is created lazily, once, bound to the session current at that time.
        if (securityInfo == null)
            securityInfo = new InfoObjectSecurityInfo(this, session);

        return securityInfo;
    }

    /**
     * The default is null, and pack then packs an empty schedule string.
     */
    public ISchedulingInfo getSchedulingInfo()
    {
        // Return null by default.
        return null;
    }

    public IProcessingInfo getProcessingInfo()
    {
        // Return null by default.
        return null;
    }


    //----------------------------------------------------------------
    // Protected methods
    //----------------------------------------------------------------


    void setProperty(Object key, Object value)
    {
        propertyBag.setProperty(key, value);
    }


    void addFlags(int flags) {
        this.flags |= flags;
    }

    void clearFlags(int flags) {
        this.flags &= (~flags);
    }

    boolean hasFlags(int flags) {
        return (this.flags & flags) != 0;
    }

    /**
     * Lookup goes through the property bag, so a local property is found as well.
     */
    IProperty findProperty(Object key)
    {
        return propertyBag.getProperty( key );
    }


    /*
     * Adds a property directly to the property collection. Note that this is VERY dangerous and
     * should only be used as a last resort!
     */
    IProperty addProperty( Object key, Object value, int pctype)
    {
        // This adds the property directly through add instead of setProperty.
        return propertyBag.add(key, value, pctype);
    }

    protected IInternalInfoStore getInternalStore()
        throws com.dranetor.sdk.exception.SDKException
    {
        return (IInternalInfoStore)InternalInfoStoreFactory.getFactory().makeOCCA(getSession().getAPSName(), getSession());
    }

    boolean isCopyNewObject (int copyCode)
    {
        return InfoObjectCollection.isCopyMode(copyCode);
    }

     // Internals

    com.dranetor.celib.properties.c newBagReader()
    {
        return new com.dranetor.enterprise.ocaframework.ad();
    }

    com.dranetor.celib.properties.q newBagWriter()
    {
        return new com.dranetor.enterprise.ocaframework.u();
    }

    /**
     * Example: an ID of 70000 gives the bytes 112, 17 and 1, lowest first, so the path is
     * "a_112/017/001/70000/". Each byte is padded to three digits.
     */
    private String buildStoragePath()
    {
        // Chop up the id into a relative URI: three zero-padded
        // base-256 digits of the id, then the id itself.
        StringBuffer pathname = new StringBuffer("a_");
        int id = getID();
        for (int i = 3; --i >= 0; ) {
            // The lowest byte is taken first, so the first directory varies fastest between
            // neighbouring IDs.
            int h = id % BYTE_RADIX; id /= BYTE_RADIX;
            pathname.append(
                h < 10 ? "00" : h < 100 ? "0" : "");
            pathname.append(h);
            pathname.append("/");
        }
        pathname.append(getID());
        pathname.append("/");
        return pathname.toString();
    }


    // Kind of the storage location of the input files
    private String getFilesKind()
    {
        return inputFilesName;
    }

    /**
     * Copies the original object's files when it is on the same cluster,
     * or downloads them when it is on another cluster.
     */
    private void copyFiles(IInfoObject originalObject) throws com.dranetor.sdk.exception.SDKException {

        // The original must be an InfoObject with a session.
        InfoObject boSrc = (InfoObject)originalObject;

        String srcCluster = boSrc.getSession().getClusterName();
        String targetCluster = getSession().getClusterName();

        // Cluster names are compared ignoring case. On one cluster the stored container is copied;
        // across clusters the bytes are downloaded.
        if (srcCluster.equalsIgnoreCase(targetCluster)) {
            this.copyFilesSameCluster(originalObject);
        } else {
            this.downloadFiles(originalObject);
        }
    }

    /**
     * Copy files belonging to the original object.
     */
    private void copyFilesSameCluster(IInfoObject originalObject) throws com.dranetor.sdk.exception.SDKException {
        // If the original object does not have files, we are through
        IProperty origFileProperty = originalObject.properties().getProperty( PropertyIDs.SI_FILES );
        // An original without a files bag leaves this object's files untouched.
        if ( origFileProperty == null )
            return;
        // If for some reason it is not a Files property, don't do anything
        if ( origFileProperty.getValue() instanceof com.dranetor.celib.properties.PropertyBag == false )
            return;

        IFiles origFiles = originalObject.getFiles();

        //
        // 1. Get the storage path for the original.
        //
        String origStoragePath = origFiles.getFRSPathURL();

        // Preprocess storagePath. Append a '/' if it is missing.
        if (origStoragePath.charAt(origStoragePath.length() -1) != '/')
            origStoragePath += '/';

        com.dranetor.celib.c.d origStoreURI = null;
        try {
            // The path is made to end in '/' before parsing. It is then reduced to its
            // storage-relative form and combined with this object's storage path.
            origStoreURI = new com.dranetor.celib.c.d(origStoragePath);
            // Now grab the storage relative path for later use appending the new location.
            origStoragePath = origStoreURI.case_();
        } catch (com.dranetor.celib.exception.d badEx) {
            // We will throw back out with a Java SDK exception.
            throw new SDKException.URIFormat(origStoragePath, badEx);
        }

        // Copy the file container to this object's storage path.
        this.files = (InfoObjectFiles)origFiles.copy(
            new com.dranetor.celib.c.d(origStoragePath, buildStoragePath()).toString());
        // The copied container's bag becomes SI_FILES in the main bag, and this.files holds its
        // wrapper.
        IProperties newFilesProps = this.files.properties();
        propertyBag.setProperty(PropertyIDs.SI_FILES, newFilesProps);
    }

    /**
     * Download file belonging to original object to files belong to this oject.
     */
    private void downloadFiles(IInfoObject originalObject) throws com.dranetor.sdk.exception.SDKException {
        // If the original object does not have files, we are through
        IProperty origFileProperty = originalObject.properties().getProperty( PropertyIDs.SI_FILES );
        if ( origFileProperty == null )
            return;
        // If for some reason it is not a Files property, don't do anything
        if ( origFileProperty.getValue() instanceof com.dranetor.celib.properties.PropertyBag == false )
            return;

        propertyBag.removeLocal(PropertyIDs.SI_FILES);
        // The local SI_FILES is removed first, so getFiles sees what remains in the bag.
        IFiles newFiles = getFiles();
        // The target is emptied first, so only the original's downloaded files remain.
        newFiles.clear();

        List docFiles = originalObject.getFiles();
        // add each file.
        for ( Iterator it = docFiles.iterator(); it.hasNext(); ) {
            IRemoteFile docFile = (IRemoteFile)it.next();
            // Each file is read fully into memory, with its size cast to int.
            byte[] buffer = new byte[(int)docFile.getSize()];
            docFile.download(buffer);
            // Each download is committed before its bytes are added as a new unique file.
            docFile.commit();

            newFiles.addUniqueFile(buffer);
        }
    }

    /**
     * Merge the files belonging to the original object into this object
     */
    private void mergeFiles(IInfoObject originalObject) throws com.dranetor.sdk.exception.SDKException {
        IProperty myFileProp = this.properties().getProperty( PropertyIDs.SI_FILES );
        // With no SI_FILES of its own, this object takes a plain copy of the original's files.
        if ( myFileProp == null ) {
            // We have no files, so this is a simple copy.
            // Its simpler than a merge
            this.copyFiles(originalObject);
            return;
        }

        IProperty otherFileProp = originalObject.properties().getProperty( PropertyIDs.SI_FILES );

        // Nothing is merged unless both SI_FILES values are property bags.
        if ( otherFileProp == null || otherFileProp.getValue() instanceof PropertyBag == false)
            return;

        // else ..
        if ( myFileProp.getValue() instanceof PropertyBag == false)
            return;

        // Both objects have files
        // Transfer over each of our files.
        List docFiles = originalObject.getFiles();

        IFiles files = this.getFiles();

        // add each file.
        int i = 0;
        // Files in the original replace this object's files slot by slot while both have one. The
        // rest of the original's files are appended. This object's surplus files beyond the
        // original's count are left in place.
        Iterator fileIterator = docFiles.iterator();

        // Update each file that existed in the original object
        while ( fileIterator.hasNext() && files.get(i) != null)
        {
            String sFile = toLocalFile(fileIterator.next());
            files.replaceUnique(i++, sFile, true);
        }

        // Add the remaining files
        while (fileIterator.hasNext()) {
            String sFile = toLocalFile(fileIterator.next());
            files.addUniqueFile(sFile, true);
        }
    }


    // Returns a local path for the file, writing it to a temporary file if needed.
    private String toLocalFile(Object remoteLocal) throws com.dranetor.sdk.exception.SDKException {
        String sFile = null;
        if (remoteLocal instanceof ILocalFile) {
            ILocalFile lFile = (ILocalFile)remoteLocal;
            try {
                // Some local files cannot give a path. In that case their stream is copied byte by
                // byte into a temp file.
                sFile = lFile.getLocalFile();
            } catch (UnsupportedOperationException ue) {
                java.io.OutputStream os = null;
                java.io.InputStream is = null;
                try {
                    is = lFile.getInputStream();
                    // Temp files are registered with FileCleaner so they are removed later. The
                    // returned path stays valid for the replace or add call that follows.
                    java.io.File f = java.io.File.createTempFile("crystal",".tmp");
                    com.dranetor.celib.io.FileCleaner.registerCleanupTarget(f.getAbsolutePath());
                    sFile = f.getCanonicalPath();
                    os = new java.io.BufferedOutputStream(new java.io.FileOutputStream(sFile));
                    int i = is.read();
                    while (i != -1) {
                        os.write(i);
                        i = is.read();
                    }
                    os.flush();
                } catch (java.io.IOException ie) {
                    throw new com.dranetor.sdk.exception.SDKException.Unexpected(ie);
                } finally {
                    // Close failures are ignored, so a read or write error is the only IOException
                    // reported.
                    if (os != null) {
                         try {
                            os.close();
                         } catch (java.io.IOException ie) {};
                    }

                    if (is != null) {
                         try {
                            is.close();
                         } catch (java.io.IOException ie) {};
                    }
                }
            }
        } else {
            // Its remote and therefore needs to be downloaded
            try {
                // A remote file is always downloaded to a new temp file, and the download is then
                // committed.
                java.io.File f = java.io.File.createTempFile("crystal",".tmp");
                com.dranetor.celib.io.FileCleaner.registerCleanupTarget(f.getAbsolutePath());
                sFile = f.getCanonicalPath();
                IRemoteFile remote = (IRemoteFile)remoteLocal;
                remote.download(sFile);
                remote.commit();
            } catch (java.io.IOException ie) {
                throw new com.dranetor.sdk.exception.SDKException.Unexpected(ie);
            }
        }

        return sFile;
    }

    /*
     * Get the files if any were loaded (don't create any if some are missing)
     */
    IFiles getLoadedFiles()
    {
        return files;
    }



    public String toString() {
        return new StringBuffer()
                       .append("(InfoObject")
                       .append(":main property bag=").append(propertyBag)
                       .append(",isNew=").append(newObject)
                       .append(",file objects=").append(files)
                       .append(",session=").append(session)
                       .append(")").toString();
    }

    ISecuritySession getSession()
    {
        return session;
    }

    boolean isNew()
    {
        return newObject;
    }

    /**
     * Set a new object type.  The object type is a composite property that holds both the FormType
     * and the IsInstance flag. This call affects both property and the non-property based call.
     * N.B. There is no synchronization on these property calls.
     * @param newObjType  new composite FormType and IsInstance.
     */
    void setObjType(int newObjType)
    {
        // The type is written only when it differs, and SI_OBTYPE is updated only if it is already
        // in the bag.
        if ( objType != newObjType )
        {
            objType = (short) newObjType;

            // refresh property based value
            // any property may be set as local, so this may be the local property
            // search must start at a beginning
            IProperty bp = findProperty(PropertyIDs.SI_OBTYPE);
            if ( bp != null )
            {
                bp.setValue( new Integer( newObjType ) );
            }
        }
    }


    /** Set the parent ID of this object. */
    public void setParentID( int parentID ) {
        // The bag is set first, and its listener refreshes parentId and clears 0x8000000. The
        // cache is then set explicitly.
        setProperty( PropertyIDs.SI_PARENTID, new Integer(parentID) );
        this.parentId = parentID;
    }


    /**
     * Get the corporate categories set which is a list of category objects.
     * @see com.dranetor.sdk.occa.infostore.ICategoryContent
     */
    protected Set getCorporateCategories() throws com.dranetor.sdk.exception.SDKException
    {
        // Each category set is built once, from the bag, with the new state the object has at
        // first use.
        if (corporateCategories == null) {
            corporateCategories = new CategorySet() {
            };
            ((CategorySet)corporateCategories).load(PropertyIDs.
                                             SI_CORPORATE_CATEGORIES,
                                             properties(), false, isNew());
        }
        return corporateCategories;
    }


    /**
     * Get the personal categories set which is a list of category objects.
     * @see ICategoryContent
     */
    protected Set getPersonalCategories() throws com.dranetor.sdk.exception.SDKException
    {
        if (personalCategories == null) {
            personalCategories = new CategorySet() {
            };
            ((CategorySet)personalCategories).load(PropertyIDs.
                                             SI_PERSONAL_CATEGORIES,
                                             properties(), false, isNew());
        }
        return personalCategories;
    }


    /** This cached flag indicates the max depth attempted for retrieving properties. */
    private int retrievedLevel;

    /**
     * New objects return at once, because there is nothing on the server to fetch.
     */
    public void retrievePropertySet(int level) throws SDKException {

        // Short-circuit
        if (newObject)
            return;

        // Only levels 1, 2, 4 and 7 are accepted. Any other value throws InvalidArg.
        if (level != 1 &&
            level != 7 &&
            level != 4 &&
            level != 2)
            throw new com.dranetor.sdk.exception.SDKException.InvalidArg(level);

        // Check to see if we have what they want.
        if (retrievedLevel >= level)
            return;

        StringBuffer query = new StringBuffer();
        query.append("SI_ID = ");
        query.append(getID());
        // Now do a new query using this ID.

        IInternalInfoStore infoStore = (IInternalInfoStore)InternalInfoStoreFactory.getFactory().makeOCCA(session.getAPSName(), session);

        // Make sure we always find the ID in a couple of collections.
        InfoObjectQuery searcher = new InfoObjectQuery(infoStore,
                "CI_INFOOBJECTS, CI_SYSTEMOBJECTS, CI_APPOBJECTS",
                    InfoObjectQuery.selectFor(level),
                query.toString());

        List l = searcher.execute();
        // The object must be found exactly once across the three tables. Zero results, or more
        // than one, throw ObjectNotFound with this object's CUID.
        if (l.size() != 1) {
            // The object may have been deleted.
            throw new SDKException.ObjectNotFound(getCUID());
        }

        // We have it, so copy the bag.
        InfoObject obj = (InfoObject)l.get(0);

        // The fetched object is packed and merged, so properties already here are combined with
        // the fetched ones rather than replaced.
        info_wire_ob3 fetchedProps =
            obj.pack(false);

        // Merge the new properties into the current bag.
        this.merge(fetchedProps);

        // Save the level so we don't bother checking further unless we need to.
        retrievedLevel = level;
    }

    /**
     * Runs a search for the parent of this object.
     */
    public IInfoObject getParent() throws SDKException
    {
        return getParent(1);
    }

    public IInfoObject getParent( int levelOfProps ) throws SDKException
    {
        // A parent ID of 0 is looked up as ID 4, the root folder.
        long myParentID = getParentID();

        // If we have a PID of 0, return ROOT folder whose ID is 4, so that the parent of
        // every root level object is root level folder.
        if (myParentID == 0)
            myParentID = 4;

        // Now do a new query using this ID.
        IInternalInfoStore infoStore = (IInternalInfoStore)InternalInfoStoreFactory.getFactory().makeOCCA(session.getAPSName(), session);

        // Make sure we probe through all system object tables
        InfoObjectQuery searcher = new InfoObjectQuery(infoStore,
                    "CI_INFOOBJECTS, CI_SYSTEMOBJECTS, CI_APPOBJECTS",
                        InfoObjectQuery.selectFor(levelOfProps),
                    new StringBuffer()
                        .append("SI_ID=")
                        .append(myParentID)
                        .toString()
                    );

        List f = searcher.execute();
        // The result is null unless the query returns exactly one object.
        return (f.size() == 1) ? (IInfoObject)f.get(0) : null;
    }

    /**
     * Save this infoobject
     * @throws SDKException
     */
    public void save() throws SDKException
    {
        // The object is saved by committing a one-element collection. The session must be set.
        IInternalInfoStore theStore = (IInternalInfoStore)InternalInfoStoreFactory.getFactory().makeOCCA(session.getAPSName(), session);
        IInfoObjects coll = theStore.newInfoObjectCollection();
        ((IInternalInfoObjects)coll).add(this);
        theStore.commit(coll);
    }

    public void deleteNow() throws SDKException
    {
        IInternalInfoStore theStore = (IInternalInfoStore)InternalInfoStoreFactory.getFactory().makeOCCA(session.getAPSName(), session);
        InfoObjectCollection coll = (InfoObjectCollection)theStore.newInfoObjectCollection();
        coll.add(this);
        // The object is added to the collection before it is marked for deletion there, and the
        // commit then performs the delete.
        coll.delete(this);
        theStore.commit(coll);
    }


    /**
     * Get the appropriate InfoObjectListener for the type.
     * @return InfoObjectListener - null if none exists for the type
     */
    public IInfoObjectEventListener getInfoObjectEventListener(int type)
    {
        // return appropriate listener
        if (type == 1)
            return copyListener;
        else if (type == 7)
            return sendableListener;
        else if (type == 2)
            return categoryListener;
        else
            return null;
    }

    /**
     * Gets the boolean flag indicating whether or not the object is considered to be marked for
     * reading.
     *
     * @return true if considered to be marked as read, else false.
     */
    public boolean isMarkedAsRead() throws com.dranetor.sdk.exception.SDKException
    {
        com.dranetor.celib.properties.PropertyBag bag = (com.dranetor.celib.properties.PropertyBag)properties();
        // The value is read as a boolean from the bag.
        return bag.getBoolean(PropertyIDs.SI_MARKED_AS_READ);
    }

    /**
     * Sets the mark for read flag.
     *
     * @param asRead
     *            true if considered marked for reading, else false
     */
    public void setMarkedAsRead(boolean asRead)
    {
        com.dranetor.celib.properties.PropertyBag bag = (com.dranetor.celib.properties.PropertyBag)properties();
        // This changes the bag, so the change listener marks the object dirty.
        bag.setProperty(PropertyIDs.SI_MARKED_AS_READ, asRead);
    }

}

// class InfoObject
