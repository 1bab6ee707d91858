/*
 * Implements NetService by turning each request into a suspending call. Every method suspends with
 * suspendCancellableCoroutine and posts a task object to the JNI report handler. That task holds
 * the request, the Context and the continuation. The coroutine stays suspended until that
 * continuation is resumed, and then returns the resumed value or throws the resumed exception. No
 * cancellation handler is registered, so cancelling a caller leaves any posted task still queued
 * on the handler.
 */
package com.renrinex.android.asdk.core.net.service

import android.content.Context
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.net.entity.CreateOrderReq
import com.renrinex.android.asdk.core.net.entity.CreateOrderRsp
import com.renrinex.android.asdk.core.net.entity.GetConfigReq
import com.renrinex.android.asdk.core.net.entity.GetConfigRsp
import com.renrinex.android.asdk.core.net.entity.GetOpenInfoReq
import com.renrinex.android.asdk.core.net.entity.GetOpenInfoRsp
import com.renrinex.android.asdk.core.net.entity.LoginReq
import com.renrinex.android.asdk.core.net.entity.LoginRsp
import com.renrinex.android.asdk.core.net.entity.SDKInitReq
import com.renrinex.android.asdk.core.net.entity.SDKInitRsp
import com.renrinex.android.asdk.core.net.entity.VerifyReq
import com.renrinex.android.asdk.core.net.entity.VerifyRsp
import com.renrinex.android.asdk.core.thread.HandlerPool
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The Context passed in here is shared by every task this instance posts.
 */
internal class NetServiceImpl(private val context: Context): NetService {

    /**
     * Unlike the other methods, initSdk takes no argument: its SDKInitReq is built from
     * ASDKManager.getAppId() when the call is made, not when the task runs.
     */
    override suspend fun initSdk(): SDKInitRsp {
        return suspendCancellableCoroutine { continuation ->
            HandlerPool.getJniReportHandler().post(
                InitAsdkTask(
                    SDKInitReq(ASDKManager.getAppId()),
                    context,
                    continuation
                )
            )
        }

    }

    override suspend fun createOrder(req: CreateOrderReq): CreateOrderRsp {
        // Posting, rather than doing work in this block, means the suspending block returns at
        // once; the result arrives only through the continuation handed to CreateOrderTask.
        return suspendCancellableCoroutine { continuation ->
            HandlerPool.getJniReportHandler().post(CreateOrderTask(req, context, continuation))
        }
    }

    override suspend fun getConfig(req: GetConfigReq): GetConfigRsp {
        // The continuation here is typed to GetConfigRsp, so the task must resume it with that
        // type or with an exception.
        return suspendCancellableCoroutine { continuation ->
            HandlerPool.getJniReportHandler().post(GetConfigTask(req, context, continuation))
        }
    }

    override suspend fun verify(req: VerifyReq): VerifyRsp {
        // The suspension path is the same as for the other methods: VerifyTask owns both the
        // request and the continuation.
        return suspendCancellableCoroutine { continuation ->
            HandlerPool.getJniReportHandler().post(VerifyTask(req, context, continuation))
        }
    }

    override suspend fun getOpenInfo(req: GetOpenInfoReq): GetOpenInfoRsp {
        // Several calls can be in flight at once; each call has its own continuation, and the
        // tasks run in posting order on the one handler.
        return suspendCancellableCoroutine { continuation ->
            HandlerPool.getJniReportHandler().post(GetOpenInfoTask(req, context, continuation))
        }
    }

    override suspend fun login(req: LoginReq): LoginRsp {
        // The login result becomes this function's return value once LoginTask's continuation is
        // resumed.
        return suspendCancellableCoroutine { continuation ->
            HandlerPool.getJniReportHandler().post(LoginTask(req, context, continuation))
        }

    }
}
