// Stand-in for the maker's CORBA framework: names a server, or a cluster.
package com.dranetor.enterprise.ocaframework;

public class ServerSpec {
    private String name;
    private String cluster;

    public ServerSpec(String name, String kind, String host, String cluster, boolean flag) {
        this.name = name;
        this.cluster = cluster;
    }

    public ServerSpec(String name, String kind, String host, boolean flag) {
        this(name, kind, host, "", flag);
    }

    public String getName() {
        return this.name;
    }

    public String getCluster() {
        return this.cluster;
    }
}
