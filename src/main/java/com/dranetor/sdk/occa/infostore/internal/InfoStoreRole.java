/*
 * Models access roles as sets of right IDs and maps a chosen set of rights back to one of the
 * predefined roles in IRole.ALL_ROLES. findMatchingRole tests the selected and trusted RightSets
 * against each candidate role's toArray() and falls back to IRole.ADVANCED when none fits. Each
 * role's rights set is locked on the set itself while it is filled, counted or copied. Roles are
 * equal when their numeric IDs match, so copies made by makeRole stand in for the shared
 * instances.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IRightID;
import com.dranetor.sdk.occa.infostore.IRole;
import com.dranetor.sdk.occa.infostore.ISecurityRight;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class InfoStoreRole implements IRole, IPersistRole {
   private int roleId;
   private String descriptionId;
   private Set rights;
   private static final int[] rightIds = new int[]{536870977, 536870915, 536870920, 536870934, 64, 63};

   /**
    * Returns ADVANCED early unless hasExactlyTrustedRights is set, or right 63 is granted and
    * either right 64 is granted or inRemoteAdminPage is true. For example, with 63 granted, 64
    * absent and inRemoteAdminPage false, the result is ADVANCED without scanning any role.
    */
   static InfoStoreRole findMatchingRole(Map roles, RightSet selectedRights, RightSet trustedRights, boolean hasExactlyTrustedRights, boolean inRemoteAdminPage) {
      boolean inheritsFolders = true;
      ISecurityRight inheritFoldersRight = selectedRights.get(64);
      if (inheritFoldersRight != null && inheritFoldersRight.isGranted()) {
         inheritsFolders = false;
      }

      boolean inheritsGroups = true;
      ISecurityRight inheritGroupsRight = selectedRights.get(63);
      if (inheritGroupsRight != null && inheritGroupsRight.isGranted()) {
         inheritsGroups = false;
      }

      if (!hasExactlyTrustedRights && (inheritsGroups || inheritsFolders && !inRemoteAdminPage)) {
         return (InfoStoreRole)IRole.ADVANCED;
      } else {
         Iterator it = roles.values().iterator();

         while(true) {
            IRole role;
            IRightID[] roleRights;
            // Skips any role whose own rights, plus the 64 and 63 entries found in trustedRights,
            // already outnumber trustedRights, since such a role can never account for the set
            // exactly.
            do {
               if (!it.hasNext()) {
                  return (InfoStoreRole)IRole.ADVANCED;
               }

               role = (IRole)it.next();
               roleRights = role.toArray();
            } while(roleRights.length + (trustedRights.get(64) == null ? 0 : 1) + (trustedRights.get(63) == null ? 0 : 1) > trustedRights.size());

            int grantedCount = 0;
            int excludedCount = 0;
            if (trustedRights.get(64) != null) {
               ++excludedCount;
            }

            if (trustedRights.get(63) != null) {
               ++excludedCount;
            }

            for(int i = 0; i < roleRights.length; ++i) {
               IRightID roleRight = roleRights[i];
               ISecurityRight right = trustedRights.get(roleRight.getID());
               if (right != null && right.isGranted()) {
                  ++grantedCount;
                  // the 0x20000000 bit marks the owner variant of a right
                  if (!roleRight.isOwner() && trustedRights.get(roleRight.getID() | 0x20000000) != null) {
                     ++excludedCount;
                  }
               }
            }

            // A role matches only when all its rights are granted and the granted and excluded
            // entries together cover every trusted entry. For example, a role with two rights
            // against a trusted set holding both of them plus right 64 gives 2 + 1 = 3, which
            // equals the size, so that role is returned.
            if (grantedCount == roleRights.length && grantedCount + excludedCount == trustedRights.size()) {
               return (InfoStoreRole)role;
            }
         }
      }
   }

   /**
    * Accepts only IDs that belong to ALL_ROLES and returns a fresh role with no rights, which
    * still equals the predefined one by ID; an unknown ID throws IllegalArgumentException with the
    * ID as its message.
    */
   public static IRole makeRole(int roleId, String descriptionId) {
      IRole[] allRoles = IRole.ALL_ROLES;

      for(int i = 0; i < allRoles.length; ++i) {
         if (((InfoStoreRole)allRoles[i]).roleId == roleId) {
            return new InfoStoreRole(roleId, descriptionId, new int[0]);
         }
      }

      throw new IllegalArgumentException(Integer.toString(roleId));
   }

   /**
    * Returns the shared ALL_ROLES instance itself rather than a copy.
    */
   public static IRole getRole(int roleId) {
      IRole[] allRoles = IRole.ALL_ROLES;

      for(int i = 0; i < allRoles.length; ++i) {
         InfoStoreRole role = (InfoStoreRole)allRoles[i];
         if (role.roleId == roleId) {
            return role;
         }
      }

      throw new IllegalArgumentException(Integer.toString(roleId));
   }

   public InfoStoreRole(int roleId, String descriptionId, int[] rightIds) {
      this.roleId = roleId;
      this.descriptionId = descriptionId;
      this.rights = new HashSet(rightIds.length);
      this.loadRights(rightIds);
   }

   public int getID() {
      return this.roleId;
   }

   public String getDescriptionID() {
      return this.descriptionId;
   }

   /**
    * Wraps each int in a RightIdEntry, while addPluginRights stores the given IRightID objects as
    * they are.
    */
   private void loadRights(int[] rightIds) {
      synchronized(this.rights) {
         for(int i = 0; i < rightIds.length; ++i) {
            this.rights.add(new RightIdEntry(rightIds[i]));
         }

      }
   }

   public void addRights(int[] rightIds) {
      this.loadRights(rightIds);
   }

   public void addPluginRights(IRightID[] rightIds) {
      synchronized(this.rights) {
         this.rights.addAll(Arrays.asList(rightIds));
      }
   }

   /**
    * Falls back to the "unknown" resource text when the description ID has no entry for the
    * locale.
    */
   public String getDescription(Locale locale) {
      String output = InfoStoreResourceBundle.getString(this.descriptionId, locale);
      if (output == null) {
         output = InfoStoreResourceBundle.getString("unknown", locale);
      }

      return output;
   }

   /**
    * The lock covers only creating the iterator; walking it happens after the lock is released.
    */
   public Iterator rightsIterator() {
      synchronized(this.rights) {
         return this.rights.iterator();
      }
   }

   public int rightCount() {
      synchronized(this.rights) {
         return this.rights.size();
      }
   }

   public IRightID[] toArray() {
      synchronized(this.rights) {
         return (IRightID[])this.rights.toArray(new IRightID[this.rights.size()]);
      }
   }

   /**
    * Only roleId counts, matching hashCode, so the description and the rights play no part in
    * equality.
    */
   public boolean equals(Object rhs) {
      return rhs instanceof InfoStoreRole && ((InfoStoreRole)rhs).roleId == this.roleId;
   }

   public int hashCode() {
      return this.roleId;
   }

   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append('(');
      buf.append(this.roleId);
      buf.append(' ');
      buf.append(this.descriptionId);
      buf.append(' ');
      Iterator it = this.rights.iterator();

      while(it.hasNext()) {
         buf.append(it.next());
         buf.append(' ');
      }

      buf.append(')');
      return buf.toString();
   }
}
