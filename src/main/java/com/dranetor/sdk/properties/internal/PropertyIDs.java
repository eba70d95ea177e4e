/*
 * Declares each shared property ID as a boxed Integer constant, and resolves a constant's field
 * name to its ID by reflection. The named IDs start at 0x10001 and rise, with a gap between
 * SI_CATEGORY_CONTENT and SESSIONID.
 */
package com.dranetor.sdk.properties.internal;

/**
 * The IDs of the properties that the SDK and the server share. They lie well above the item
 * numbers (1..SI_TOTAL) of the lists held in a bag.
 */
public class PropertyIDs
{
    /**
     * new Integer makes each constant a separate object, so IDs must be compared with equals, not
     * ==; for example, SI_ID equals 65537.
     */
    public static final Integer SI_ID = new Integer(0x10001);
    public static final Integer SI_NAME = new Integer(0x10002);
    public static final Integer SI_PARENTID = new Integer(0x10003);
    public static final Integer SI_OBTYPE = new Integer(0x10004);
    public static final Integer SI_GUID = new Integer(0x10005);
    public static final Integer SI_CUID = new Integer(0x10006);
    public static final Integer SI_RUID = new Integer(0x10007);
    public static final Integer SI_PARENT_CUID = new Integer(0x10008);
    public static final Integer SI_DESCRIPTION = new Integer(0x10009);
    public static final Integer SI_KEYWORD = new Integer(0x1000a);
    public static final Integer SI_OWNERID = new Integer(0x1000b);
    public static final Integer SI_OWNER = new Integer(0x1000c);
    public static final Integer SI_KIND = new Integer(0x1000d);
    public static final Integer SI_PROGID = new Integer(0x1000e);
    public static final Integer SI_FILES = new Integer(0x1000f);
    public static final Integer SI_CORPORATE_CATEGORIES = new Integer(0x10010);
    public static final Integer SI_PERSONAL_CATEGORIES = new Integer(0x10011);
    public static final Integer SI_ADM_ADD_SI_CATEGORIES = new Integer(0x10012);
    public static final Integer SI_ADM_DEL_SI_CATEGORIES = new Integer(0x10013);
    public static final Integer SI_SENDABLE = new Integer(0x10014);
    public static final Integer SI_MARKED_AS_READ = new Integer(0x10015);
    /**
     * A list bag holds its item count under SI_TOTAL (0x10016), and its items are numbered 1
     * through that count, far below the first named ID.
     */
    public static final Integer SI_TOTAL = new Integer(0x10016);
    public static final Integer SI_PATH = new Integer(0x10017);
    public static final Integer SI_CATEGORY_CONTENT = new Integer(0x10018);
    public static final Integer SESSIONID = new Integer(0x10020);
    public static final Integer USERID = new Integer(0x10021);
    public static final Integer SI_FAILOVER_TOKEN = new Integer(0x10022);
    public static final Integer SI_SERVER_LOGON_SESSION = new Integer(0x10023);
    public static final Integer SI_SERVER_VERSION = new Integer(0x10024);
    public static final Integer SI_AUTH_DIGEST = new Integer(0x10025);

    /**
     * Looks a property name up; null when there is no such property.
     */
    public static Integer nameToID(String name)
    {
        try
        {
            // getField finds only public fields, and a static field's get ignores its argument,
            // hence null; "SI_NAME" gives 0x10002.
            return (Integer)PropertyIDs.class.getField(name).get(null);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
