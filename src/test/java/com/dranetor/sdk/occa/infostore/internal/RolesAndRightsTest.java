/*
 * Tests roles and rights: looking roles up and making them, reading explicit, inherited and limit
 * rights through object principals, and saving roles and inheritance flags. It also covers
 * removing principals and how findMatchingRole picks a role. The match helper offers only
 * NO_ACCESS, VIEW and FULL_CONTROL, so ADVANCED comes back whenever none of them fits.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IObjectPrincipal;
import com.dranetor.sdk.occa.infostore.IRightID;
import com.dranetor.sdk.occa.infostore.IRole;
import com.dranetor.sdk.occa.infostore.ISecurityInfo;
import com.dranetor.celib.properties.PropertyBag;
import org.junit.Test;

import java.util.HashMap;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class RolesAndRightsTest extends ServerTestBase {
    @Test
    public void looksUpAndMakesRoles() {
        IRole view = InfoStoreRole.getRole(1);
        assertSame(IRole.VIEW, view);
        assertEquals("View", view.getDescription(Locale.ENGLISH));
        assertEquals(new RightIdEntry(3), view.toArray()[0]);
        // A role made with an unknown text key starts empty and reads Unknown; two plain rights
        // plus one plug-in right give a count of 3, and role number 99 is refused.
        InfoStoreRole made = (InfoStoreRole)InfoStoreRole.makeRole(2, "no.such.text");
        assertEquals(0, made.rightCount());
        assertEquals("Unknown", made.getDescription(Locale.ENGLISH));
        made.addRights(new int[] {3, 61});
        made.addPluginRights(new IRightID[] {new RightIdEntry(0x20000003)});
        assertEquals(3, made.rightCount());
        try {
            InfoStoreRole.makeRole(99, "x");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    private ISecurityInfo security(int id) throws Exception {
        return query(store, id, 1).getSecurityInfo();
    }

    /** The principal on the object, loaded through getRole. */
    private IObjectPrincipal loaded(int id, int principal) throws Exception {
        IObjectPrincipal p = security(id).getObjectPrincipal(principal);
        // Called only for its side effect, so that later reads such as getLimits see loaded data.
        p.getRole();
        return p;
    }

    private InfoObject withRole(int id, int principal, IRole role) throws Exception {
        InfoObject obj = (InfoObject)query(store, id, 1);
        obj.getSecurityInfo().getObjectPrincipal(principal).setRole(role);
        return obj;
    }

    @Test
    public void showsExplicitLimitedAndInheritedRights() throws Exception {
        IObjectPrincipal guest = security(23).getObjectPrincipal(12);
        assertEquals("Guest", guest.getName());
        assertSame(IRole.VIEW, guest.getRole());
        assertTrue(guest.isInherited());
        // Guest on 23 has no explicit rights, takes VIEW by inheritance and has limit 1001 set to
        // 5.
        assertEquals(0, guest.getRights().size());
        assertTrue(guest.getInheritedRights().get(3).isGranted());
        assertEquals(5, guest.getLimits().get(1001).getValue());
        assertSame(IRole.FULL_CONTROL, security(23).getObjectPrincipal(11).getRole());
        // no limit on 24 itself: the second load takes the folder's
        assertEquals(5, loaded(24, 12).getLimits().get(1001).getValue());
    }

    @Test
    public void givesARoleAndSavesIt() throws Exception {
        // An explicit role ends inheritance for that principal and turns both advanced inherit
        // flags off, as read back after the save.
        withRole(24, 12, IRole.FULL_CONTROL).save();

        IObjectPrincipal again = security(24).getObjectPrincipal(12);
        assertFalse(again.isAdvancedInheritFolders());
        assertFalse(again.isAdvancedInheritGroups());
        assertSame(IRole.FULL_CONTROL, again.getRole());
        assertFalse(again.isInherited());
        assertTrue(again.getRights().get(61).isGranted());
    }

    @Test
    public void stopsAndRestoresInheritance() throws Exception {
        assertTrue(loaded(24, 12).getInheritedRights().get(3).isGranted());
        // Turns off folder inheritance in the first pass and group inheritance in the second; each
        // time the inherited right 3 disappears, then returns once both flags are true again.
        for (int kind = 0; kind < 2; kind++) {
            InfoObject obj = (InfoObject)query(store, 24, 1);
            IObjectPrincipal guest = obj.getSecurityInfo().getObjectPrincipal(12);
            if (kind == 0)
                guest.setAdvancedInheritFolders(false);
            else
                guest.setAdvancedInheritGroups(false);
            obj.save();
            assertNull(loaded(24, 12).getInheritedRights().get(3));

            obj = (InfoObject)query(store, 24, 1);
            guest = obj.getSecurityInfo().getObjectPrincipal(12);
            guest.setAdvancedInheritFolders(true);
            guest.setAdvancedInheritGroups(true);
            obj.save();
            assertTrue(loaded(24, 12).getInheritedRights().get(3).isGranted());
        }
    }

    @Test
    public void removesExplicitRights() throws Exception {
        withRole(23, 12, IRole.FULL_CONTROL).save();
        InfoObject obj = (InfoObject)query(store, 23, 1);
        obj.getSecurityInfo().removeObjectPrincipal(12);
        obj.save();
        // After the removal, the bag read with flag 0x01 is empty and Guest falls back to the
        // inherited VIEW role.
        assertEquals(0, ((PropertyBag)new RightsAdmin(session).getRights(23, 12, "", 0x01)).size());
        IObjectPrincipal guest = security(23).getObjectPrincipal(12);
        assertSame(IRole.VIEW, guest.getRole());
        assertTrue(guest.isInherited());
    }

    /**
     * Builds a set with a null first argument and no plug-in rights, adding the granted IDs before
     * the denied ones.
     */
    private static RightSet set(int[] granted, int[] denied) {
        RightSet set = new RightSet(null, new IRightID[0]);
        for (int i = 0; i < granted.length; i++)
            set.add(granted[i]).setGranted(true);
        for (int i = 0; i < denied.length; i++)
            set.add(denied[i]).setGranted(false);
        return set;
    }

    private static RightSet set(int[] granted) {
        return set(granted, new int[0]);
    }

    private static IRole match(RightSet selected, RightSet trusted, boolean exact, boolean remote) {
        HashMap roles = new HashMap();
        roles.put(IRole.NO_ACCESS, IRole.NO_ACCESS);
        roles.put(IRole.VIEW, IRole.VIEW);
        roles.put(IRole.FULL_CONTROL, IRole.FULL_CONTROL);
        return InfoStoreRole.findMatchingRole(roles, selected, trusted, exact, remote);
    }

    @Test
    public void matchesExactTrustedRights() {
        RightSet none = set(new int[0]);
        // With nothing selected and exact matching, {3} gives VIEW and the six-right set gives
        // FULL_CONTROL, while a set that only denies 3 gives ADVANCED.
        assertSame(IRole.VIEW, match(none, set(new int[] {3}), true, false));
        assertSame(IRole.FULL_CONTROL, match(none, set(new int[] {3, 6, 8, 22, 61, 65}), true, false));
        assertSame(IRole.ADVANCED, match(none, set(new int[0], new int[] {3}), true, false));
    }

    @Test
    public void matchesOnlyWith63And64OrTheRemotePage() {
        RightSet trusted = set(new int[] {3, 63, 64});
        // Selecting 63 gives VIEW when the remote switch is on or 64 is also selected; 64 with
        // remote on, or 63 alone with it off, gives ADVANCED.
        assertSame(IRole.ADVANCED, match(set(new int[] {3, 64}), trusted, false, true));
        assertSame(IRole.ADVANCED, match(set(new int[] {3, 63}), trusted, false, false));
        assertSame(IRole.VIEW, match(set(new int[] {3, 63}), trusted, false, true));
        assertSame(IRole.VIEW, match(set(new int[] {3, 63, 64}), trusted, false, false));
    }

    @Test
    public void leavesOwnerVariantsOutOfTheCount() {
        // Trusted {3, 0x20000003, 64} still matches VIEW, but swapping in 0x20000061 gives
        // ADVANCED.
        assertSame(IRole.VIEW, match(set(new int[0]), set(new int[] {3, 0x20000003, 64}), true, false));
        assertSame(IRole.ADVANCED, match(set(new int[0]), set(new int[] {3, 0x20000061, 64}), true, false));
    }

    @Test
    public void skipsARoleWithMoreRightsThanTheSet() {
        // With exact matching, {3, 6} fits none of the three roles and gives ADVANCED, while {63,
        // 64} gives NO_ACCESS.
        assertSame(IRole.ADVANCED, match(set(new int[0]), set(new int[] {3, 6}), true, false));
        assertSame(IRole.NO_ACCESS, match(set(new int[0]), set(new int[] {63, 64}), true, false));
    }

    @Test
    public void savesRemovalsRecordedWithoutAnEntry() throws Exception {
        RightsAdmin admin = new RightsAdmin(session);
        set(new int[] {8}).saveRights(admin, 24, 12, "");
        assertEquals(Boolean.TRUE, admin.getRights(24, 12, "", 0x01).getProperty(new Integer(8)).getValue());
        RightSet fresh = set(new int[0]);
        // Removing 8 from a set that never held it still records the removal, and saving that set
        // clears the explicit right 8 stored above.
        fresh.remove(8);
        fresh.saveRights(admin, 24, 12, "");
        assertEquals(0, ((PropertyBag)admin.getRights(24, 12, "", 0x01)).size());
    }
}
