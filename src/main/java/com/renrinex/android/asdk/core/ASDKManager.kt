/*
 * Keeps the SDK's process-wide state and drives its public flows. init resets state and runs
 * SdkInitTask under the initTask job; fetchAndCreatePayChannel fills payChannelInfos and
 * channelHolder. purchase waits for that job, then purchaseProductInternal fetches the product,
 * picks a channel, calls create_order and the channel's pay, and hands the result to
 * confirmPurchase for verify and then confirm. channelHolder.currentChannel receives the lifecycle
 * and return callbacks of the purchase under way. init must run first, because app, service and
 * the purchase database are only set there.
 */
package com.renrinex.android.asdk.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.base.PayChannel
import com.renrinex.android.asdk.base.PayChannelInitParams
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.login.LoginActivity
import com.renrinex.android.asdk.core.login.LoginListenerProxy
import com.renrinex.android.asdk.core.login.LoginManager
import com.renrinex.android.asdk.core.manager.AppLifecycleManager
import com.renrinex.android.asdk.core.manager.NetManager
import com.renrinex.android.asdk.core.net.entity.GetPayListReq
import com.renrinex.android.asdk.core.net.entity.GetPayListRsp
import com.renrinex.android.asdk.core.net.service.GetPayListTask
import com.renrinex.android.asdk.core.net.service.NetService
import com.renrinex.android.asdk.core.net.service.NetServiceImpl
import com.renrinex.android.asdk.core.net.service.getConfigCoroutine
import com.renrinex.android.asdk.core.net.entity.GetConfigReq
import com.renrinex.android.asdk.core.rainbow.RainbowConfig
import com.renrinex.android.asdk.core.report.ReportEvents
import com.renrinex.android.asdk.core.report.beacon.QimeiManager
import com.renrinex.android.asdk.core.report.beacon.BeaconApi
import com.renrinex.android.asdk.core.report.datong.DTReporter
import com.renrinex.android.asdk.core.report.datong.DefaultDTParamProvider
import com.renrinex.android.asdk.core.report.datong.NetworkReceiver
import com.renrinex.android.asdk.core.login.AppStartReporter
import com.tencent.bugly.library.Bugly
import com.tencent.qqlive.module.videoreport.VideoReport
import com.tencent.tddiag.TDDiag
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.renrinex.android.asdk.core.thread.HandlerPool
import com.renrinex.android.asdk.core.utils.HexDigestUtils
import java.io.File
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import android.app.AlertDialog
import android.net.Uri
import androidx.room.Room
import com.renrinex.android.asdk.base.ApiErrorFactory
import com.renrinex.android.asdk.base.OrderNotFoundException
import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.base.ProductNotFoundException
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.base.PurchaseConfirmException
import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.core.activity.RustoreNotInstallAlertDialogActivity
import com.renrinex.android.asdk.core.database.PurchaseStore
import com.renrinex.android.asdk.core.database.SDKDatabase
import com.renrinex.android.asdk.core.net.entity.CreateOrderReq
import com.renrinex.android.asdk.core.net.entity.GetProductReq
import com.renrinex.android.asdk.core.net.entity.GetProductRsp
import com.renrinex.android.asdk.core.net.entity.OrderInfo
import com.renrinex.android.asdk.core.net.entity.PayChannelInfo
import com.renrinex.android.asdk.core.net.entity.Product
import com.renrinex.android.asdk.core.net.entity.QueryOrderReq
import com.renrinex.android.asdk.core.net.entity.QueryOrderRsp
import com.renrinex.android.asdk.core.net.entity.VerifyReq
import com.renrinex.android.asdk.core.net.service.GetProductTask
import com.renrinex.android.asdk.core.net.service.QueryOrderTask
import com.renrinex.android.asdk.core.utils.ConfirmSource
import com.renrinex.android.asdk.core.utils.JsonUtils
import com.renrinex.android.asdk.core.utils.ProductHolder
import kotlin.coroutines.resume
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The SDK's centre: the public calls a game makes, and the state the SDK's parts share.
 */
