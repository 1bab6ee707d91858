// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.pack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The package writer: data-stream fields, strings as UTF (null written as ""); b() gives the bytes. */
public final class b extends DataOutputStream {
    public b() {
        super(new ByteArrayOutputStream());
    }

    public byte[] b() {
        return ((ByteArrayOutputStream) out).toByteArray();
    }

    void s(String v) throws IOException {
        writeUTF(v == null ? "" : v);
    }
}
