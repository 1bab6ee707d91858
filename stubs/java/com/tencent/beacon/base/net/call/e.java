// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.base.net.call;

/** A request in the plain (non-package) form; this stand-in sends none. */
public final class e {
}