object ASDKManager {
    @JvmField
    val logger = LoggerFactory.getLogger("ASDKManagerLog")
    /**
     * The same logger object under a second name, so callers may use either.
     */
    @JvmField
    val log = logger

    /**
     * Set only by init; reading app or service before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var app: Application
    @JvmField
    var appId: String = ""
    var initConfig: SDKInitConfig? = null
    /**
     * A plain Job standing for the whole init; cleared to null when creating pay channels fails,
     * so the next initDetectedResult starts again.
     */
    var initTask: Job? = null
    var initError: Throwable? = null
    val exception: Throwable? get() = initError
    /**
     * Only afterInitContextSuccess sets it true; init and each new start reset it to false.
     */
    var initSucceeded = false
    /**
     * Appended to the body in sign; every init resets it to empty.
     */
    var privateKey: String = ""
    val packageNames = mutableListOf<String>()
    lateinit var service: NetService
    /**
     * Main-looper handler: listener callbacks posted through it run on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    val channelHolder = ChannelHolder()
    /** Remote config values as last received. */
    val nowConfigs = mutableMapOf<String, String>()

    /** The pay channels made from get_pay_list, by channel id, and the one in use. */
    class ChannelHolder {
        // A LinkedHashMap keeps channels in get_pay_list order.
        val channels = LinkedHashMap<Long, PayChannel>()
        var currentChannel: PayChannel? = null
        // Gives "0" when no channel is in use; a channel whose id is 7 gives "7".
        fun payChannelId(): String = (currentChannel?.id ?: 0L).toString()
    }

