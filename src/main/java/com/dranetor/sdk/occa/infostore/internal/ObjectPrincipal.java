/*
 * Holds one principal's rights and limits on an object, fills them from a cache or a rights admin,
 * works out its role and inheritance flags, and writes explicit rights and limits back. The
 * constructor only builds empty sets. Either preload then applyPrincipal, or loadRights, fills
 * them; both move special rights 64 and 63 out of the rights set into their own fields. getRole
 * may call the injected loader lazily. setRole and the setAdvanced methods change the in-memory
 * state. saveRights puts the two special rights back into the rights set just before saving it
 * with the limits.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.celib.trace.Logger;
import com.dranetor.celib.trace.LoggerFactory;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.SDKRuntimeException;
import com.dranetor.sdk.occa.infostore.IObjectPrincipal;
import com.dranetor.sdk.occa.infostore.IRightID;
import com.dranetor.sdk.occa.infostore.IRole;
import com.dranetor.sdk.occa.infostore.ISecurityLimit;
import com.dranetor.sdk.occa.infostore.ISecurityLimits;
import com.dranetor.sdk.occa.infostore.ISecurityRight;
import com.dranetor.sdk.occa.infostore.ISecurityRights;
import com.dranetor.sdk.occa.security.internal.ICacheControllerAdmin;
import com.dranetor.sdk.occa.security.internal.IPrincipal;
import com.dranetor.sdk.occa.security.internal.IRightsAdmin;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;

import java.util.HashMap;
import java.util.Iterator;

/**
 * After loadRights or applyPrincipal, rights 64 and 63 live only in inheritFoldersRight and
 * inheritGroupsRight, so getRights never returns them; saveRights puts them back into rights (or
 * removes them) right before saving.
 */
class ObjectPrincipal implements IObjectPrincipal
{
    /** the CE tracing facility */
	private static final Logger log=LoggerFactory.getLogger("com.dranetor.sdk.occa.infostore.internal.ObjectPrincipal");
	private int principalId;
    private String name;
    /**
     * Explicit rights of this principal; setRole replaces this object, so a set obtained earlier
     * from getRights no longer reflects later role changes.
     */
    private RightSet rights;
  
    /**
     * Read for principal ID 0 and only when apsVersion is above 1100; only its right 64 is
     * consulted, to decide inheritGlobalRights in loadRights.
     */
    private RightSet globalRights;
    private RightSet folderRights;
    /**
     * Loaded with all five flags 0x01 to 0x10 in loadRights; when the principal is inherited it is
     * copied into inheritedRights.
     */
    private RightSet groupRights;
    private RightSet inheritedRights;
    
    private LimitSet limits;
    /**
     * Set true only by loadRights when no explicit rights exist; setInherited can only clear it,
     * and setRole clears it.
     */
    private boolean inherited;
    private InfoStoreRole role;
    
    //these are the complete set of right/limitids that this class can support
    private IRightID[] rightIds;
    private IRightID[] limitIds;

    /**
     * Keyed by role; setRole uses it for both the incoming role and the resolved role, and
     * findMatchingRole uses it to pick the role after loading.
     */
    private HashMap roleMap;
    // special right 64
    private ISecurityRight inheritFoldersRight = null;
    // special right 63
    private ISecurityRight inheritGroupsRight = null;
    
    /**
     * Set only by loadRights, from the pruned set sizes, and never reset; read by
     * getAttributesSet.
     */
    private boolean rightsSet = false;
    private boolean limitsSet = false;
    private ISecuritySession session;
    // loads the rights on demand in getRole
    private ObjectPrincipal.RightsLoader loader;
    /**
     * True after applyPrincipal or loadRights; while false, saveRights prunes values that were
     * never set before saving.
     */
    private boolean loaded;
    /**
     * Compared against 1100 to decide whether globalRights is preloaded and loaded at all.
     */
    private int apsVersion;

