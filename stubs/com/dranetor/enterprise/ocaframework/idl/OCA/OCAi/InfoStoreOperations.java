// Stand-in for the maker's generated IDL classes: the calls of the "InfoStore" service.
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAi;

import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;

public interface InfoStoreOperations {
    info_wire_ob3[] Query(String tables, String select, String where) throws oca_abuse;

    ObjectID_Ex[] NewObjectIDs(int count);

    void Commit(info_wire_ob3[] objects) throws oca_abuse;

    /** One packed bag for each plugin kind. */
    String[] Plugins();

    String GetRights(int object, int principal, String projectionSet, int flags);

    void SetRights(int object, int principal, String projectionSet, String packedRights);

    boolean CheckRight(int object, int right);

    byte[] ReadFile(String uri) throws oca_abuse;

    void WriteFile(String uri, byte[] data) throws oca_abuse;

    void CopyFiles(String fromDirUri, String toDirUri) throws oca_abuse;
}
