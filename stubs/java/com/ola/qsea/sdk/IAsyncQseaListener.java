// Stand-in for the Qsea device id SDK, which no registry serves: only the members the SDK calls.
package com.ola.qsea.sdk;

/** Gets the ids, or null when the SDK has not been given a context (init). */
public interface IAsyncQseaListener {
    void onResult(Qsea qsea);
}