    /**
     * Each RightSet is a separate instance over the same rightIds, so the sets share IDs but not
     * entries; no rights are read here.
     */
    public ObjectPrincipal(
        int principalId,
        String name,
        IRightID[] rightIds,
        IRightID[] limitIds,
        HashMap roleMap,
        ISecuritySession session,
        ObjectPrincipal.RightsLoader loader )
    {
        this.principalId = principalId;
        this.name = name;
        this.session = session;
        
        this.rights = new RightSet( this.session, rightIds );
        this.globalRights = new RightSet( this.session, rightIds );
        this.folderRights = new RightSet( this.session, rightIds );
        this.limits = new LimitSet( this.session, limitIds );
        this.groupRights = new RightSet( this.session, rightIds );
        this.inheritedRights = new RightSet( this.session, rightIds );
        
        this.rightIds = rightIds;
        this.limitIds = limitIds;
        
        this.roleMap = roleMap;
        this.loader = loader;
        this.loaded = false;
        
        try
        {
            // On failure the fallback 1150 is above the 1100 threshold, so global rights are still
            // handled in preload and loadRights.
            this.apsVersion = this.session.getAPSVersion();
        }
        catch (SDKException ignored) {
            // default to 11.5
            this.apsVersion = 1150;
        }
    }

    /*package*/ interface RightsLoader
    {
    	/**
    	 * Called from getRole only while role is still null; an SDKException it throws is logged
    	 * there and getRole returns null.
    	 */
    	void load( ObjectPrincipal principal ) throws SDKException;   
    }
    
    /**
     * @see IObjectPrincipal#getID()
     */
    public int getID()
    {
        return this.principalId;
    }

    /**
     * @see IObjectPrincipal#isInherited()
     */
    public boolean isInherited()
    {
        return this.inherited;
    }

    /**
     * @see IObjectPrincipal#setInherited(boolean)
     */
    public void setInherited( boolean b )
    {
        // Setting the current value is a no-op, including setting true on an already inherited
        // principal.
        if ( this.inherited == b )
        {
            return;
        }
        
        // Only true to false is allowed; turning inheritance on from outside throws, since only
        // loadRights can establish it.
        if ( this.inherited == false && b == true )
        {
            throw new SDKRuntimeException.SetInherited();
        }
        
        this.inherited = false;
    }

    /**
     * @see IObjectPrincipal#getName()
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * @see IObjectPrincipal#getRights()
     */
	public ISecurityRights getRights()
	{
		return this.rights;
	}

    /**
     * @see IObjectPrincipal#getRole()
     */
    public IRole getRole()
    {
        // The loader runs only while role is null; if loading fails or leaves role null, null is
        // returned and the next call tries again.
        if( this.role == null && loader != null)
        {
            try
            {
                loader.load( this );
            }
            catch (SDKException e)
            {
                log.warn("(getRole:167): exception being thrown when loading rights",e);
            }
            
        }
        
        return this.role;
    }

    /**
     * @see IObjectPrincipal#setRole(IRole)
     */
    public void setRole(IRole role)
    {
        //look up the object for the equivalent role
        this.role = (InfoStoreRole)this.roleMap.get(role);
       
        //no such role
        if (this.role == null)
        {
            //default to advanced
            this.role = (InfoStoreRole)IRole.ADVANCED;
            // A role missing from roleMap falls back to ADVANCED with an empty rights set; unlike
            // the other branch, the two special rights are left as they were.
            this.inherited = false;
            this.rights = new RightSet( this.session,this.rightIds );
        }
        else
        {
        	// First scenario, this was previously an inherited right
        	if (this.inherited)
        	{
        		// Leaving inheritance: start from an empty set and grant every right of the role.
        		this.inherited = false;
                this.rights = new RightSet(this.session,this.rightIds );
                IRightID[] rightIDs = ((IRole)this.roleMap.get(this.role)).toArray();
                
                for (int i=0;i<rightIDs.length;i++)
                {
                    IRightID rightID = rightIDs[i];
                    this.rights.add( rightID.getID() ).setGranted(true);
                }
            }
        	else
        	{
        		// build a new rightset granting the role's rights, removing them from the
        		// current rights first
        		RightSet rs = new RightSet(this.session,this.rightIds);
                // Example: current rights {A,B,C}, role {A,B}. A and B are removed from rights and
                // added granted to rs, leaving {C} in rights; the next loop removes C from rs,
                // where it is absent, so the result holds only granted A and B.
                IRightID[] rightIDs = ((IRole)this.roleMap.get(this.role)).toArray();
                for (int i=0;i<rightIDs.length;i++)
                {
                    IRightID rightID = rightIDs[i];
                    if ( this.rights.get(rightID.getID()) != null )
                    {
                    	this.rights.remove(rightID.getID());
                    }
                    rs.add( rightID.getID() ).setGranted(true);
                }
                // drop every right still left in the current rights from the new rightset
                for(Iterator iter=this.rights.iterator(); iter.hasNext();)
                {
                	AbstractRight r = (AbstractRight)iter.next();
                	rs.remove(r.getID());
                }
                this.rights = rs;
        		
        	}
        	
        	// we mark the 2 special rights to be explicitly set
            if ( this.inheritFoldersRight == null )
            {
                // Both special rights are created if needed and granted, which makes
                // isAdvancedInheritFolders and isAdvancedInheritGroups return false after any role
                // from the map is set.
                this.inheritFoldersRight = new RightSet.SpecialRight(64, null, null);
            }
            this.inheritFoldersRight.setGranted( true );

            if ( this.inheritGroupsRight == null )
            {
                this.inheritGroupsRight = new RightSet.SpecialRight(63, null, null);
            }
            this.inheritGroupsRight.setGranted( true );
        }
    }
    
