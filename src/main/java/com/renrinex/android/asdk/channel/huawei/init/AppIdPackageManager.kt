/*
 * Wraps a platform PackageManager so that lookups of application meta-data report a set app id
 * under the key "com.huawei.hms.client.appid". Nearly every override passes its arguments
 * unchanged to basePackageManager and returns that result as is. Only getApplicationInfo and the
 * two getPackageInfo overloads change what comes back. getApplicationInfo writes the id for
 * whatever package is asked for, while getPackageInfo writes it only when the requested name
 * equals the held context's package name. The write goes into the returned object's metaData
 * Bundle, so it happens only when that Bundle is non-null, and it overrides any value the manifest
 * gave for the key.
 */
package com.renrinex.android.asdk.channel.huawei.init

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
 * PackageManager that delegates everything to [basePackageManager] and puts [appId]
 * into the "com.huawei.hms.client.appid" meta-data of the returned ApplicationInfo,
 * and of the PackageInfo returned for the current app's own package.
 */
@Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED") // the platform's hidden members: never called on a wrapper
internal class AppIdPackageManager(private val context: Context,
    private val basePackageManager: PackageManager, private val appId: String) : PackageManager() {

    /**
     * Like most overrides below, this forwards its arguments unchanged to basePackageManager and
     * returns the result as is. Its behaviour, exceptions and null results are therefore exactly
     * those of the wrapped manager.
     */
    public override fun hasSystemFeature(featureName: String): Boolean {
        return basePackageManager.hasSystemFeature(featureName)
    }

    /**
     * Permission checks are answered by the wrapped manager alone. The app id this class writes
     * plays no part in the result.
     */
    public override fun checkPermission(permName: String, packageName: String): Int {
        return basePackageManager.checkPermission(permName, packageName)
    }

    public override fun isPermissionRevokedByPolicy(permName: String, packageName: String): Boolean {
        return basePackageManager.isPermissionRevokedByPolicy(permName, packageName)
    }

    public override fun checkSignatures(packageName1: String, packageName2: String): Int {
        return basePackageManager.checkSignatures(packageName1, packageName2)
    }

    public override fun checkSignatures(uid1: Int, uid2: Int): Int {
        return basePackageManager.checkSignatures(uid1, uid2)
    }

    /**
     * The nullable return is passed through, so an unknown uid yields whatever the base manager
     * gives, null included.
     */
    public override fun getPackagesForUid(uid: Int): Array<String>? {
        return basePackageManager.getPackagesForUid(uid)
    }

    public override fun getNameForUid(uid: Int): String? {
        return basePackageManager.getNameForUid(uid)
    }

    /**
     * Entries in this list come straight from the base manager. The current app's entry here
     * carries no app id written by this class, even when its metaData Bundle is present.
     */
    public override fun getInstalledPackages(flags: Int): List<PackageInfo> {
        return basePackageManager.getInstalledPackages(flags)
    }

    public override fun getInstalledApplications(flags: Int): List<ApplicationInfo> {
        return basePackageManager.getInstalledApplications(flags)
    }

    public override fun getPackagesHoldingPermissions(permissions: Array<String>, flags: Int): List<PackageInfo> {
        return basePackageManager.getPackagesHoldingPermissions(permissions, flags)
    }

    /**
     * Property-style access such as instantAppCookieMaxBytes calls the base manager's Java getter,
     * so each read goes to the wrapped instance.
     */
    public override fun getInstantAppCookieMaxBytes(): Int {
        return basePackageManager.instantAppCookieMaxBytes
    }

    public override fun getInstantAppCookie(): ByteArray {
        return basePackageManager.instantAppCookie
    }

    public override fun clearInstantAppCookie() {
        basePackageManager.clearInstantAppCookie()
    }

    /**
     * The cookie, null included, is handed to the base manager untouched. This wrapper keeps no
     * cookie state of its own.
     */
    public override fun updateInstantAppCookie(cookie: ByteArray?) {
        basePackageManager.updateInstantAppCookie(cookie)
    }

    public override fun getSystemSharedLibraryNames(): Array<String>? {
        return basePackageManager.systemSharedLibraryNames
    }

    public override fun getSharedLibraries(flags: Int): List<SharedLibraryInfo> {
        return basePackageManager.getSharedLibraries(flags)
    }

    /**
     * sequenceNumber is forwarded as given. The wrapper keeps no state, so repeated calls depend
     * only on the base manager.
     */
    public override fun getChangedPackages(sequenceNumber: Int): ChangedPackages? {
        return basePackageManager.getChangedPackages(sequenceNumber)
    }

    public override fun getSystemAvailableFeatures(): Array<FeatureInfo> {
        return basePackageManager.systemAvailableFeatures
    }

    public override fun hasSystemFeature(featureName: String, version: Int): Boolean {
        return basePackageManager.hasSystemFeature(featureName, version)
    }

    public override fun isSafeMode(): Boolean {
        return basePackageManager.isSafeMode
    }

    @Throws(NameNotFoundException::class)
    public override fun getServiceInfo(component: ComponentName, flags: Int): ServiceInfo {
        return basePackageManager.getServiceInfo(component, flags)
    }

    @Throws(NameNotFoundException::class)
    public override fun getReceiverInfo(component: ComponentName, flags: Int): ActivityInfo {
        return basePackageManager.getReceiverInfo(component, flags)
    }

    @Throws(NameNotFoundException::class)
    public override fun getProviderInfo(component: ComponentName, flags: Int): ProviderInfo {
        return basePackageManager.getProviderInfo(component, flags)
    }

    /**
     * Returns the base manager's installer object itself, so sessions created through it do not
     * pass through this wrapper.
     */
    public override fun getPackageInstaller(): PackageInstaller {
        return basePackageManager.packageInstaller
    }

    /**
     * appInfo may be null and is forwarded unchanged. A null drawable from the base manager is
     * returned as null.
     */
    public override fun getDrawable(packageName: String, resId: Int, appInfo: ApplicationInfo?): Drawable? {
        return basePackageManager.getDrawable(packageName, resId, appInfo)
    }

    public override fun extendVerificationTimeout(id: Int, verificationCodeAtTimeout: Int, millisecondsToDelay: Long) {
        basePackageManager.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay)
    }

    public override fun verifyPendingInstall(id: Int, verificationCode: Int) {
        basePackageManager.verifyPendingInstall(id, verificationCode)
    }

    @Throws(NameNotFoundException::class)
    public override fun getPermissionInfo(permName: String, flags: Int): PermissionInfo {
        return basePackageManager.getPermissionInfo(permName, flags)
    }

    @Throws(NameNotFoundException::class)
    public override fun queryPermissionsByGroup(group: String?, flags: Int): List<PermissionInfo> {
        return basePackageManager.queryPermissionsByGroup(group, flags)
    }

    @Throws(NameNotFoundException::class)
    public override fun getPermissionGroupInfo(groupName: String, flags: Int): PermissionGroupInfo {
        return basePackageManager.getPermissionGroupInfo(groupName, flags)
    }

    override fun getAllPermissionGroups(flags: Int): List<PermissionGroupInfo> {
        return basePackageManager.getAllPermissionGroups(flags)
    }

    /**
     * Applies to any packageName, not only the current app's. The base result is fetched first, so
     * a missing package throws NameNotFoundException before any change is made; only then does its
     * metaData Bundle get the app id.
     */
    @Throws(NameNotFoundException::class)
    override fun getApplicationInfo(packageName: String, flags: Int): ApplicationInfo {
        val applicationInfo: ApplicationInfo = basePackageManager.getApplicationInfo(packageName, flags)

        // The safe call skips the write when metaData is null, which the base manager usually
        // returns unless flags include PackageManager.GET_META_DATA. putString replaces any value
        // already stored under this key. Example: with appId "123", getApplicationInfo(name,
        // GET_META_DATA) returns a metaData Bundle whose entry for the key reads "123".
        applicationInfo.metaData?.putString("com.huawei.hms.client.appid", appId)
        // The same object the base manager returned is handed back, now carrying the written key.
        return applicationInfo
    }

    @Throws(NameNotFoundException::class)
    override fun getActivityInfo(component: ComponentName, flags: Int): ActivityInfo {
        return basePackageManager.getActivityInfo(component, flags)
    }

    @Throws(NameNotFoundException::class)
    override fun getActivityBanner(activityName: ComponentName): Drawable? {
        return basePackageManager.getActivityBanner(activityName)
    }

    @Throws(NameNotFoundException::class)
    override fun getActivityBanner(intent: Intent): Drawable? {
        return basePackageManager.getActivityBanner(intent)
    }

    @Throws(NameNotFoundException::class)
    override fun getActivityIcon(activityName: ComponentName): Drawable {
        return basePackageManager.getActivityIcon(activityName)
    }

    @Throws(NameNotFoundException::class)
    override fun getActivityIcon(intent: Intent): Drawable {
        return basePackageManager.getActivityIcon(intent)
    }

    override fun getDefaultActivityIcon(): Drawable {
        return basePackageManager.defaultActivityIcon
    }

    /**
     * Icons, banners and logos are resolved by the base manager. An ApplicationInfo returned
     * earlier by getApplicationInfo is forwarded here like any other.
     */
    public override fun getApplicationIcon(info: ApplicationInfo): Drawable {
        return basePackageManager.getApplicationIcon(info)
    }

    public override fun getApplicationBanner(info: ApplicationInfo): Drawable? {
        return basePackageManager.getApplicationBanner(info)
    }

    @Throws(NameNotFoundException::class)
    public override fun getActivityLogo(activityName: ComponentName): Drawable? {
        return basePackageManager.getActivityLogo(activityName)
    }

    @Throws(NameNotFoundException::class)
    public override fun getActivityLogo(intent: Intent): Drawable? {
        return basePackageManager.getActivityLogo(intent)
    }

    public override fun getApplicationLogo(info: ApplicationInfo): Drawable? {
        return basePackageManager.getApplicationLogo(info)
    }

    @Throws(NameNotFoundException::class)
    public override fun getApplicationIcon(packageName: String): Drawable {
        return basePackageManager.getApplicationIcon(packageName)
    }

    @Throws(NameNotFoundException::class)
    public override fun getApplicationBanner(packageName: String): Drawable? {
        return basePackageManager.getApplicationBanner(packageName)
    }

    @Throws(NameNotFoundException::class)
    public override fun getApplicationLogo(packageName: String): Drawable? {
        return basePackageManager.getApplicationLogo(packageName)
    }

    @Throws(NameNotFoundException::class)
    public override fun getResourcesForActivity(activityName: ComponentName): Resources {
        return basePackageManager.getResourcesForActivity(activityName)
    }

    @Throws(NameNotFoundException::class)
    public override fun getResourcesForApplication(app: ApplicationInfo): Resources {
        // The ApplicationInfo argument is forwarded as is, so one returned by getApplicationInfo
        // reaches the base manager with its written key still in place.
        return basePackageManager.getResourcesForApplication(app)
    }

    @Throws(NameNotFoundException::class)
    public override fun getResourcesForApplication(packageName: String): Resources {
        return basePackageManager.getResourcesForApplication(packageName)
    }

    /**
     * Unlike getApplicationInfo, this overload writes the app id only for the current app's own
     * package. Every other name goes straight to the base manager.
     */
    @Throws(NameNotFoundException::class)
    public override fun getPackageInfo(packageName: String, flags: Int): PackageInfo {
        // Kotlin == compares the strings by content, and context.packageName is read on each call
        // rather than stored. Example: with the context's package "a.b", a request for "a.b" takes
        // this branch, while one for "c.d" falls through to the final return.
        if (packageName == context.packageName) {
            // If the package is missing, NameNotFoundException is thrown here, so no write is
            // attempted.
            val packageInfo = basePackageManager.getPackageInfo(packageName, flags)

            // Both safe calls are needed, because applicationInfo may be null on a PackageInfo and
            // metaData is usually null unless the flags asked for meta-data. Either null skips the
            // write without error.
            packageInfo.applicationInfo?.metaData?.putString("com.huawei.hms.client.appid", appId)
            return packageInfo
        }

        // Other packages are fetched with the same flags and returned untouched.
        return basePackageManager.getPackageInfo(packageName, flags)
    }

    /**
     * Same rule as the String overload, keyed on the VersionedPackage's name.
     */
    @Throws(NameNotFoundException::class)
    public override fun getPackageInfo(versionedPackage: VersionedPackage, flags: Int): PackageInfo {
        // Only packageName is compared. A request for the current app's package therefore takes
        // this branch whatever version code versionedPackage holds.
        if (versionedPackage.packageName == context.packageName) {
            val packageInfo = basePackageManager.getPackageInfo(versionedPackage, flags)

            // Written the same way as in the String overload, and skipped when either
            // applicationInfo or metaData is null.
            packageInfo.applicationInfo?.metaData?.putString("com.huawei.hms.client.appid", appId)
            return packageInfo
        }

        // Returns the base result without change for any other package.
        return basePackageManager.getPackageInfo(versionedPackage, flags)
    }

    /**
     * Name-mapping arrays are passed through; this wrapper neither copies nor filters them.
     */
    public override fun currentToCanonicalPackageNames(packageNames: Array<String>): Array<String> {
        return basePackageManager.currentToCanonicalPackageNames(packageNames)
    }

    public override fun canonicalToCurrentPackageNames(packageNames: Array<String>): Array<String> {
        return basePackageManager.canonicalToCurrentPackageNames(packageNames)
    }

    public override fun getLaunchIntentForPackage(packageName: String): Intent? {
        return basePackageManager.getLaunchIntentForPackage(packageName)
    }

    public override fun getLeanbackLaunchIntentForPackage(packageName: String): Intent? {
        return basePackageManager.getLeanbackLaunchIntentForPackage(packageName)
    }

    @Throws(NameNotFoundException::class)
    public override fun getPackageUid(packageName: String, flags: Int): Int {
        return basePackageManager.getPackageUid(packageName, flags)
    }

    @Throws(NameNotFoundException::class)
    public override fun getPackageGids(packageName: String): IntArray {
        return basePackageManager.getPackageGids(packageName)
    }

    @Throws(NameNotFoundException::class)
    public override fun getPackageGids(packageName: String, flags: Int): IntArray {
        return basePackageManager.getPackageGids(packageName, flags)
    }

    /**
     * Label lookup is delegated, and nothing about the app id is changed on this path.
     */
    public override fun getApplicationLabel(info: ApplicationInfo): CharSequence {
        return basePackageManager.getApplicationLabel(info)
    }

    public override fun canRequestPackageInstalls(): Boolean {
        return basePackageManager.canRequestPackageInstalls()
    }

    public override fun isInstantApp(): Boolean {
        return basePackageManager.isInstantApp()
    }

    public override fun isInstantApp(packageName: String): Boolean {
        return basePackageManager.isInstantApp(packageName)
    }

    /**
     * Intent resolution runs entirely in the base manager. ResolveInfo results, including their
     * nested component info, carry no app id written by this class.
     */
    public override fun resolveActivity(intent: Intent, flags: Int): ResolveInfo? {
        return basePackageManager.resolveActivity(intent, flags)
    }

    public override fun queryIntentActivities(intent: Intent, flags: Int): List<ResolveInfo> {
        return basePackageManager.queryIntentActivities(intent, flags)
    }

    public override fun queryIntentActivityOptions(caller: ComponentName?, specifics: Array<Intent?>?, intent: Intent, flags: Int): List<ResolveInfo> {
        return basePackageManager.queryIntentActivityOptions(caller, specifics, intent, flags)
    }

    /**
     * The MutableList return type matches the platform signature. The list given back is the
     * instance the base manager returned.
     */
    public override fun queryBroadcastReceivers(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return basePackageManager.queryBroadcastReceivers(intent, flags)
    }

    public override fun resolveService(intent: Intent, flags: Int): ResolveInfo? {
        return basePackageManager.resolveService(intent, flags)
    }

    public override fun queryIntentServices(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return basePackageManager.queryIntentServices(intent, flags)
    }

    public override fun queryIntentContentProviders(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return basePackageManager.queryIntentContentProviders(intent, flags)
    }

    public override fun resolveContentProvider(authority: String, flags: Int): ProviderInfo? {
        return basePackageManager.resolveContentProvider(authority, flags)
    }

    /**
     * processName may be null and is forwarded as such, along with the uid and flags.
     */
    public override fun queryContentProviders(processName: String?, uid: Int, flags: Int): MutableList<ProviderInfo?> {
        return basePackageManager.queryContentProviders(processName, uid, flags)
    }

    @Throws(NameNotFoundException::class)
    public override fun getInstrumentationInfo(className: ComponentName, flags: Int): InstrumentationInfo {
        return basePackageManager.getInstrumentationInfo(className, flags)
    }

    public override fun queryInstrumentation(targetPackage: String, flags: Int): MutableList<InstrumentationInfo?> {
        return basePackageManager.queryInstrumentation(targetPackage, flags)
    }

    /**
     * Permission-tree changes act on the system through the base manager; this wrapper adds
     * nothing before or after the call.
     */
    public override fun addPermission(info: PermissionInfo): Boolean {
        return basePackageManager.addPermission(info)
    }

    public override fun addPermissionAsync(info: PermissionInfo): Boolean {
        return basePackageManager.addPermissionAsync(info)
    }

    public override fun removePermission(permName: String) {
        basePackageManager.removePermission(permName)
    }

    public override fun getXml(packageName: String, resId: Int, appInfo: ApplicationInfo?): XmlResourceParser? {
        return basePackageManager.getXml(packageName, resId, appInfo)
    }

    public override fun getUserBadgedIcon(drawable: Drawable, user: UserHandle): Drawable {
        return basePackageManager.getUserBadgedIcon(drawable, user)
    }

    /**
     * badgeLocation may be null and is forwarded as such, along with the density value.
     */
    public override fun getUserBadgedDrawableForDensity(drawable: Drawable, user: UserHandle, badgeLocation: Rect?, badgeDensity: Int): Drawable {
        return basePackageManager.getUserBadgedDrawableForDensity(drawable,
            user,
            badgeLocation,
            badgeDensity)
    }

    public override fun getUserBadgedLabel(label: CharSequence, user: UserHandle): CharSequence {
        return basePackageManager.getUserBadgedLabel(label, user)
    }

    public override fun getText(packageName: String, resid: Int, appInfo: ApplicationInfo?): CharSequence? {
        return basePackageManager.getText(packageName, resid, appInfo)
    }

    /**
     * The set array and its entries may be null and are forwarded to the base manager without
     * checks.
     */
    public override fun addPreferredActivity(filter: IntentFilter,
        match: Int,
        set: Array<ComponentName?>?,
        activity: ComponentName) {
        basePackageManager.addPreferredActivity(filter, match, set, activity)
    }

    public override fun clearPackagePreferredActivities(packageName: String) {
        basePackageManager.clearPackagePreferredActivities(packageName)
    }

    public override fun getPreferredPackages(flags: Int): MutableList<PackageInfo> {
        return basePackageManager.getPreferredPackages(flags)
    }

    public override fun addPackageToPreferred(packageName: String) {
        basePackageManager.addPackageToPreferred(packageName)
    }

    public override fun removePackageFromPreferred(packageName: String) {
        basePackageManager.removePackageFromPreferred(packageName)
    }

    /**
     * The base manager fills outFilters and outActivities in place, because the same list
     * instances are passed on. The returned count also comes from it.
     */
    public override fun getPreferredActivities(outFilters: MutableList<IntentFilter>,
        outActivities: MutableList<ComponentName>,
        packageName: String?): Int {
        return basePackageManager.getPreferredActivities(outFilters, outActivities, packageName)
    }

    /**
     * State changes take effect through the base manager and the wrapper records nothing.
     * getComponentEnabledSetting therefore reads back from the same source.
     */
    public override fun setComponentEnabledSetting(componentName: ComponentName,
        newState: Int,
        flags: Int) {
        basePackageManager.setComponentEnabledSetting(componentName, newState, flags)
    }

    public override fun getComponentEnabledSetting(componentName: ComponentName): Int {
        return basePackageManager.getComponentEnabledSetting(componentName)
    }

    public override fun setApplicationEnabledSetting(packageName: String,
        newState: Int,
        flags: Int) {
        basePackageManager.setApplicationEnabledSetting(packageName, newState, flags)
    }

    public override fun getApplicationEnabledSetting(packageName: String): Int {
        return basePackageManager.getApplicationEnabledSetting(packageName)
    }

    public override fun setApplicationCategoryHint(packageName: String, categoryHint: Int) {
        basePackageManager.setApplicationCategoryHint(packageName, categoryHint)
    }

    /**
     * Installer queries and updates both go to the base manager, and a null installer name is
     * forwarded as is.
     */
    public override fun getInstallerPackageName(packageName: String): String? {
        return basePackageManager.getInstallerPackageName(packageName)
    }

    public override fun setInstallerPackageName(targetPackage: String, installerPackageName: String?) {
        basePackageManager.setInstallerPackageName(targetPackage, installerPackageName)
    }
}
