// Stand-in for HUAWEI HMS Core's analytics, which no registry serves: only the members the SDK calls.
package com.huawei.hms.analytics

class HiAnalyticsInstance internal constructor() {
    private val userProfiles = HashMap<String, String?>()

    fun setUserProfile(name: String, value: String?) {
        // Here the profile is kept in a map that nothing reads; the library sends profiles with
        // its analytics events.
        userProfiles[name] = value
    }
}