    /**
     * @see IObjectPrincipal#getInheritedRights()
     */
    public ISecurityRights getInheritedRights()
    {
    	return this.inheritedRights;
    }
    
    /**
     * @see IObjectPrincipal#isAdvancedInheritGroups()
     */
    public boolean isAdvancedInheritGroups()
    {
        // True when right 63 is absent or not granted; clearing it to null is how
        // setAdvancedInheritGroups(true) gets this result.
        return this.inheritGroupsRight == null || this.inheritGroupsRight.isGranted() == false;
    }

    /**
     * @see IObjectPrincipal#setAdvancedInheritGroups(boolean)
     */
    public void setAdvancedInheritGroups( boolean b )
    {
        // if this is inheritting on the role, don't do anything
        if (this.inherited)
        {
            return;
        }
        // True drops the field to null rather than ungranting it, so saveRights later removes 63
        // from rights; false creates and grants it, the same state setRole leaves.
        if ( b )
        {
            if ( this.inheritGroupsRight != null )
            {
                this.inheritGroupsRight = null;
            }
        }
        else
        {
            if ( this.inheritGroupsRight == null )
            {
                this.inheritGroupsRight = new RightSet.SpecialRight(63, null, null);
            }
            this.inheritGroupsRight.setGranted( true );
        }        
    }

    /**
     * @see IObjectPrincipal#isAdvancedInheritFolders()
     */
    public boolean isAdvancedInheritFolders()
    {
        return this.inheritFoldersRight == null || this.inheritFoldersRight.isGranted() == false;
    }

    /**
     * @see IObjectPrincipal#setAdvancedInheritFolders(boolean)
     */
    public void setAdvancedInheritFolders( boolean b )
    {
        // if this is inheritting on the role, don't do anything
        if (this.inherited)
        {
            return;
        }

        // Same handling as setAdvancedInheritGroups, for right 64.
        if ( b )
        {
            if ( this.inheritFoldersRight != null )
            {
                this.inheritFoldersRight = null;
            }
        }
        else
        {
            if ( this.inheritFoldersRight == null )
            {
                this.inheritFoldersRight = new RightSet.SpecialRight(64, null, null);
            }
            this.inheritFoldersRight.setGranted( true );
        }
    }
    
    /**
     * @see IObjectPrincipal#getAttributesSet()
     */
    public int getAttributesSet()
    {
        // Bit 1 marks rights, bit 2 marks limits; with both set the result is 1 | 2 = 3, with only
        // limits set it is 2.
        return ( this.rightsSet ? 1 : 0 ) |
               ( this.limitsSet ? 2 : 0 );
    }
    
    /**
     * @see IObjectPrincipal#getLimits()
     */
    public ISecurityLimits getLimits()
    {
        return this.limits;
    }
    
    /**
     * @see Object#toString()
     */
    public String toString()
    {
        // Produces text such as "(name 12)".
        StringBuffer sb = new StringBuffer();
        sb.append( '(' );
        sb.append( this.name );
        sb.append( ' ' );
        sb.append( this.principalId );
        sb.append( ')' );
        return sb.toString();
    }

