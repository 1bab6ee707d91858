// Stand-in for the Qsea device id SDK, which no registry serves: only the members the SDK calls.
package com.ola.qsea.sdk;

public final class Qsea {
    private final String qsea16;
    private final String qsea36;

    Qsea(String qsea16, String qsea36) {
        this.qsea16 = qsea16;
        this.qsea36 = qsea36;
    }

    public String getQsea16() {
        return qsea16;
    }

    public String getQsea36() {
        return qsea36;
    }
}