    /**
     * Starts the SDK: the result comes to [callback] as true once init_asdk, the signature check
     * and the pay channels succeed, else false with the error in [initError].
     */
    @JvmStatic
    fun init(context: Context, config: SDKInitConfig, callback: ((Boolean) -> Unit)?) {
        // Keeping the application context, not the caller's, means no Activity is held by this
        // object.
        app = context.applicationContext as Application
        appId = config.appId
        initConfig = config
        // a new start: the key and the result of an earlier init don't carry over
        privateKey = ""
        initSucceeded = false
        // Logging is set up before the network service and database, so their logs use the new
        // callback and file path.
        LoggerFactory.logCallback = config.logCallback
        LoggerFactory.SAVE_FILE_PATH = File(app.filesDir, "asdk_log").path
        service = NetServiceImpl(app)
        // Each init builds a new database handle; confirmPurchase reads it with !!, so verifying
        // purchases needs init first.
        PurchaseStore.database = Room.databaseBuilder(app, SDKDatabase::class.java, "asdk_purchase.db").build()
        AppLifecycleManager.register(app)
        if (!BeaconApi.ready) { // once per process: events to Beacon, its device ids, crash and diagnose logs, app start
            VideoReport.addReporter(DTReporter())
            VideoReport.setParamProvider(DefaultDTParamProvider())
            app.registerReceiver(NetworkReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            Bugly.init(app, CrashListener())
            TDDiag.init(File(app.filesDir, "tddiag"), DiagnoseLogAdapter())
            BeaconApi.start()
            AppStartReporter().run()
        }
        startInit(config, callback)
    }

    /** initTask ends when init's callback has answered, after the pay channels are made. */
    private fun startInit(config: SDKInitConfig, callback: ((Boolean) -> Unit)?) {
        initError = null
        // The job is separate from the launched coroutine. It completes when SdkInitTask answers,
        // or when the launch ends with an exception or cancellation, so waiters are released in
        // either case.
        val task = Job()
        initTask = task
        CoroutineScope(Dispatchers.IO).launch {
            // The job is completed before the callback runs, so code waiting in
            // invokeAfterInitialized or initDetectedResult goes on whatever the callback does.
            SdkInitTask({ ok -> task.complete(); callback?.invoke(ok) }, config).start()
        }.invokeOnCompletion { if (it != null) task.complete() }
    }

    fun getAppId(): String = appId

    fun isDebug(): Boolean = initConfig?.isDebug == true

    fun hasInit(): Boolean = initSucceeded

    /** The result of the init under way, or of a new try when the last one failed. */
    fun initDetectedResult(callback: (Boolean) -> Unit) {
        // With no config saved, init was never called, and the answer is false at once.
        val config = initConfig ?: return callback(false)
        val running = initTask
        // An active task is awaited instead of starting a second one, and the result is read from
        // initSucceeded after join. A finished or cleared task leads to a new startInit with the
        // saved config.
        if (running != null && running.isActive) {
            CoroutineScope(Dispatchers.IO).launch {
                running.join()
                callback(initSucceeded)
            }
        } else {
            startInit(config, callback)
        }
    }

    /** Runs [block] once the init under way has ended. */
    suspend fun invokeAfterInitialized(block: suspend () -> Unit) {
        // With no task, or one already complete, block runs at once; success is not checked here.
        initTask?.join()
        block()
    }

    /**
     * The only place initSucceeded becomes true; it also replaces the saved config with the one
     * passed.
     */
    fun afterInitContextSuccess(config: SDKInitConfig) {
        initConfig = config
        initSucceeded = true
    }

    /** Hands the app and its device ids to the request headers. */
    @JvmStatic
    fun refreshDeviceInfo() {
        NetManager.application = app
        // A null versionName is sent as an empty string.
        NetManager.appVersion = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        NetManager.aid = QimeiManager.safeDeviceId
    }

    /** Signs a request body with the app's key from init (empty before it). */
    fun sign(data: String): String {
        // MD5 of data followed by privateKey. Each digest byte becomes two hex digits, high nibble
        // first; the masks keep negative bytes in range, so byte -1 picks indices 15 and 15. The
        // 16-byte digest gives 32 characters.
        val digest = MessageDigest.getInstance("MD5").digest((data + privateKey).toByteArray())
        return digest.joinToString("") { b ->
            "${HexDigestUtils.HEX_DIGITS[(b.toInt() shr 4) and 0xf]}${HexDigestUtils.HEX_DIGITS[b.toInt() and 0xf]}"
        }
    }

    /** Creates and initialises each pay channel that get_pay_list names, by class name and id. */
    fun fetchAndCreatePayChannel(config: SDKInitConfig, callback: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            var rsp: GetPayListRsp? = null
            runCatching {
                // The request runs on the JNI report handler, which is handed the continuation,
                // and this coroutine suspends until that continuation is resumed with the
                // response.
                rsp = suspendCancellableCoroutine { continuation ->
                    HandlerPool.getJniReportHandler().post(GetPayListTask(GetPayListReq(), app, continuation))
                }
                // Both the info list and the channel map are cleared before refilling, so a new
                // try replaces earlier channels. A failure partway leaves the channels made up to
                // that point in the map.
                payChannelInfos.clear()
                payChannelInfos.addAll(rsp?.channels.orEmpty())
                channelHolder.channels.clear()
                for (info in rsp?.channels.orEmpty()) {
                    // className must name a PayChannel with a no-argument constructor; any lookup,
                    // cast or init error fails the whole step through onFailure.
                    val channel = Class.forName(info.className).getDeclaredConstructor().newInstance() as PayChannel
                    channel.init(info.id, app, PayChannelInitParams(info.customParams, config.isDebug))
                    channelHolder.channels[info.id] = channel
                }
            }.onFailure {
                logger.warn("create pay channel failed.", it)
                ReportEvents.reportPayChannelList(rsp, it)
                // Recording the error and dropping initTask makes initDetectedResult start a fresh
                // init next time. The callback runs on the IO thread.
                initError = it
                initTask = null
                callback(false)
            }.onSuccess {
                ReportEvents.reportPayChannelList(rsp, null)
                callback(true)
            }
        }
    }

