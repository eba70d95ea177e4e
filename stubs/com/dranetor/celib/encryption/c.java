// Stand-in for the maker's common library (celib): gives the common encrypter.
package com.dranetor.celib.encryption;

public class c {
    public static j a() {
        return new j() {
        };
    }
}
