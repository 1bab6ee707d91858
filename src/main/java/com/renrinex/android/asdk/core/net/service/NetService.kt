/*
 * Declares the SDK's backend calls as suspend functions, each taking its request entity and
 * returning the matching response entity; only initSdk takes no request. They can be called only
 * from a coroutine or another suspend function. get_product is not among them, because
 * GetProductTask sends it through NetManager.sendRequest directly.
 */
package com.renrinex.android.asdk.core.net.service

import com.renrinex.android.asdk.core.net.entity.CreateOrderReq
import com.renrinex.android.asdk.core.net.entity.CreateOrderRsp
import com.renrinex.android.asdk.core.net.entity.GetConfigReq
import com.renrinex.android.asdk.core.net.entity.GetConfigRsp
import com.renrinex.android.asdk.core.net.entity.GetOpenInfoReq
import com.renrinex.android.asdk.core.net.entity.GetOpenInfoRsp
import com.renrinex.android.asdk.core.net.entity.LoginReq
import com.renrinex.android.asdk.core.net.entity.LoginRsp
import com.renrinex.android.asdk.core.net.entity.SDKInitRsp
import com.renrinex.android.asdk.core.net.entity.VerifyReq
import com.renrinex.android.asdk.core.net.entity.VerifyRsp

/**
 * The backend's methods: each suspends until the parsed answer, or throws the request's error.
 */
interface NetService {
    suspend fun initSdk(): SDKInitRsp

    suspend fun createOrder(req: CreateOrderReq): CreateOrderRsp

    suspend fun getConfig(req: GetConfigReq): GetConfigRsp

    suspend fun verify(req: VerifyReq): VerifyRsp

    suspend fun getOpenInfo(req: GetOpenInfoReq): GetOpenInfoRsp

    suspend fun login(req: LoginReq): LoginRsp
}
