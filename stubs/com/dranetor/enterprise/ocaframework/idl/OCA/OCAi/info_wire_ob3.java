// Stand-in for the maker's generated IDL classes: an object as it crosses the wire.
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAi;

public class info_wire_ob3 {
    public int uid;
    public int parentId;
    public String name;
    public short objType;
    public int options;
    public int lastTimeStamp;
    public String propBag;
    public String scheduleData;
    public String processingData;

    public info_wire_ob3(int uid, int parentId, String name, short objType, int options, int lastTimeStamp,
                         String propBag, String scheduleData, String processingData) {
        this.uid = uid;
        this.parentId = parentId;
        this.name = name;
        this.objType = objType;
        this.options = options;
        this.lastTimeStamp = lastTimeStamp;
        this.propBag = propBag;
        this.scheduleData = scheduleData;
        this.processingData = processingData;
    }
}
