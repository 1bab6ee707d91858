// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.event.open;

import com.tencent.beacon.base.net.adapter.AbstractNetAdapter;

/**
 * Start settings, built by chaining on builder(). Uploads always go over HTTP through the adapter,
 * which picks the host itself, and no page paths are counted: socket mode, upload host and page
 * path settings are taken and not used.
 */
public final class BeaconConfig {
    AbstractNetAdapter adapter;
    String model;

    public static BeaconConfig builder() {
        return new BeaconConfig();
    }

    public BeaconConfig setIsSocketMode(boolean socket) {
        return this;
    }

    public BeaconConfig setHttpAdapter(AbstractNetAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public BeaconConfig setUploadHost(String host) {
        return this;
    }

    public BeaconConfig setModel(String model) {
        this.model = model;
        return this;
    }

    public BeaconConfig pagePathEnable(boolean enable) {
        return this;
    }

    public BeaconConfig build() {
        return this;
    }
}
