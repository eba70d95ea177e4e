// Stand-in for the maker's generated IDL classes: the calls of the "Logon" service.
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAs;

import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.thirdparty.org.omg.CORBA.StringHolder;

public interface LogonEx3Operations {
    void GetParamsEx3(int version, String auth, StringHolder params) throws oca_abuse;

    int UserLogonEx3(int version, byte[] data, String auth, StringHolder authHandle, SeqOctetHolder reply) throws oca_abuse;

    int ContinueLogonEx3(int version, byte[] data, String auth, StringHolder authHandle, SeqOctetHolder reply) throws oca_abuse;

    int LogonWithTokenEx3(int version, String token, StringHolder sessionData) throws oca_abuse;

    void free();
}