    /** Fetches the remote config (get_config) into RainbowConfig, whose listeners hear each change. */
    fun initRainbow() {
        CoroutineScope(Dispatchers.IO).launch {
            (service as NetServiceImpl).getConfigCoroutine(GetConfigReq()) { success, configs ->
                if (success) {
                    // putAll merges: a key missing from a later response keeps its old value in
                    // nowConfigs.
                    nowConfigs.putAll(configs)
                    RainbowConfig.update(configs)
                }
            }
        }
    }

    fun logError(msg: String, e: Throwable?) = logger.error(msg, e)

    /** Opens the login screen for a new login id; the result comes to [listener] on the main thread. */
    @JvmStatic
    fun login(activity: Activity, listener: LoginListener) {
        // LoginActivity holds one id and listener at a time, so a second login call replaces the
        // listener of the first.
        LoginActivity.loginId = UUID.randomUUID().toString()
        LoginActivity.listener = LoginListenerProxy(listener)
        activity.startActivity(Intent(activity, LoginActivity::class.java))
    }

    /** True from the click on a login method until its result. */
    @JvmStatic
    fun isLogining(): Boolean = LoginManager.loginTask != null

    /** query_order tries, and the waits before them in ms (PaymentResultChecker, recovery). */
    var queryOrderStatusMaxTimes = 3
    var orderStatusQueryIntervals = listOf(1000, 2000, 3000)

    /** The channels that get_pay_list gave, as fetchAndCreatePayChannel keeps them. */
    val payChannelInfos = mutableListOf<PayChannelInfo>()

    /**
     * Linear search; when several entries share an id, the first one wins, and an unknown id gives
     * null.
     */
    fun getChannelInfoById(id: Long): PayChannelInfo? = payChannelInfos.firstOrNull { it.id == id }

    /** Run when init has succeeded: verifies again the purchases whose verify was lost, then confirms those left. */
    fun finishPurchasesAfterInit() {
        CoroutineScope(Dispatchers.IO).launch {
            // A failed resubmit is only logged, and confirming still runs. Verifying first lets
            // purchases verified again here be confirmed in the same pass.
            runCatching { resubmitNeedVerifyPurchases() }.onFailure { logError("resubmit failed.", it) }
            confirmAllAfterInit()
        }
    }

    /** Confirms [purchase] through its channel's confirmPurchase; ConfirmPurchaseListener marks the row confirmed and reports. */
    suspend fun confirm(purchase: Purchase, source: ConfirmSource) {
        // A purchase whose channel is not in the map, for example after get_pay_list stopped
        // naming it, cannot be confirmed and throws.
        val channel = channelHolder.channels[purchase.channelId]
            ?: throw PurchaseConfirmException("no pay channel ${purchase.channelId} for ${purchase.orderId}")
        // Suspends until ConfirmPurchaseListener resumes the continuation.
        suspendCancellableCoroutine<Unit> { channel.confirmPurchase(purchase, ConfirmPurchaseListener(purchase, source, it)) }
    }

    /** Confirms [purchase] through its channel, in the background. */
    fun confirmPurchase(purchase: Purchase) {
        CoroutineScope(Dispatchers.IO).launch {
            // Runs on an unscoped IO coroutine; a failure is only logged and nothing is passed
            // back to the caller.
            runCatching { confirmPurchaseCoroutine(purchase) }.onFailure { logError("confirm ${purchase.orderId} failed.", it) }
        }
    }