    public void preload(ICacheControllerAdmin cache, int pid, String projectionSet) throws SDKException
    {
        // Each right ID must be registered in every set before preloading, so the cache fill has
        // entries to populate; globalRights gets only special right 64.
        for (int rightIDIndex=0; rightIDIndex<this.rightIds.length; rightIDIndex++)
        {
            IRightID rightId = this.rightIds[rightIDIndex];

            // register an entry for this right before the rights are pre-loaded
            this.rights.prepareRight( rightId.getID() );
            this.folderRights.prepareRight( rightId.getID() );
            this.groupRights.prepareRight( rightId.getID() );
            this.inheritedRights.prepareRight( rightId.getID() );
        }
        
        //prime the 2 special rights
        this.rights.prepareSpecialRight( 64 );
        this.rights.prepareSpecialRight( 63 );
        
        // With the 1150 fallback this branch always runs when getAPSVersion failed.
        if (this.apsVersion > 1100)
        {
            this.globalRights.prepareSpecialRight( 64 );
        }
        
        this.folderRights.prepareSpecialRight( 64 );
        this.folderRights.prepareSpecialRight( 63 );
        
        this.groupRights.prepareSpecialRight( 64 );
        this.groupRights.prepareSpecialRight( 63 );                            

        for (int i=0; i<this.limitIds.length; i++)
        {
            IRightID limitId = this.limitIds[i];
            this.limits.prepareLimit( limitId.getID() );
        }

        // Every set is preloaded for this principal except globalRights, which uses principal 0;
        // inheritedRights is registered above but not preloaded here.
        this.rights.preloadRights(cache, pid, this.principalId, projectionSet);
        
        if (this.apsVersion > 1100)
        {
            // 0 is the global object
            this.globalRights.preloadRights(cache, pid, 0, projectionSet);
        }
        this.folderRights.preloadRights(cache, pid, this.principalId, projectionSet);
        this.groupRights.preloadRights(cache,  pid, this.principalId, projectionSet);
        this.limits.preloadRights(cache, pid, this.principalId, projectionSet);
    }
    
    public void applyPrincipal(IPrincipal principal) throws SDKException
    {
        // Explicit rights and limits are copied in; a null array from the principal is skipped
        // rather than treated as an error.
        ISecurityRight[] rights = principal.getExplicitRights();
        if (rights != null)
        {
            for (int i=0; i<rights.length; i++)
            {
                ISecurityRight right = rights[i];
                this.rights.addRight( right );
            }
        }
        ISecurityLimit[] limits = principal.getExplicitLimits();
        if(limits != null)
        {
            for (int i=0; i<limits.length; i++)
            {
                ISecurityLimit limit = limits[i];
                this.limits.addLimit( limit );
            }            
        }
        //copy the special 2 inherit right over
        this.inheritFoldersRight = this.rights.get( 64 );
        this.inheritGroupsRight  = this.rights.get( 63 );
        //now don't return the 2 inherit right anymore, move them into class members
        this.rights.    remove( 64 );
        this.rights.    remove( 63 );
       
        // Marks the sets as filled, so saveRights keeps values that were not set in memory.
        this.loaded = true;
    }


