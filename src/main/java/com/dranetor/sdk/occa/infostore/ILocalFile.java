package com.dranetor.sdk.occa.infostore;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file added locally and not uploaded yet.
 */
public interface ILocalFile
{
    /** The local path; a file made from bytes has none and throws UnsupportedOperationException. */
    String getLocalFile();

    InputStream getInputStream() throws IOException;
}