    /**
     * Verifies a paid [purchase] with the backend (`verify`): its row is stored with status 1 until
     * then and set to 2 after; [listener] hears the result on the main thread and a verified purchase
     * is confirmed. A verify that could not be sent starts the outflow retries (10, 60 s apart),
     * unless this is one of them ([isOutflowRetry]: its listener retries).
     */
    suspend fun confirmPurchase(purchase: Purchase, source: ConfirmSource, listener: PublicPurchaseListener, isOutflowRetry: Boolean) {
        // Throws NullPointerException when init has not built the database.
        val dao = PurchaseStore.database!!.purchaseDao()
        // A row is inserted only when none exists for this order id, so calling again for the same
        // purchase keeps the first row and its status.
        if (dao.listPurchasesByIds(listOf(purchase.orderId)).isEmpty()) dao.insertPurchase(PurchaseStore.toEntity(purchase, 1))
        val channelId = purchase.channelId.toString()
        val rsp = try {
            service.verify(VerifyReq(purchase.orderId, purchase.channelId, purchase.token, purchase.channelOrderId, purchase.productId, purchase.payload))
        } catch (e: Throwable) {
            logError("verify ${purchase.orderId} not sent.", e)
            ReportEvents.reportVerifyResult(purchase.orderId, purchase.productId, source, channelId, null, e)
            handler.post { NotifyOrderVerifyFailed(listener, purchase.orderId)() }
            // Only the first attempt starts the outflow retries; a retry that fails again leaves
            // further tries to its own listener.
            if (!isOutflowRetry) VerifyOutflowListener(PurchaseRunnable(purchase)).onFailed(e)
            return
        }
        // The backend answered with an error. The row keeps status 1, and no outflow retry starts,
        // since the request was delivered.
        if (rsp.retcode != 0) {
            val e = ApiErrorFactory.createApiException(rsp.retcode, "verify", rsp.errmsg)
            ReportEvents.reportVerifyResult(purchase.orderId, purchase.productId, source, channelId, rsp.verifyStatus, e)
            handler.post { OrderVerifyFailedCallback(listener, purchase.orderId) }
            return
        }
        dao.updateStatus(purchase.orderId, 2, System.currentTimeMillis())
        ReportEvents.reportVerifyResult(purchase.orderId, purchase.productId, source, channelId, rsp.verifyStatus, null)
        // Success is posted to the game before confirming, so the game does not wait for the
        // channel's confirm.
        handler.post { NotifyPurchaseSucceeded(listener, purchase)() }
        // A failed confirm is only logged; the row stays verified but unconfirmed.
        runCatching { confirm(purchase, source) }.onFailure { logError("confirm ${purchase.orderId} failed.", it) }
    }

    /** Confirms every verified purchase not confirmed yet. */
    suspend fun confirmAllPurchases(source: ConfirmSource) = confirmPendingPurchases(source)

    /** Verifies again every purchase whose verify is pending. */
    suspend fun resubmitNeedVerifyPurchases() = ResubmitVerifyPurchases()()

    /** The backend's orders (`query_order`) by order id. */
    suspend fun batchQueryOrderInfo(orderIds: List<String>): Map<String, OrderInfo> =
        suspendCancellableCoroutine<QueryOrderRsp?> {
            HandlerPool.getJniReportHandler().post(QueryOrderTask(QueryOrderReq(orderIds), app, it))
        }?.orders.orEmpty()

    /** [purchase] with the product, user and channel order that the backend holds for it. */
    fun fillPurchaseByOrderInfo(purchase: Purchase, orderInfo: OrderInfo, channelId: Long) = purchase.copy(
        productId = orderInfo.productId, userId = orderInfo.userId, channelId = channelId,
        channelOrderId = purchase.channelOrderId.ifEmpty { orderInfo.channelOrderId }
    )

