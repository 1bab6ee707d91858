// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.base.net.adapter;

import com.tencent.beacon.base.net.call.Callback;
import com.tencent.beacon.base.net.call.JceRequestEntity;
import com.tencent.beacon.base.net.call.e;

/** The HTTP transport an app registers through BeaconConfig; BeaconReport sends each package through it. */
public abstract class AbstractNetAdapter {
    public abstract void request(e requestEntity, Callback callback);

    public abstract void request(JceRequestEntity entity, Callback callback);
}
