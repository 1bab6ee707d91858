/*
 * Wraps a platform PackageManager so that lookups of application info can carry an extra meta-data
 * string, keyed "console_app_id_value", holding appId. Three overrides write that value:
 * getApplicationInfo, for any package name, and the two getPackageInfo overloads, only when the
 * queried name equals baseContext's own package name. Each of them mutates the object base
 * returned, in place through apply, and only when its metaData Bundle is non-null, so nothing is
 * added when there is no Bundle to write into. Every other override shown forwards its arguments
 * to base and returns base's result, or lets base's exception through, without touching it. The
 * wrapper keeps no state beyond its three constructor values, so calls need no particular order.
 */
package com.renrinex.android.asdk.channel.rustore.init

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ChangedPackages
import android.content.pm.FeatureInfo
import android.content.pm.InstrumentationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.content.pm.PermissionGroupInfo
import android.content.pm.PermissionInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.content.pm.SharedLibraryInfo
import android.content.pm.VersionedPackage
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.UserHandle

/**
 * Delegates to [base] and writes [appId] into the "console_app_id_value" meta-data
 * of the application info it returns.
 */
@Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED") // the platform's hidden members: never called on a wrapper
class ConsoleAppPackageManager(
    val baseContext: Context,
    val base: PackageManager,
    val appId: String
) : PackageManager() {
    /**
     * Forwards like this one make up most of the class; since nothing is cached or rewritten, a
     * change in base's behaviour shows through directly.
     */
    override fun addPackageToPreferred(packageName: String) {
        base.addPackageToPreferred(packageName)
    }

    /**
     * Permission changes go to base as given, and the Boolean comes straight from base.
     */
    override fun addPermission(info: PermissionInfo): Boolean {
        return base.addPermission(info)
    }

    override fun addPermissionAsync(info: PermissionInfo): Boolean {
        return base.addPermissionAsync(info)
    }

    override fun addPreferredActivity(
        filter: IntentFilter,
        match: Int,
        set: Array<out ComponentName>?,
        activity: ComponentName
    ) {
        base.addPreferredActivity(filter, match, set, activity)
    }

    override fun canRequestPackageInstalls(): Boolean {
        return base.canRequestPackageInstalls()
    }

    /**
     * The array from base is returned as is; the mapping between package names is base's alone.
     */
    override fun canonicalToCurrentPackageNames(packageNames: Array<out String>): Array<String> {
        return base.canonicalToCurrentPackageNames(packageNames)
    }

    override fun checkPermission(permName: String, packageName: String): Int {
        return base.checkPermission(permName, packageName)
    }

    override fun checkSignatures(packageName1: String, packageName2: String): Int {
        return base.checkSignatures(packageName1, packageName2)
    }

    override fun clearInstantAppCookie() {
        base.clearInstantAppCookie()
    }

    override fun clearPackagePreferredActivities(packageName: String) {
        base.clearPackagePreferredActivities(packageName)
    }

    override fun currentToCanonicalPackageNames(packageNames: Array<out String>): Array<String> {
        return base.currentToCanonicalPackageNames(packageNames)
    }

    override fun extendVerificationTimeout(
        verificationId: Int,
        pendingVerificationCode: Int,
        millisecondsToDelay: Long
    ) {
        base.extendVerificationTimeout(verificationId, pendingVerificationCode, millisecondsToDelay)
    }

    override fun getActivityBanner(activityName: ComponentName): Drawable? {
        return base.getActivityBanner(activityName)
    }

    /**
     * Lookup by ComponentName; the Intent-based overload further down is a separate forward.
     */
    override fun getActivityIcon(activityName: ComponentName): Drawable {
        return base.getActivityIcon(activityName)
    }

    /**
     * No meta-data injection here: ActivityInfo has its own metaData Bundle, which is left
     * untouched even for this app's activities.
     */
    override fun getActivityInfo(component: ComponentName, flags: Int): ActivityInfo {
        return base.getActivityInfo(component, flags)
    }

    override fun getActivityLogo(activityName: ComponentName): Drawable? {
        return base.getActivityLogo(activityName)
    }

    override fun getAllPermissionGroups(flags: Int): MutableList<PermissionGroupInfo> {
        return base.getAllPermissionGroups(flags)
    }

    override fun getApplicationBanner(info: ApplicationInfo): Drawable? {
        return base.getApplicationBanner(info)
    }

    override fun getApplicationEnabledSetting(packageName: String): Int {
        return base.getApplicationEnabledSetting(packageName)
    }

    override fun getApplicationIcon(info: ApplicationInfo): Drawable {
        return base.getApplicationIcon(info)
    }

    /**
     * The one injecting override that does no package-name check, so a query for any package gets
     * the key when its info has a metaData Bundle.
     */
    @Suppress("deprecation")
    override fun getApplicationInfo(packageName: String, flags: Int): ApplicationInfo {
        // apply returns the same ApplicationInfo that base produced after the write, so callers
        // get base's object, not a new one.
        return base.getApplicationInfo(packageName, flags).apply {
            // With ?. a null metaData leaves the info unchanged instead of creating a Bundle. On
            // Android, metaData is normally filled only when flags include
            // PackageManager.GET_META_DATA. For example, flags = 0 usually gives no key, while
            // GET_META_DATA on a manifest with meta-data gives the key set to appId. putString
            // replaces any value already under that key.
            metaData?.putString("console_app_id_value", appId)
        }
    }

    override fun getApplicationLabel(info: ApplicationInfo): CharSequence {
        return base.getApplicationLabel(info)
    }

    override fun getApplicationLogo(info: ApplicationInfo): Drawable? {
        return base.getApplicationLogo(info)
    }

    override fun getChangedPackages(sequenceNumber: Int): ChangedPackages? {
        return base.getChangedPackages(sequenceNumber)
    }

    override fun getComponentEnabledSetting(componentName: ComponentName): Int {
        return base.getComponentEnabledSetting(componentName)
    }

    /**
     * Kotlin property syntax here calls base.getDefaultActivityIcon(); instantAppCookie,
     * packageInstaller, systemAvailableFeatures, isInstantApp and isSafeMode below work the same
     * way.
     */
    override fun getDefaultActivityIcon(): Drawable {
        return base.defaultActivityIcon
    }

    override fun getDrawable(packageName: String, resId: Int, appInfo: ApplicationInfo?): Drawable? {
        return base.getDrawable(packageName, resId, appInfo)
    }

    /**
     * The list entries come from base and skip the injection, so this app's entry does not get the
     * key added here.
     */
    override fun getInstalledApplications(flags: Int): MutableList<ApplicationInfo> {
        return base.getInstalledApplications(flags)
    }

    /**
     * Like getInstalledApplications, the PackageInfo list is returned unmodified, including this
     * app's own entry.
     */
    override fun getInstalledPackages(flags: Int): MutableList<PackageInfo> {
        return base.getInstalledPackages(flags)
    }

    override fun getInstallerPackageName(packageName: String): String? {
        return base.getInstallerPackageName(packageName)
    }

    /**
     * The cookie array comes from base; updateInstantAppCookie below writes through base too.
     */
    override fun getInstantAppCookie(): ByteArray {
        return base.instantAppCookie
    }

    override fun getInstantAppCookieMaxBytes(): Int {
        return base.instantAppCookieMaxBytes
    }

    override fun getInstrumentationInfo(className: ComponentName, flags: Int): InstrumentationInfo {
        return base.getInstrumentationInfo(className, flags)
    }

    /**
     * The Intent built by base is returned as is, with no rewrite of the target package.
     */
    override fun getLaunchIntentForPackage(packageName: String): Intent? {
        return base.getLaunchIntentForPackage(packageName)
    }

    override fun getLeanbackLaunchIntentForPackage(packageName: String): Intent? {
        return base.getLeanbackLaunchIntentForPackage(packageName)
    }

    override fun getNameForUid(uid: Int): String? {
        return base.getNameForUid(uid)
    }

    override fun getPackageGids(packageName: String): IntArray {
        return base.getPackageGids(packageName)
    }

    /**
     * Only a query for baseContext's own package name gets the key. Any other name takes the plain
     * forward in the else branch.
     */
    override fun getPackageInfo(packageName: String, flags: Int): PackageInfo {
        // Exact string equality. For example, if baseContext's package is "com.example.app", a
        // query for "com.example.app" is injected, while "com.example.app.debug" or
        // "com.example.other" is not.
        return if (packageName == baseContext.packageName) {
            base.getPackageInfo(packageName, flags).apply {
                // Two safe calls guard the write: a null applicationInfo or a null metaData skips
                // it. Without GET_META_DATA in flags the Bundle is usually absent, so the caller
                // sees no key.
                this.applicationInfo?.metaData?.putString("console_app_id_value", appId)
            }
        } else {
            // base is called once per branch, so each call to this method makes exactly one
            // lookup.
            base.getPackageInfo(packageName, flags)
        }
    }

    override fun getPackageInstaller(): PackageInstaller {
        return base.packageInstaller
    }

    /**
     * The uid comes straight from base; a package base cannot find fails the same way here as in
     * base.
     */
    override fun getPackageUid(packageName: String, flags: Int): Int {
        return base.getPackageUid(packageName, flags)
    }

    override fun getPackagesForUid(uid: Int): Array<String>? {
        return base.getPackagesForUid(uid)
    }

    override fun getPackagesHoldingPermissions(
        permissions: Array<out String>,
        flags: Int
    ): MutableList<PackageInfo> {
        return base.getPackagesHoldingPermissions(permissions, flags)
    }

    override fun getPermissionGroupInfo(groupName: String, flags: Int): PermissionGroupInfo {
        return base.getPermissionGroupInfo(groupName, flags)
    }

    override fun getPermissionInfo(permName: String, flags: Int): PermissionInfo {
        return base.getPermissionInfo(permName, flags)
    }

    /**
     * base fills outFilters and outActivities directly, since the caller's lists are passed
     * through unchanged.
     */
    override fun getPreferredActivities(
        outFilters: MutableList<IntentFilter>,
        outActivities: MutableList<ComponentName>,
        packageName: String?
    ): Int {
        return base.getPreferredActivities(outFilters, outActivities, packageName)
    }

    override fun getPreferredPackages(flags: Int): MutableList<PackageInfo> {
        return base.getPreferredPackages(flags)
    }

    override fun getProviderInfo(component: ComponentName, flags: Int): ProviderInfo {
        return base.getProviderInfo(component, flags)
    }

    override fun getReceiverInfo(component: ComponentName, flags: Int): ActivityInfo {
        return base.getReceiverInfo(component, flags)
    }

    override fun getResourcesForActivity(activityName: ComponentName): Resources {
        return base.getResourcesForActivity(activityName)
    }

    /**
     * Takes an ApplicationInfo, which may be one this wrapper changed; only meta-data was touched,
     * so the resources base resolves from it are unaffected.
     */
    override fun getResourcesForApplication(app: ApplicationInfo): Resources {
        return base.getResourcesForApplication(app)
    }

    override fun getServiceInfo(component: ComponentName, flags: Int): ServiceInfo {
        return base.getServiceInfo(component, flags)
    }

    override fun getSharedLibraries(flags: Int): MutableList<SharedLibraryInfo> {
        return base.getSharedLibraries(flags)
    }

    /**
     * The array holds nullable entries, as declared by the PackageManager signature, and is
     * returned unfiltered.
     */
    override fun getSystemAvailableFeatures(): Array<FeatureInfo?> {
        return base.systemAvailableFeatures
    }

    override fun getSystemSharedLibraryNames(): Array<String>? {
        return base.systemSharedLibraryNames
    }

    override fun getText(packageName: String, resId: Int, appInfo: ApplicationInfo?): CharSequence? {
        return base.getText(packageName, resId, appInfo)
    }

    /**
     * The optional rect and the density go through unchanged; badging is done by base.
     */
    override fun getUserBadgedDrawableForDensity(
        drawable: Drawable,
        user: UserHandle,
        rect: Rect?,
        density: Int
    ): Drawable {
        return base.getUserBadgedDrawableForDensity(drawable, user, rect, density)
    }

    override fun getUserBadgedIcon(drawable: Drawable, user: UserHandle): Drawable {
        return base.getUserBadgedIcon(drawable, user)
    }

    override fun getUserBadgedLabel(label: CharSequence, user: UserHandle): CharSequence {
        return base.getUserBadgedLabel(label, user)
    }

    override fun getXml(packageName: String, resId: Int, appInfo: ApplicationInfo?): XmlResourceParser? {
        return base.getXml(packageName, resId, appInfo)
    }

    /**
     * The single-argument check; the versioned overload appears among the deprecated forwards
     * below.
     */
    override fun hasSystemFeature(featureName: String): Boolean {
        return base.hasSystemFeature(featureName)
    }

    override fun isInstantApp(): Boolean {
        return base.isInstantApp
    }

    override fun isPermissionRevokedByPolicy(permName: String, packageName: String): Boolean {
        return base.isPermissionRevokedByPolicy(permName, packageName)
    }

    override fun isSafeMode(): Boolean {
        return base.isSafeMode
    }

    /**
     * Query results for intents pass through unmodified; ResolveInfo entries carry no injected
     * meta-data.
     */
    override fun queryBroadcastReceivers(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return base.queryBroadcastReceivers(intent, flags)
    }

    override fun queryContentProviders(
        processName: String?,
        uid: Int,
        flags: Int
    ): MutableList<ProviderInfo> {
        return base.queryContentProviders(processName, uid, flags)
    }

    override fun queryInstrumentation(
        targetPackage: String,
        flags: Int
    ): MutableList<InstrumentationInfo> {
        return base.queryInstrumentation(targetPackage, flags)
    }

    override fun queryIntentActivities(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return base.queryIntentActivities(intent, flags)
    }

    /**
     * The nullable name and intents arrays go to base as given, including null.
     */
    override fun queryIntentActivityOptions(
        name: ComponentName?,
        intents: Array<out Intent>?,
        intent: Intent,
        flags: Int
    ): MutableList<ResolveInfo> {
        return base.queryIntentActivityOptions(name, intents, intent, flags)
    }

    override fun queryIntentContentProviders(
        intent: Intent,
        flags: Int
    ): MutableList<ResolveInfo> {
        return base.queryIntentContentProviders(intent, flags)
    }

    override fun queryIntentServices(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return base.queryIntentServices(intent, flags)
    }

    override fun queryPermissionsByGroup(
        permissionGroup: String?,
        flags: Int
    ): MutableList<PermissionInfo> {
        return base.queryPermissionsByGroup(permissionGroup, flags)
    }

    override fun removePackageFromPreferred(packageName: String) {
        base.removePackageFromPreferred(packageName)
    }

    override fun removePermission(permName: String) {
        base.removePermission(permName)
    }

    /**
     * A null from base means nothing resolved and is returned to the caller as is.
     */
    override fun resolveActivity(intent: Intent, flags: Int): ResolveInfo? {
        return base.resolveActivity(intent, flags)
    }

    override fun resolveContentProvider(authority: String, flags: Int): ProviderInfo? {
        return base.resolveContentProvider(authority, flags)
    }

    override fun resolveService(intent: Intent, flags: Int): ResolveInfo? {
        return base.resolveService(intent, flags)
    }

    override fun setApplicationCategoryHint(packageName: String, categoryHint: Int) {
        base.setApplicationCategoryHint(packageName, categoryHint)
    }

    /**
     * State changes go to the system through base; this wrapper keeps no record of them.
     */
    override fun setApplicationEnabledSetting(packageName: String, newState: Int, flags: Int) {
        base.setApplicationEnabledSetting(packageName, newState, flags)
    }

    override fun setComponentEnabledSetting(
        componentName: ComponentName,
        newState: Int,
        flags: Int
    ) {
        base.setComponentEnabledSetting(componentName, newState, flags)
    }

    /**
     * A null installerPackageName is passed through to base unchanged.
     */
    override fun setInstallerPackageName(targetPackage: String, installerPackageName: String?) {
        base.setInstallerPackageName(targetPackage, installerPackageName)
    }

    override fun updateInstantAppCookie(cookie: ByteArray?) {
        base.updateInstantAppCookie(cookie)
    }

    /**
     * Verification results go to base with the caller's id and code untouched.
     */
    override fun verifyPendingInstall(id: Int, verificationCode: Int) {
        base.verifyPendingInstall(id, verificationCode)
    }

    /**
     * The deprecated overloads from here on are separate Kotlin overrides with different parameter
     * lists, and each goes only to the matching overload on base.
     */
    @Suppress("deprecation")
    override fun checkSignatures(uid1: Int, uid2: Int): Int {
        return base.checkSignatures(uid1, uid2)
    }

    @Suppress("deprecation")
    override fun getActivityBanner(intent: Intent): Drawable? {
        return base.getActivityBanner(intent)
    }

    @Suppress("deprecation")
    override fun getActivityIcon(intent: Intent): Drawable {
        return base.getActivityIcon(intent)
    }

    @Suppress("deprecation")
    override fun getActivityLogo(intent: Intent): Drawable? {
        return base.getActivityLogo(intent)
    }

    @Suppress("deprecation")
    override fun getApplicationBanner(packageName: String): Drawable? {
        return base.getApplicationBanner(packageName)
    }

    @Suppress("deprecation")
    override fun getApplicationIcon(packageName: String): Drawable {
        // Loads by package name inside base, so no injected ApplicationInfo reaches this path.
        return base.getApplicationIcon(packageName)
    }

    @Suppress("deprecation")
    override fun getApplicationLogo(packageName: String): Drawable? {
        return base.getApplicationLogo(packageName)
    }

    @Suppress("deprecation")
    override fun getPackageGids(packageName: String, flags: Int): IntArray {
        return base.getPackageGids(packageName, flags)
    }

    @Suppress("deprecation")
    override fun getResourcesForApplication(packageName: String): Resources {
        return base.getResourcesForApplication(packageName)
    }

    @Suppress("deprecation")
    override fun hasSystemFeature(featureName: String, version: Int): Boolean {
        return base.hasSystemFeature(featureName, version)
    }

    /**
     * Takes a package name, unlike the no-argument isInstantApp above, which reads base's
     * property.
     */
    override fun isInstantApp(packageName: String): Boolean {
        return base.isInstantApp(packageName)
    }


    /**
     * This mirrors the String overload. Only versionedPackage.packageName is compared, so the
     * version code plays no part in whether the key is written.
     */
    override fun getPackageInfo(versionedPackage: VersionedPackage, flags: Int): PackageInfo {
        return if (versionedPackage.packageName == baseContext.packageName) {
            // base gets the whole VersionedPackage, so version matching and not-found errors are
            // base's own.
            base.getPackageInfo(versionedPackage, flags).apply {
                // Same guarded write as the String overload, so both paths give this app's
                // PackageInfo the same key and value.
                this.applicationInfo?.metaData?.putString("console_app_id_value", appId)
            }
        } else {
            // A package other than this app's own comes back exactly as base returned it.
            base.getPackageInfo(versionedPackage, flags)
        }
    }
}