    /** Rebuilds through `query_order` the rows of the paid [purchases] a channel found that have none, then verifies and confirms. */
    fun tryRecoverPurchases(channel: PayChannel, purchases: List<Purchase>) {
        // Runs off the main thread; any failure is logged and the channel is not told.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching { recoverPurchases(purchases.map { it.orderId }, purchases, channel) }
                .onFailure { logError("recover purchases failed.", it) }
        }
    }

    /** Products fetched so far, by id (WebChannel's half-screen pay reads price and unit). */
    val productionHolder = ProductHolder()
    /**
     * Null when the holder has no index yet.
     */
    val products: Map<String, Product>? get() = productionHolder.productIndex

    /** True from a purchase's start until its channel has opened the payment. */
    @Volatile
    var isStartingPay = false
    /** The order of the purchase under way ("" when none), and the last one started. */
    @Volatile
    var pendingOrderId = ""
    var currentOrderId = ""
    /** The channel a purchase uses without asking; null lets the user pick when several are usable. */
    var payChannel: PayChannel? = null
    /** How long create_order may take before the purchase fails with OrderHandleTimeoutException. */
    var createOrderTimeoutMs = 15_000L

    /**
     * True while pendingOrderId is non-empty.
     */
    fun isisPaying(): Boolean = pendingOrderId.isNotEmpty()

    /** Queries products by id (`get_product`) once init has ended (retried once if it failed); [listener] hears on the main thread. */
    @JvmStatic
    fun getProducts(ids: List<String>, listener: ValueGetListener<List<Product>>) {
        // Each call starts its own IO coroutine, not bound to any Activity lifecycle.
        CoroutineScope(Dispatchers.IO).launch { fetchProductsAfterInit(ids, listener) }
    }

    suspend fun getProductsAfterInitSuccess(ids: List<String>, listener: ValueGetListener<List<Product>>) {
        // With no pay channel created, the listener fails without any get_product request.
        if (channelHolder.channels.isEmpty()) return withContext(Dispatchers.Main) { NoChannelFailedCallback(listener) }
        val rsp = runCatching {
            suspendCancellableCoroutine<GetProductRsp> {
                HandlerPool.getJniReportHandler().post(GetProductTask(GetProductReq(ids, 10_000L), app, it))
            }
        }
        // The result or error is reported before the listener hears it.
        ReportEvents.reportProductList(ids, rsp.getOrNull(), rsp.exceptionOrNull())
        withContext(Dispatchers.Main) {
            rsp.onSuccess { handleProductsRsp(it, listener) }.onFailure { notifyProductsFailure(listener, it) }
        }
    }

    /**
     * Buys [productId] for the game's [orderId] once init has ended (retried once if it failed):
     * `create_order`, the channel picker when several channels are usable, the channel's payment,
     * then `verify`; [listener] hears onSucceed(orderId) or onFailed on the main thread.
     */
    @JvmStatic
    fun purchase(listener: PublicPurchaseListener, orderId: String, productId: String, userId: String, context: Context, ext: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // Waits for any init under way before the purchase starts.
            invokeAfterInitialized { PurchaseWithInitRetry.purchase(listener, orderId, productId, userId, context, ext) }
        }
    }

    suspend fun purchaseProductAfterInitSuccess(listener: PublicPurchaseListener, orderId: String, productId: String, userId: String, context: Context, extInfo: String) {
        // userId and extInfo travel to StartPurchase as a map under the "user_id" and "ext" keys.
        StartPurchase(orderId, mapOf("user_id" to userId, "ext" to extInfo), context, productId, listener)()
    }

    suspend fun purchaseProductInternal(context: Context, orderId: String, productId: String, payChannel: PayChannel?, extInfo: String, listener: PublicPurchaseListener) {
        // Both are set before any step, so isisPaying and isStartingPay reflect the purchase from
        // its start.
        pendingOrderId = orderId
        isStartingPay = true
        // Every early failure clears isStartingPay, then posts the listener call to the main
        // thread.
        val fail: (() -> Unit) -> Unit = { isStartingPay = false; handler.post(it) }
        // A throwing fetch fails with that exception; a null product fails with
        // ProductNotFoundException.
        val product = try {
            productionHolder.fetchProduct(productId, 10_000L)
        } catch (e: Throwable) {
            return fail { NotifyExceptionFailed(listener, e)() }
        } ?: return fail { listener.onFailed(ProductNotFoundException(productId)) }
        // Only channels actually created by fetchAndCreatePayChannel are offered, in get_pay_list
        // order.
        val infos = payChannelInfos.filter { channelHolder.channels.containsKey(it.id) }
        // A preset payChannel skips the choice. Otherwise 0 usable channels fails, 1 is used
        // directly, and 2 or more open the picker. With 3 channels, position 1 picks the second;
        // -1 or 3 cancels the purchase.
        val channel = payChannel ?: when (infos.size) {
            0 -> return fail { noChannelFailure(listener) }
            1 -> channelHolder.channels.getValue(infos[0].id)
            else -> {
                val position = suspendCancellableCoroutine<Int> { c ->
                    handler.post { ChannelSelectLauncher.startChannelSelect(context, product, ArrayList(infos)) { c.resume(it) } }
                }
                if (position !in infos.indices) return fail { cancelPurchase(listener, orderId) }
                channelHolder.channels.getValue(infos[position].id)
            }
        }
        // Set before paying, so onOutsidePayCallback and the pause and resume calls reach this
        // channel.
        channelHolder.currentChannel = channel
        handler.post { DialogLauncher.openDialog(context, null) }
        // extInfo must decode as a JSON object of strings, and a decode failure is thrown from
        // here rather than through fail. A missing user_id gives "".
        val userId = JsonUtils.json.decodeFromString<Map<String, String>>(extInfo)["user_id"].orEmpty()
        val rsp = try {
            // On timeout, withTimeoutOrNull gives null, which fails with notifyOrderTimeout (15 s
            // by default).
            withTimeoutOrNull(createOrderTimeoutMs) { service.createOrder(CreateOrderReq(orderId, productId, userId, channel.id, extInfo)) }
        } catch (e: Throwable) {
            return fail { NotifyExceptionFailed(listener, e)() }
        } ?: return fail { notifyOrderTimeout(listener, orderId) }
        val payment = Payment(orderId, productId, product.name, userId, channel.id, rsp.channelProductId, rsp.amount,
            rsp.currency, rsp.payUrl, rsp.payload, extInfo, rsp.hyOrderId)
        // The channel's pay runs on the main thread, and isStartingPay clears once pay has
        // returned. A null result ends the flow here without verify.
        val purchase = suspendCancellableCoroutine<Purchase?> { c ->
            handler.post {
                channel.pay(context, payment, PayResultCallback(channel.id, orderId, productId, c, listener))
                isStartingPay = false
            }
        } ?: return
        // A first attempt from the game, so a verify that cannot be sent starts the outflow
        // retries.
        confirmPurchase(purchase, ConfirmSource.Game, listener, false)
    }

    fun reportSuccess(orderId: String, productId: String, unconfirmedOrderIds: List<String>) =
        ReportEvents.reportPurchaseResult(orderId, productId, channelHolder.payChannelId(), null, unconfirmedOrderIds.joinToString(","))

    fun reportError(orderId: String, productId: String, e: Throwable) =
        ReportEvents.reportPurchaseResult(orderId, productId, channelHolder.payChannelId(), e)

    /** The backend's order (`query_order`); OrderNotFoundException when it has none. */
    suspend fun queryOrderInfo(orderId: String): OrderInfo =
        batchQueryOrderInfo(listOf(orderId))[orderId] ?: throw OrderNotFoundException(orderId)

    /**
     * A `<package>.asdkcallback` return, for the channel in use. A return that opened DialogActivity
     * anew finishes at once, so the purchase's DialogActivity (when open) gets it.
     */
    fun onOutsidePayCallback(context: Context, data: Uri) {
        // Goes nowhere when no channel is in use.
        channelHolder.currentChannel?.onOutsidePayCallback(DialogActivity.instance ?: context, data)
    }

    fun onActivityPause(activity: Activity) {
        channelHolder.currentChannel?.onActivityPause(activity)
    }

    fun onActivityResume(activity: Activity) {
        channelHolder.currentChannel?.onActivityResume(activity)
    }

    /** The "store app not installed" dialog: without [onClosed] it opens its own screen, which shows it with [onClosed]. */
    fun showRustoreNotInstallDialog(context: Context, onClosed: (() -> Unit)? = null) {
        // The dialog is shown in the given context, so that context must be able to show windows,
        // such as an Activity.
        if (onClosed != null) {
            AlertDialog.Builder(context).setMessage(R.string.rustore_not_installed)
                .setPositiveButton(android.R.string.ok, null).setOnDismissListener { onClosed() }.show()
            return
        }
        val intent = Intent(context, RustoreNotInstallAlertDialogActivity::class.java)
        // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on
        // Android.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
