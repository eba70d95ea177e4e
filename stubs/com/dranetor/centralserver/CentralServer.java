// Stand-in for the central server: one server in the same process, with a "Logon" and an
// "InfoStore" service, its objects kept as property bags and its file repository in a folder of
// its own. It is started with a name, a cluster and a seed file (seed.txt beside it shows the
// format) and can be stopped.
package com.dranetor.centralserver;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.PackedInput;
import com.dranetor.enterprise.ocaframework.u;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStoreOperations;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.info_wire_ob3;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAs.LogonEx3Operations;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.message_id;
import com.dranetor.enterprise.ocaframework.idl.OCA.message_union;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.thirdparty.org.omg.CORBA.StringHolder;
import com.dranetor.thirdparty.org.omg.CORBA.SystemException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CentralServer {
    private static final List running = new ArrayList();
    private static final String DIGEST = "SHA-256";
    private static final String[] TABLES = {"CI_INFOOBJECTS", "CI_SYSTEMOBJECTS", "CI_APPOBJECTS"};

    private final String name;
    private final String cluster;
    private volatile boolean stopped;
    private int version;
    private int nextId = 1000;
    private final Map tables = new HashMap();
    private final Map kinds = new LinkedHashMap();       // kind name -> plugin bag
    private final Map userIds = new HashMap();           // user name -> Integer ID
    private final Map passwords = new HashMap();         // Integer ID -> password
    private final Map groups = new HashMap();            // Integer ID -> int[] group IDs
    private final List serverAccounts = new ArrayList();
    private final Map sessions = new HashMap();          // session ID -> Integer user ID
    private final Map tokens = new HashMap();            // failover token -> Integer user ID
    private final Map pending = new HashMap();           // auth handle -> Object[] {user name, nonce}
    private final Map rights = new HashMap();            // "object:principal" -> Map of ID -> value
    private final Path repository;
    private final SecureRandom random = new SecureRandom();
    /** The number of logons refused for wrong credentials. */
    public int failedLogons;

    private CentralServer(String name, String cluster) throws IOException {
        this.name = name;
        this.cluster = cluster;
        this.repository = Files.createTempDirectory("repository");
        for (int i = 0; i < TABLES.length; i++) {
            this.tables.put(TABLES[i], new LinkedHashMap());
        }
    }

    /** The seed file that ships beside this class. */
    public static Reader seed() {
        return new InputStreamReader(CentralServer.class.getResourceAsStream("seed.txt"), StandardCharsets.UTF_8);
    }

    public static CentralServer start(String name, String cluster, Reader seed) throws IOException {
        CentralServer server = new CentralServer(name, cluster);
        BufferedReader in = new BufferedReader(seed);
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] w = line.trim().split("\\s+");
            if (w[0].length() > 0 && !w[0].startsWith("#")) {
                server.seedLine(w);
            }
        }
        synchronized (running) {
            running.add(server);
        }
        return server;
    }

    public void stop() {
        this.stopped = true;
        synchronized (running) {
            running.remove(this);
        }
    }

    /** The running server of the cluster, for one that starts with '@', or else of the name. */
    public static CentralServer find(String name, String cluster) {
        boolean byCluster = cluster != null && cluster.startsWith("@");
        synchronized (running) {
            for (Iterator it = running.iterator(); it.hasNext(); ) {
                CentralServer s = (CentralServer)it.next();
                if (byCluster ? s.cluster.equalsIgnoreCase(cluster) : s.name.equalsIgnoreCase(name)) {
                    return s;
                }
            }
        }
        return null;
    }

    public String getName() {
        return this.name;
    }

    public String getCluster() {
        return this.cluster;
    }

    /** A reference to a service, for the session with the given ID. */
    public com.dranetor.thirdparty.org.omg.CORBA.Object connect(String service, String sessionID) {
        if ("Logon".equals(service)) {
            return new Logon();
        }
        Integer user;
        synchronized (this) {
            user = (Integer)this.sessions.get(sessionID);
        }
        if ("InfoStore".equals(service) && user != null) {
            return new InfoStore(user.intValue());
        }
        throw new SystemException("no service " + service + " for session " + sessionID);
    }

    private void seedLine(String[] w) {
        String what = w[0];
        if (what.equals("version")) {
            this.version = Integer.parseInt(w[1]);
        } else if (what.equals("kind")) {
            PropertyBag bag = new PropertyBag();
            bag.add(PropertyIDs.SI_OBTYPE, Integer.valueOf(w[1]), 0);
            bag.add(PropertyIDs.SI_PROGID, w[2], 0);
            bag.add(PropertyIDs.SI_KIND, w[3], 0);
            List flags = Arrays.asList(w);
            bag.add(PropertyIDs.SI_SENDABLE, Boolean.valueOf(flags.contains("sendable")), 0);
            bag.add(PropertyIDs.SI_CATEGORY_CONTENT, Boolean.valueOf(flags.contains("categories")), 0);
            this.kinds.put(w[3], bag);
        } else if (what.equals("right")) {
            String[] ids = w[3].split(",");
            Object value = w[4].equals("true") || w[4].equals("false") ? (Object)Boolean.valueOf(w[4]) : Integer.valueOf(w[4]);
            for (int i = 0; i < ids.length; i++) {
                entries(Integer.parseInt(w[1]), Integer.parseInt(w[2])).put(Integer.valueOf(ids[i]), value);
            }
        } else {
            Integer id = Integer.valueOf(w[1]);
            boolean system = what.equals("user") || what.equals("group");
            String kind = what.equals("user") ? "User" : what.equals("group") ? "UserGroup"
                : Character.toUpperCase(what.charAt(0)) + what.substring(1);
            int parent = system ? 0 : Integer.parseInt(w[3]);
            PropertyBag bag = new PropertyBag();
            bag.add(PropertyIDs.SI_ID, id, 0);
            bag.add(PropertyIDs.SI_NAME, w[2], 0);
            bag.add(PropertyIDs.SI_PARENTID, new Integer(parent), 0);
            bag.add(PropertyIDs.SI_OBTYPE, ((PropertyBag)this.kinds.get(kind)).getItem(PropertyIDs.SI_OBTYPE).getValue(), 0);
            bag.add(PropertyIDs.SI_KIND, kind, 0);
            String uid = UUID.randomUUID().toString();
            bag.add(PropertyIDs.SI_GUID, uid, 0);
            bag.add(PropertyIDs.SI_CUID, uid, 0);
            bag.add(PropertyIDs.SI_RUID, uid, 0);
            table(system ? "CI_SYSTEMOBJECTS" : "CI_INFOOBJECTS").put(id, bag);
            if (what.equals("user")) {
                this.userIds.put(w[2], id);
                this.passwords.put(id, w[3]);
                String[] g = w[4].split(",");
                int[] groupIds = new int[g.length];
                for (int i = 0; i < g.length; i++) {
                    groupIds[i] = Integer.parseInt(g[i]);
                }
                this.groups.put(id, groupIds);
                if (w.length > 5 && w[5].equals("server")) {
                    this.serverAccounts.add(id);
                }
            }
        }
    }

    private Map table(String name) {
        return (Map)this.tables.get(name.trim());
    }

    private static String pack(PropertyBag bag) {
        return (String)new u().a(bag, 0, 0, false, 0, 0);
    }

    private static PropertyBag unpack(String packed) {
        PackedInput in = new PackedInput();
        in.load(packed);
        PropertyBag bag = new PropertyBag();
        bag.unpack(in);
        return bag;
    }

    private static oca_abuse abuse(int code, int msgId, String text) {
        message_union[] messages = msgId == 0 ? new message_union[0] : new message_union[] {new message_union(new message_id(msgId))};
        return new oca_abuse(code, messages, text);
    }

    private void check() {
        if (this.stopped) {
            throw new SystemException("server " + this.name + " is stopped");
        }
    }

    private String sessionData(Integer user) {
        String sessionId = "S" + UUID.randomUUID();
        String token = UUID.randomUUID().toString();
        this.sessions.put(sessionId, user);
        this.tokens.put(token, user);
        PropertyBag bag = new PropertyBag();
        bag.add(PropertyIDs.SESSIONID, sessionId, 0);
        bag.add(PropertyIDs.USERID, user, 0);
        bag.add(PropertyIDs.SI_NAME, find(user.intValue()).getString(PropertyIDs.SI_NAME), 0);
        bag.add(PropertyIDs.SI_FAILOVER_TOKEN, token, 0);
        bag.add(PropertyIDs.SI_SERVER_LOGON_SESSION, Boolean.valueOf(this.serverAccounts.contains(user)), 0);
        bag.add(PropertyIDs.SI_SERVER_VERSION, new Integer(this.version), 0);
        return pack(bag);
    }

    private PropertyBag find(int id) {
        for (int i = 0; i < TABLES.length; i++) {
            PropertyBag bag = (PropertyBag)table(TABLES[i]).get(new Integer(id));
            if (bag != null) {
                return bag;
            }
        }
        return null;
    }

    private Map entries(int object, int principal) {
        String key = object + ":" + principal;
        Map map = (Map)this.rights.get(key);
        if (map == null) {
            map = new HashMap();
            this.rights.put(key, map);
        }
        return map;
    }

    /** The object's ancestor folders; the root folder 4 is the parent of a top-level object. */
    private List ancestors(int object) {
        List list = new ArrayList();
        for (int id = object; list.size() < 100; ) {
            PropertyBag bag = find(id);
            int parent = bag == null || bag.getItem(PropertyIDs.SI_PARENTID) == null ? 0 : bag.getItem(PropertyIDs.SI_PARENTID).getInt();
            id = parent == 0 && id != 4 && bag != null ? 4 : parent;
            if (id == 0) {
                break;
            }
            list.add(new Integer(id));
        }
        return list;
    }

    private void combine(Map result, int object, int principal) {
        for (Iterator it = entries(object, principal).entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry)it.next();
            // a denial wins over a grant
            if (!result.containsKey(e.getKey()) || Boolean.FALSE.equals(e.getValue())) {
                result.put(e.getKey(), e.getValue());
            }
        }
    }

    private synchronized Map rights(int object, int principal, int flags) {
        Map result = new HashMap();
        Map own = entries(object, principal);
        boolean folders = !Boolean.TRUE.equals(own.get(new Integer(64)));
        boolean viaGroups = !Boolean.TRUE.equals(own.get(new Integer(63)));
        List ancestors = ancestors(object);
        int[] groupIds = (int[])this.groups.get(new Integer(principal));
        if (groupIds == null) {
            groupIds = new int[0];
        }
        if ((flags & 0x01) != 0) {
            combine(result, object, principal);
        }
        for (int a = 0; a < ancestors.size(); a++) {
            int ancestor = ((Integer)ancestors.get(a)).intValue();
            if ((flags & 0x02) != 0 && folders) {
                combine(result, ancestor, principal);
            }
            for (int g = 0; g < groupIds.length && (flags & 0x08) != 0 && folders && viaGroups; g++) {
                combine(result, ancestor, groupIds[g]);
            }
        }
        for (int g = 0; g < groupIds.length && (flags & 0x04) != 0 && viaGroups; g++) {
            combine(result, object, groupIds[g]);
        }
        return result;
    }

    private class Logon implements LogonEx3Operations, com.dranetor.thirdparty.org.omg.CORBA.Object {
        private void checkAuth(String auth) throws oca_abuse {
            check();
            if (!"secEnterprise".equals(auth)) {
                throw abuse(10400, 0, "unknown authentication type " + auth);
            }
        }

        public void GetParamsEx3(int version, String auth, StringHolder params) throws oca_abuse {
            checkAuth(auth);
            PropertyBag bag = new PropertyBag();
            bag.add(PropertyIDs.SI_AUTH_DIGEST, DIGEST, 0);
            params.value = pack(bag);
        }

        public int UserLogonEx3(int version, byte[] data, String auth, StringHolder authHandle, SeqOctetHolder reply) throws oca_abuse {
            checkAuth(auth);
            byte[] nonce = new byte[16];
            CentralServer.this.random.nextBytes(nonce);
            authHandle.value = UUID.randomUUID().toString();
            synchronized (CentralServer.this) {
                CentralServer.this.pending.put(authHandle.value, new Object[] {new String(data, StandardCharsets.UTF_8), nonce});
            }
            reply.value = nonce;
            return 1;
        }

        public int ContinueLogonEx3(int version, byte[] data, String auth, StringHolder authHandle, SeqOctetHolder reply) throws oca_abuse {
            checkAuth(auth);
            synchronized (CentralServer.this) {
                Object[] logon = (Object[])CentralServer.this.pending.remove(authHandle.value);
                Integer user = logon == null ? null : (Integer)CentralServer.this.userIds.get(logon[0]);
                String password = (String)CentralServer.this.passwords.get(user);
                try {
                    MessageDigest digest = MessageDigest.getInstance(DIGEST);
                    digest.update((byte[])(logon == null ? new byte[0] : logon[1]));
                    if (password == null || !Arrays.equals(digest.digest(password.getBytes(StandardCharsets.UTF_8)), data)) {
                        CentralServer.this.failedLogons++;
                        throw abuse(10499, 42006, "invalid user name or password");
                    }
                } catch (java.security.NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
                authHandle.value = sessionData(user);
                reply.value = new byte[0];
                return 0;
            }
        }

        public int LogonWithTokenEx3(int version, String token, StringHolder sessionData) throws oca_abuse {
            check();
            synchronized (CentralServer.this) {
                Integer user = (Integer)CentralServer.this.tokens.get(token);
                if (user == null) {
                    throw abuse(10450, 0, "invalid logon token");
                }
                sessionData.value = sessionData(user);
                return 0;
            }
        }

        public void free() {
        }
    }

    private class InfoStore implements InfoStoreOperations, com.dranetor.thirdparty.org.omg.CORBA.Object {
        private final int user;

        InfoStore(int user) {
            this.user = user;
        }

        public info_wire_ob3[] Query(String tables, String select, String where) throws oca_abuse {
            check();
            int eq = where.indexOf('=');
            Integer id = PropertyIDs.nameToID(where.substring(0, Math.max(eq, 0)).trim());
            if (id == null) {
                throw abuse(10600, 0, "can't read the condition " + where);
            }
            String value = where.substring(eq + 1).trim().replaceAll("^'(.*)'$", "$1");
            List result = new ArrayList();
            synchronized (CentralServer.this) {
                String[] names = tables.split(",");
                for (int t = 0; t < names.length; t++) {
                    for (Iterator it = table(names[t]).values().iterator(); it.hasNext(); ) {
                        PropertyBag bag = (PropertyBag)it.next();
                        if (value.equals(bag.getString(id))) {
                            result.add(wire(bag, select));
                        }
                    }
                }
            }
            return (info_wire_ob3[])result.toArray(new info_wire_ob3[result.size()]);
        }

        private info_wire_ob3 wire(PropertyBag bag, String select) {
            List selected = new ArrayList();
            String[] names = select.split(",");
            for (int i = 0; i < names.length; i++) {
                selected.add(PropertyIDs.nameToID(names[i].trim()));
            }
            PropertyBag out = new PropertyBag();
            for (Iterator it = bag.keySet().iterator(); it.hasNext(); ) {
                Property p = bag.getItem(it.next());
                if (select.trim().equals("*") || selected.contains(p.getID())) {
                    out.add(p.getID(), p.getValue(), p.getFlags());
                }
            }
            Property parent = bag.getItem(PropertyIDs.SI_PARENTID);
            return new info_wire_ob3(bag.getItem(PropertyIDs.SI_ID).getInt(), parent == null ? 0 : parent.getInt(),
                bag.getString(PropertyIDs.SI_NAME), (short)bag.getItem(PropertyIDs.SI_OBTYPE).getInt(), 0, 0, pack(out), "", "");
        }

        public ObjectID_Ex[] NewObjectIDs(int count) {
            check();
            ObjectID_Ex[] ids = new ObjectID_Ex[count];
            synchronized (CentralServer.this) {
                for (int i = 0; i < count; i++) {
                    ids[i] = new ObjectID_Ex(CentralServer.this.nextId++, UUID.randomUUID().toString());
                }
            }
            return ids;
        }

        public void Commit(info_wire_ob3[] objects) throws oca_abuse {
            check();
            synchronized (CentralServer.this) {
                for (int i = 0; i < objects.length; i++) {
                    info_wire_ob3 o = objects[i];
                    Integer id = new Integer(o.uid);
                    PropertyBag stored = find(o.uid);
                    if ((o.options & 0x200000) != 0) {
                        for (int t = 0; t < TABLES.length; t++) {
                            table(TABLES[t]).remove(id);
                        }
                    } else if ((o.options & 0x100000) != 0) {
                        PropertyBag bag = unpack(o.propBag);
                        String kind = kindOf(o.objType & 0x7FFF);
                        table("User".equals(kind) || "UserGroup".equals(kind) ? "CI_SYSTEMOBJECTS" : "CI_INFOOBJECTS").put(id, bag);
                    } else if (stored != null) {
                        PackedInput in = new PackedInput();
                        in.load(o.propBag);
                        stored.merge(in);
                    } else {
                        throw abuse(10700, 0, "no object " + o.uid);
                    }
                }
            }
        }

        private String kindOf(int type) {
            for (Iterator it = CentralServer.this.kinds.values().iterator(); it.hasNext(); ) {
                PropertyBag kind = (PropertyBag)it.next();
                if (kind.getItem(PropertyIDs.SI_OBTYPE).getInt() == type) {
                    return kind.getString(PropertyIDs.SI_KIND);
                }
            }
            return null;
        }

        public String[] Plugins() {
            check();
            List list = new ArrayList();
            for (Iterator it = CentralServer.this.kinds.values().iterator(); it.hasNext(); ) {
                list.add(pack((PropertyBag)it.next()));
            }
            return (String[])list.toArray(new String[list.size()]);
        }

        public String GetRights(int object, int principal, String projectionSet, int flags) {
            check();
            Map result = rights(object, principal, flags);
            PropertyBag bag = new PropertyBag();
            for (Iterator it = result.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry e = (Map.Entry)it.next();
                bag.add(e.getKey(), e.getValue(), 0);
            }
            return pack(bag);
        }

        public void SetRights(int object, int principal, String projectionSet, String packedRights) {
            check();
            PackedInput in = new PackedInput();
            in.load(packedRights);
            synchronized (CentralServer.this) {
                Map map = entries(object, principal);
                for (int i = 0; i < in.size(); i++) {
                    if (in.getValue(i) == null) {
                        map.remove(in.getID(i));
                    } else {
                        map.put(in.getID(i), in.getValue(i));
                    }
                }
            }
        }

        public boolean CheckRight(int object, int right) {
            check();
            return Boolean.TRUE.equals(rights(object, this.user, 0x0f).get(new Integer(right)));
        }

        private File file(String uri) {
            return CentralServer.this.repository.resolve(uri.substring(uri.indexOf("://") + 3)).toFile();
        }

        public byte[] ReadFile(String uri) throws oca_abuse {
            check();
            try {
                return Files.readAllBytes(file(uri).toPath());
            } catch (IOException e) {
                throw abuse(10800, 0, "can't read " + uri);
            }
        }

        public void WriteFile(String uri, byte[] data) throws oca_abuse {
            check();
            try {
                File f = file(uri);
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), data);
            } catch (IOException e) {
                throw abuse(10801, 0, "can't write " + uri);
            }
        }

        public void CopyFiles(String fromDirUri, String toDirUri) throws oca_abuse {
            check();
            File[] files = file(fromDirUri).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                try {
                    WriteFile(toDirUri + (toDirUri.endsWith("/") ? "" : "/") + files[i].getName(), Files.readAllBytes(files[i].toPath()));
                } catch (IOException e) {
                    throw abuse(10800, 0, "can't read " + files[i]);
                }
            }
        }
    }
}