    public void loadRights(IRightsAdmin rightsAdmin, int pid, String projectionSet) throws SDKException
    {
        //first get the global right
        if (this.apsVersion > 1100)
        {
            // ID = 0
            this.globalRights.loadRights(rightsAdmin, pid, 0, projectionSet, 0x01);
        }
       
        // Rights must be loaded first because the special rights and existing() count read next
        // come from this set.
        this.rights.loadRights(rightsAdmin, pid, principalId, projectionSet, 0x01);
        this.inheritFoldersRight = this.rights.get(64);
        boolean inheritFolders = (this.inheritFoldersRight == null || this.inheritFoldersRight.isGranted() == false);
        
        boolean inheritGlobalRights = true;
        if (this.apsVersion > 1100)
        {
            ISecurityRight r = this.globalRights.get(64);
            inheritGlobalRights = r == null || r.isGranted() == false;
        }
        
        // Folders are inherited only if neither the principal's nor the global right 64 is
        // granted; e.g. principal 64 ungranted but global 64 granted gives false.
        inheritFolders = inheritFolders && inheritGlobalRights;
        
        
        this.inheritGroupsRight = this.rights.get(63);
        boolean inheritGroups = (this.inheritGroupsRight == null || this.inheritGroupsRight.isGranted() == false);

        // no explicit rights: the principal inherits
        if ( this.rights.existing() == 0 )
        {
            // Only read when no explicit rights were found, which is also the only place inherited
            // becomes true.
            this.folderRights.loadRights(rightsAdmin, pid, principalId, projectionSet, 0x02);

            this.inherited = true;
        }
        
        this.limits.loadRights(rightsAdmin, pid, principalId, projectionSet, 0x01);
        // When the 0x01 load finds no limits, a second load with 0x02 fills them instead.
        if (this.limits.existing()==0)
        {
            this.limits.loadRights(rightsAdmin, pid, principalId, projectionSet, 0x02);
        }
        
        this.groupRights.loadRights(rightsAdmin, pid, principalId, projectionSet, 0x01 | 0x02 | 0x04 | 0x08 | 0x10);

        // Inherited copies groupRights; otherwise the mask follows the flags: both give
        // 0x02|0x04|0x08, folders only 0x02, groups only 0x04, neither loads nothing.
        if (this.inherited)
        {
        	this.inheritedRights.copy(this.groupRights);
        }
        else if (inheritFolders && inheritGroups)
        {
        	this.inheritedRights.loadRights (rightsAdmin, pid, principalId, projectionSet, 0x02 | 0x04 | 0x08 );
        } 
        else if (inheritFolders)
        {
    		this.inheritedRights.loadRights (rightsAdmin, pid, principalId, projectionSet, 0x02  );
         } 
        else if (inheritGroups)
        { 
    		this.inheritedRights.loadRights (rightsAdmin, pid, principalId, projectionSet, 0x04   );
       }
        
        // Entries registered but not found are pruned before sizes are measured, so rightsSet and
        // limitsSet reflect only real values.
        this.rights.removeNonExistent();
        this.folderRights.removeNonExistent();
        this.groupRights.removeNonExistent();
        this.limits.removeNonExistent();
        this.inheritedRights.removeNonExistent();
        
        if(this.rights.size() != 0 || this.folderRights.size() != 0)
            this.rightsSet = true;
        if(this.limits.size() != 0)
            this.limitsSet = true;
        
        // determine the role
        this.role = InfoStoreRole.findMatchingRole( this.roleMap, this.rights, this.groupRights, this.inherited, inheritGlobalRights );

        // the 2 special rights are kept in their own members, not in the rightsets
        this.rights.remove( 64 );
        // Removal comes after findMatchingRole, so role matching still sees rights 63 and 64 in
        // the set.
        this.rights.remove( 63 );

        this.inheritedRights.remove( 64 );
        this.inheritedRights.remove( 63 );
        
        this.loaded = true;
    }

    public void saveRights(IRightsAdmin rightsAdmin, int pid, String projectionSet) throws SDKException
    {
        //add the special value as well
        {
            //add the property value if present
            if (this.inheritFoldersRight != null)
            {
                // A null field removes the right instead, so a cleared special right is dropped on
                // save rather than kept.
                this.rights.setRight( (AbstractRight)this.inheritFoldersRight  );
            }
            else
            {
                this.rights.remove( 64 );
            }
            if (this.inheritGroupsRight != null)
            {
                this.rights.setRight( (AbstractRight)this.inheritGroupsRight );                    
            }
            else
            {
                this.rights.remove( 63 );
            }
            //end adding property value
        }
        
        if (!this.loaded)
        {
            // When neither loadRights nor applyPrincipal has run, entries that were never set are
            // pruned before saving.
            this.rights.removeAllNotSetKnownValues();
            this.limits.removeAllNotSetKnownValues();
        }
        
        // Only explicit rights and limits are written; the global, folder, group and inherited
        // sets are read-only here.
        this.rights.saveRights    ( rightsAdmin, pid, this.principalId, projectionSet );
        this.limits.saveRights    ( rightsAdmin, pid, this.principalId, projectionSet );
    }

    /**
     * Clears values in rights and limits and nulls both special rights, so a later saveRights
     * removes 63 and 64; role and inherited are left unchanged.
     */
    void clearRights()
    {
        this.rights.  removeAllValues();
        this.limits.  removeAllValues();
        
        this.inheritFoldersRight = null;
        this.inheritGroupsRight = null;
    }

}
