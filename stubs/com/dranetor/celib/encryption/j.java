// Stand-in for the maker's common library (celib): an encrypter. Nothing is encrypted.
package com.dranetor.celib.encryption;

public interface j {
}
