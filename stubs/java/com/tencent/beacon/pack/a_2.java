// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.pack;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/** The package reader over decoded bytes (the layout pack.b writes). */
public final class a_2 extends DataInputStream {
    public a_2(byte[] data) {
        super(new ByteArrayInputStream(data));
    }
}
