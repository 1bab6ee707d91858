// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.base.net.call;

import com.tencent.beacon.base.net.d;

/** Gets the encoded ResponsePackageV2 bytes, or the failure. */
public interface Callback {
    void onResponse(byte[] body);

    void onFailure(d failure);
}
