/*
 * Sends gift, prop, coupon, recharge and currency-exchange requests to the turnover revenue
 * service and carries the replies back into the app. Most methods build a request message, pass it
 * to TurnoverImp's protocol service with success and failure handlers, and map the reply through
 * the sdk mapper objects before publishing it through ServiceLocator callbacks or IGiftData. The
 * charge-method query instead suspends a coroutine and resumes it with a TurnoverResult. The
 * gift-data serial number ties charge and gift-list replies back to their request, and pay-report
 * calls record the discount-config and charge steps. Creating an instance also creates and
 * initializes a TurnoverNotifyImp.
 */
package com.duowan.makefriends.model.gift.turnover

import com.duowan.makefriends.TurnoverImp
import app.common.core.framework.util.json.JsonUtil
import com.duowan.makefriends.common.provider.gift.GiftNotification
import com.duowan.makefriends.common.provider.gift.IGiftData
import com.duowan.makefriends.common.provider.gift.data.CouponData
import com.duowan.makefriends.common.provider.gift.data.GiftListAck
import com.duowan.makefriends.common.provider.gift.data.PropsUsedInfo
import com.duowan.makefriends.common.provider.gift.data.TQueryExchangeGiftListResult
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.framework.appinfo.AppInfo
import com.duowan.makefriends.model.gift.IXhGiftCallback
import com.duowan.makefriends.model.gift.request.IGiftProto
import com.duowan.makefriends.model.gift.request.ITurnOverReq
import com.duowan.makefriends.model.gift.turnover.pay.TurnoverChargeImp
import com.mobilevoice.turnover.protocol.IFail
import com.mobilevoice.turnover.protocol.ISuccess
import com.mobilevoice.turnover.protocol.service.IProtocolCallback

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import net.slog.SLogger

import logging.factory.SLoggerFactory

import sdk.protocol.turnover.util.seq.SeqUtil
import sdk.protocol.turnover.service.ServiceConfig
import app.turnover.rpc.protocol.model.ProtocolFailResult
import app.turnover.rpc.protocol.model.ProtocolResult
import app.core.service.ServiceLocator
import sdk.app.core.gift.turnover.result.TurnoverResult
import sdk.app.core.gift.turnover.data.config.PayConfig
import sdk.app.core.gift.turnover.data.mapper.GiftDataMapper
import sdk.app.core.gift.turnover.data.mapper.ConsumeResultMapper
import sdk.app.core.gift.turnover.data.mapper.PersonGiftWallMapper
import sdk.app.core.gift.turnover.data.mapper.MyPropsMapper
import sdk.app.core.gift.turnover.data.mapper.PropsUsedMapper
import sdk.app.core.gift.turnover.data.mapper.RechargeAckMapper

import sdk.proto.turnover.revenue.client.api.msg.GetUserCouponStoreResponse
import sdk.proto.turnover.revenue.client.api.msg.GetRecvPropsRecRequest
import sdk.proto.turnover.revenue.client.api.msg.GetSendPropsRecRequest
import sdk.proto.turnover.revenue.client.api.msg.GetUserCouponStoreRequest
import sdk.proto.turnover.revenue.client.api.msg.ExchangeCurrencyRequest
import sdk.proto.turnover.revenue.client.api.msg.ChargeCurrencyResponse
import sdk.proto.turnover.revenue.client.api.msg.GetPropsByAppIdResponse
import sdk.proto.turnover.revenue.client.api.msg.GetAnchorRecvPropIdsRequest
import sdk.proto.turnover.revenue.client.api.msg.GetSendPropsRecResponse
import sdk.proto.turnover.revenue.client.api.msg.GetAnchorRecvPropsRequest
import sdk.proto.turnover.revenue.client.api.msg.GetPropsByAppIdRequest
import sdk.proto.turnover.revenue.client.api.msg.GetAnchorRecvPropIdsResponse
import sdk.proto.turnover.revenue.client.api.msg.GetRecvPropsRecResponse
import sdk.proto.turnover.revenue.client.api.msg.ConsumeAndUseMultipleRequest
import sdk.proto.turnover.revenue.client.api.msg.ToInfoResponse
import sdk.proto.turnover.revenue.client.api.msg.GetChargeCurrencyConfigRequest
import sdk.proto.turnover.revenue.client.api.msg.ConsumeAndUseResponse
import sdk.proto.turnover.revenue.client.api.msg.GetChargeCurrencyConfigResponse
import sdk.proto.turnover.revenue.client.api.msg.ConsumeAndUseRequest
import sdk.proto.turnover.revenue.client.api.msg.ChargeCurrencyRequest
import sdk.proto.turnover.revenue.client.api.msg.ToInfoRequest
import sdk.proto.turnover.revenue.client.api.msg.ConsumeAndUseMultipleResponse
import sdk.proto.turnover.revenue.client.api.msg.GetRealChargeMethodRequest
import sdk.proto.turnover.revenue.client.api.msg.GetRealChargeMethodResponse

class TurnoverSendImp : IGiftProto, ITurnOverReq {
    /**
     * A single named logger is shared by every request method; its messages keep the original
     * Chinese labels so log searches still match.
     */
    private val logger: SLogger = SLoggerFactory.getLogger("TurnoverSendImp")

    /**
     * Created lazily, but the init block reads it during construction, so the lazy value is
     * already resolved once the constructor returns.
     */
    val mGiftNotifyImp: TurnoverNotifyImp by lazy {
        TurnoverNotifyImp()
    }

    /**
     * Runs once per instance and starts the notify handler, so each new TurnoverSendImp calls
     * init() on its own TurnoverNotifyImp.
     */
    init {
        logger.info(" constructor init")
        mGiftNotifyImp.init()
    }

    // 免密充值：查询实际充值方式
    override suspend fun getRealChargeMethod(req: GetRealChargeMethodRequest): TurnoverResult<GetRealChargeMethodResponse> {
        // Turns the callback-based send into a suspend call: the coroutine stays suspended until
        // one of the two protocol callbacks calls resume with a result.
        return suspendCancellableCoroutine { continuation ->
            logger.info("免密充值 getRealChargeMethod")
            val imp = TurnoverImp
            // The safe call means that when protocolSender() returns null nothing is sent, no
            // callback runs, and the coroutine stays suspended until its scope cancels it.
            imp.protocolSender()?.send(
                SeqUtil.increaseSeqId(),
                null,
                ServiceConfig.getServiceName(),
                "GetRealChargeMethod",
                req,
                imp.protocolHeaders(),
                object : IProtocolCallback<GetRealChargeMethodResponse> {
                    override fun onProtocolFail(failResult: ProtocolFailResult, ex: Exception?) {
                        logger.info("免密充值 getRealChargeMethod onProtocolFail:$failResult $ex")
                        // A failed call still resumes normally rather than throwing; the result
                        // carries only the failure code and message, with no response body.
                        val turnoverResult = TurnoverResult<GetRealChargeMethodResponse>(failResult.code, failResult.msg)
                        continuation.resume(turnoverResult)
                    }
                    override fun onProtocolSuccess(response: ProtocolResult<GetRealChargeMethodResponse>) {
                        logger.info("免密充值 getRealChargeMethod onProtocolSuccess")
                        // On success the result keeps the server code, message text and the
                        // decoded response body together.
                        val turnoverResult = TurnoverResult(response.code, response.msg, response.message)
                        continuation.resume(turnoverResult)
                    }
                    // Returns a new, empty GetRealChargeMethodResponse on each call, which gives
                    // the protocol callback an instance of the expected response type.
                    override fun get() = GetRealChargeMethodResponse()
                }
            )
        }
    }

    /**
     * Nothing is returned; the result reaches listeners only through
     * ChargeCouponNotificationCallback, and each reply, success or failure, produces one
     * notification.
     */
    override fun queryCouponList(goodsType: Int, hasUsed: Boolean, page: Int, pageSize: Int) {
        logger.info("查询用户有效优惠券 queryCouponList")
        val service = TurnoverImp.protocolService()

        // 固定查询第一页的未使用优惠券
        service.getUserCouponStore(
            PayConfig.getKey(),
            GetUserCouponStoreRequest()
                .apply {
                    this.goodsType = goodsType
                    this.hasUsed = false
                    this.page = 1
                    // A fixed page size of 1000 on page 1 is used instead of the caller's hasUsed,
                    // page and pageSize values.
                    this.pageSize = 1000
                },
            object : ISuccess<GetUserCouponStoreResponse> {
                override fun onSuccess(response: ProtocolResult<GetUserCouponStoreResponse>) {
                    val list = ArrayList<CouponData>()
                    // Each server coupon is converted by GiftDataMapper.toCoupon, and the order
                    // the server sent is kept.
                    response.message.userCouponList.forEach { list.add(GiftDataMapper.toCoupon(it)) }
                    ServiceLocator.callback(GiftNotification.ChargeCouponNotificationCallback::class.java)
                        .onChargeCouponNotification(list)
                }
            },
            object : IFail {
                override fun onFail(errorCode: ProtocolFailResult, ex: Exception?) {
                    // 查询失败时返回空列表
                    ServiceLocator.callback(GiftNotification.ChargeCouponNotificationCallback::class.java)
                        .onChargeCouponNotification(ArrayList())
                }
            }
        )
    }

    /**
     * Loads the recharge tiers; on success they are saved in IGiftData and then sent to listeners,
     * while on failure only the pay report is written and no listener callback fires.
     */
    override fun queryDiscountList(usedChannel: Int, currencyType: Int) {
        logger.info("充值列表 queryDiscountList ${PayConfig.getKey()}")
        val service = TurnoverImp.protocolService()
        val req = GetChargeCurrencyConfigRequest().apply {
            this.currencyType = currencyType
            this.usedChannel = usedChannel
        }

        service.getChargeCurrencyConfig(
            PayConfig.getKey(),
            req,
            object : ISuccess<GetChargeCurrencyConfigResponse> {
                override fun onSuccess(response: ProtocolResult<GetChargeCurrencyConfigResponse>) {
                    // mapTo keeps the server's order, so a reply with three config entries gives a
                    // three-element discount list in the same order.
                    val list = response.message.confList.mapTo(ArrayList()) { GiftDataMapper.toDiscount(it) }

                    logger.info("queryDiscountList list:${list.size}")
                    // The list is stored in IGiftData before QueryDiscountListCallback fires, so a
                    // listener that reads IGiftData during the callback already sees the new
                    // tiers.
                    ServiceLocator.get(IGiftData::class.java).updateDiscountInfos(list)

                    // 保持 Turnover 计费报表上报
                    TurnoverImp.payReport().actSdkConfigRequestResult(
                        ServiceLocator.get(ILogin::class.java).myUid,
                        PayConfig.getKey(),
                        response.code,
                        "Success"
                    )

                    ServiceLocator.callback(GiftNotification.QueryDiscountListCallback::class.java)
                        .queryDiscountList(list)
                }
            },
            object : IFail {
                // The failure report carries the protocol failure code and the fixed text "Fail",
                // matching the "Success" text used on the success path.
                override fun onFail(failResult: ProtocolFailResult, ex: Exception?) {
                    // 保持 Turnover 计费报表上报
                    TurnoverImp.payReport().actSdkConfigRequestResult(
                        ServiceLocator.get(ILogin::class.java).myUid,
                        PayConfig.getKey(),
                        failResult.code,
                        "Fail"
                    )
                }
            }
        )

        // 保持 Turnover 计费报表上报
        TurnoverImp.payReport().actSdkConfigRequestBegin(
            ServiceLocator.get(ILogin::class.java).myUid,
            PayConfig.getKey()
        )
    }

    /**
     * Only a success handler is passed, so IXhGiftCallback hears nothing from here when the
     * request fails; the whole ProtocolResult goes to MyPropsMapper.
     */
    override fun queryMyPropsInfo(usedChannel: Int, clientVersion: String) {
        logger.info("获取全部个人信息 queryMyPropsInfo")
        val service = TurnoverImp.protocolService()

        service.toInfo(
            ToInfoRequest().apply { this.usedChannel = usedChannel },
            object : ISuccess<ToInfoResponse> {
                override fun onSuccess(response: ProtocolResult<ToInfoResponse>) {
                    ServiceLocator.callback(IXhGiftCallback::class.java)
                        .queryMyPropsInfoCallback(MyPropsMapper.toPropsInfo(response))
                }
            }
        )
    }

    /**
     * The gift list reply is rebuilt as a GiftListAck and fed through IGiftData's JSON parser, so
     * it is stored the same way as any other gift configuration.
     */
    override fun queryProps(appId: Long, usedChannel: Int, lastMd5Hash: String?, clientVersion: String?, compress: Int) {
        logger.info("礼物列表 queryProps $usedChannel $lastMd5Hash")
        // Read before sending so the ack built in the callback carries the serial number that was
        // current when this request was made.
        val serialNo = ServiceLocator.get(IGiftData::class.java).serialNo
        val service = TurnoverImp.protocolService()

        service.getPropsByAppId(
            GetPropsByAppIdRequest()
                .apply {
                    uid = ServiceLocator.get(ILogin::class.java).myUid
                    type = 1
                    pageNo = 0
                    // Sends the caller's last known hash (which may be null) along with the
                    // request; the reply's md5 is stored in the ack for the next call.
                    md5 = lastMd5Hash
                    this.compress = compress
                    expand = ""
                    this.usedChannel = usedChannel
                },
            object : ISuccess<GetPropsByAppIdResponse> {
                override fun onSuccess(response: ProtocolResult<GetPropsByAppIdResponse>) {
                    val msg = response.message
                    val list = msg.propsList.mapTo(ArrayList()) { GiftDataMapper.toProp(it) }

                    // Logging both the sent and returned hashes together with the list size lets a
                    // reply with the same hash and no props be told apart from one with a new
                    // list.
                    logger.info("queryProps usedChannel:$usedChannel lastMd5Hash:$lastMd5Hash md5:${msg.md5} size:${list.size}")

                    // 直接内部保存并解析
                    val askList = GiftListAck(
                        19,
                        2010,
                        msg.nextId,
                        msg.version,
                        msg.md5,
                        if (list.size == 0) null else list,
                        if (msg.expand.isNullOrBlank()) null else msg.expand,
                        response.code,
                        serialNo.toString(),
                        msg.currencyType,
                        msg.appId,
                        usedChannel
                    )
                    // Before serialization an empty props list becomes null and a blank or null
                    // expand becomes null, so, for example, a reply with zero props produces an
                    // ack whose list field is null rather than empty.
                    ServiceLocator.get(IGiftData::class.java).parseGiftConfig(JsonUtil.toJson(askList))
                }
            }
        )
    }

    /**
     * Only the uid is sent and no handler is passed, so this method produces no callback of its
     * own.
     */
    override fun queryReceivedGiftDetail(uid: Long) {
        logger.info("获取用户收到的礼物数量请求 queryReceivedGiftDetail")
        val service = TurnoverImp.protocolService()

        service.getAnchorRecvProps(
            GetAnchorRecvPropsRequest()
                .apply {
                    this.uid = uid
                }
        )
    }

    /**
     * Pages through received gifts from lastId; every reply reaches QueryRecvPropsCallback, with
     * an empty list on failure.
     */
    override fun queryRecvProps(usedChannel: Int, lastId: Long, clientVersion: String) {
        logger.info("查询获取礼物列表 queryRecvProps")
        val service = TurnoverImp.protocolService()

        service.getRecvPropsRec(
            GetRecvPropsRecRequest()
                .apply {
                    this.lastId = lastId
                    this.usedChannel = usedChannel
                },
            object : ISuccess<GetRecvPropsRecResponse> {
                override fun onSuccess(response: ProtocolResult<GetRecvPropsRecResponse>) {
                    val list = ArrayList<PropsUsedInfo>()
                    // A null propsList is skipped by the safe call, which leaves an empty list
                    // instead of throwing.
                    response.message.propsList?.forEach { list.add(PropsUsedMapper.toUsed(it)) }

                    // On success the result is built from the fixed code 1, and the second
                    // argument is always false on both paths.
                    ServiceLocator.callback(GiftNotification.QueryRecvPropsCallback::class.java)
                        .queryRecvProps(TQueryExchangeGiftListResult.fromCode(1), false, list)
                }
            },
            object : IFail {
                // Failure passes the protocol failure code through fromCode together with an empty
                // list, so listeners can tell failure from an empty page by the code.
                override fun onFail(errorCode: ProtocolFailResult, ex: Exception?) {
                    ServiceLocator.callback(GiftNotification.QueryRecvPropsCallback::class.java)
                        .queryRecvProps(TQueryExchangeGiftListResult.fromCode(errorCode.code), false, ArrayList())
                }
            }
        )
    }

    /**
     * Mirrors the received-gift query for gifts sent by the user and reports to
     * QuerySendPropsCallback.
     */
    override fun querySendProps(usedChannel: Int, lastId: Long) {
        logger.info("查询送出礼物列表 querySendProps")
        val service = TurnoverImp.protocolService()

        service.getSendPropsRec(
            GetSendPropsRecRequest()
                .apply {
                    this.lastId = lastId
                    this.usedChannel = usedChannel
                },
            object : ISuccess<GetSendPropsRecResponse> {
                override fun onSuccess(response: ProtocolResult<GetSendPropsRecResponse>) {
                    val list = ArrayList<PropsUsedInfo>()
                    response.message.propsList?.forEach { list.add(PropsUsedMapper.toUsed(it)) }

                    // Here the success status comes from response.code, so a successful transport
                    // with a non-success server code is passed on as that code.
                    ServiceLocator.callback(GiftNotification.QuerySendPropsCallback::class.java)
                        .querySendProps(TQueryExchangeGiftListResult.fromCode(response.code), false, list)
                }
            },
            object : IFail {
                override fun onFail(errorCode: ProtocolFailResult, ex: Exception?) {
                    ServiceLocator.callback(GiftNotification.QuerySendPropsCallback::class.java)
                        .querySendProps(TQueryExchangeGiftListResult.fromCode(errorCode.code), false, ArrayList())
                }
            }
        )
    }

    /**
     * Starts a recharge order: reports the click, records the pay channel under the current serial
     * number, sends the charge, and in both outcomes gives an ack to a new TurnoverChargeImp.
     */
    override fun sendCharge(
        usedChannel: Int,
        currencyType: Int,
        payChannel: String,
        payMethod: String,
        money: Float,
        chargeCurrencyConfigId: Int,
        needUnicast: Boolean,
        expand: String?,
        clientVersion: String,
    ) {
        val myUid: Long = ServiceLocator.get(ILogin::class.java).myUid
        // Reported before the order exists, so the order-id argument is an empty string and the
        // selected tier id is sent as text.
        TurnoverImp.payReport().actCreateOrderClick(
            myUid,
            PayConfig.getKey(),
            "",
            PayConfig.getChannel(),
            PayConfig.getSource(),
            chargeCurrencyConfigId.toString()
        )

        val serialNo = ServiceLocator.get(IGiftData::class.java).serialNo
        logger.info("充值请求 sendCharge $serialNo")
        // Stored before the request goes out, so the channel can be found by serial number when
        // the reply, which carries the same serial, is handled.
        ServiceLocator.get(IGiftData::class.java).putSeqMap(serialNo, payChannel)
        val service = TurnoverImp.protocolService()
        // The pay-config key is passed as the cookie and the app key as the second argument; the
        // two come from different sources and are not interchangeable.
        val cookie = PayConfig.getKey()
        val key = AppInfo.getKey()

        val req = ChargeCurrencyRequest().apply {
            this.payChannel = payChannel
            this.payMethod = payMethod
            this.currencyType = currencyType
            this.amount = money
            this.chargeCurrencyConfigId = chargeCurrencyConfigId
            this.needUnicast = needUnicast
            this.expand = expand
            this.usedChannel = usedChannel
        }

        service.chargeCurrency(
            cookie,
            key,
            req,
            object : ISuccess<ChargeCurrencyResponse> {
                override fun onSuccess(response: ProtocolResult<ChargeCurrencyResponse>) {
                    // Success and failure both build an ack with the same serial string, so
                    // TurnoverChargeImp sees one uniform shape whichever way the call ended.
                    val ack = RechargeAckMapper.fromSuccess(serialNo.toString(), response)
                    TurnoverChargeImp().init(ack)

                    // 保持 Turnover 计费报表上报
                    val reportUid = ServiceLocator.get(ILogin::class.java).myUid
                    // A transport success is reported as "Success" only when response.code is 1;
                    // for example, code 1 gives "Success" and any other code gives "Fail".
                    TurnoverImp.payReport().actOrderResult(
                        reportUid,
                        PayConfig.getKey(),
                        response.message.appOrderId,
                        if (response.code == 1) "Success" else "Fail"
                    )
                }
            },
            object : IFail {
                override fun onFail(failResult: ProtocolFailResult, ex: Exception?) {
                    val ack = RechargeAckMapper.fromFail(serialNo.toString(), failResult)
                    TurnoverChargeImp().init(ack)

                    // 保持 Turnover 计费报表上报
                    val reportUid = ServiceLocator.get(ILogin::class.java).myUid
                    // No order id is available on failure, so an empty string is reported together
                    // with "Fail".
                    TurnoverImp.payReport().actOrderResult(
                        reportUid,
                        PayConfig.getKey(),
                        "",
                        "Fail"
                    )
                }
            }
        )
    }

    /**
     * Sends a single gift to one receiver and reports the outcome to IXhGiftCallback as JSON under
     * code 2009 on both paths.
     */
    override fun sendConsumeAndUse(
        usedChannel: Int,
        propsId: Long,
        count: Int,
        senderuid: Long,
        senderimid: String,
        sendernickname: String,
        recveruid: Long,
        recverimid: String,
        recvernickname: String,
        expand: String,
        payGateOrderId: String?,
        clientVersion: String?,
        isSSid: Boolean) {
        logger.info("使用道具 sendConsumeAndUse")
        val service = TurnoverImp.protocolService()
        val req = ConsumeAndUseRequest().apply {
            this.propsId = propsId.toInt()
            this.count = count
            propsSource = 0
            senderUid = senderuid
            // The imid fields are always sent as 0 regardless of the string imids passed in.
            senderImid = 0L
            senderNickname = sendernickname
            recverUid = recveruid
            recverImid = 0L
            recverNickname = recvernickname
            this.payGateOrderId = payGateOrderId
            // The real receiver is set equal to the named receiver, so both receiver slots carry
            // the same uid and nickname.
            realRecverUid = recveruid
            realRecverImid = 0L
            realRecverNickname = recvernickname
            messageType = 0
            message = ""
            this.expand = expand
            this.usedChannel = usedChannel
        }

        val success = object : ISuccess<ConsumeAndUseResponse> {
            override fun onSuccess(response: ProtocolResult<ConsumeAndUseResponse>) {
                // Channel 43 has its own result shape: usedChannel 43 goes through
                // toSpecialResult, while any other channel, for example 10, goes through
                // toConsumeResult.
                val consumeResult = if (usedChannel == 43) ConsumeResultMapper.toSpecialResult(usedChannel, response) else ConsumeResultMapper.toConsumeResult(usedChannel, response)
                ServiceLocator.callback(IXhGiftCallback::class.java).sendConsumeAndUseCallback(2009,
                    JsonUtil.toJson(consumeResult))
            }
        }
        val fail = object : IFail {
            override fun onFail(errorCode: ProtocolFailResult, ex: Exception?) {
                // The failure payload includes propsId and count so the listener can tell which
                // gift and how many failed.
                ServiceLocator.callback(IXhGiftCallback::class.java).sendConsumeAndUseCallback(2009,
                    JsonUtil.toJson(ConsumeResultMapper.toFailResult(usedChannel, errorCode, propsId, count)))
            }
        }

        // 非 SSID 场景下以 0 覆盖会话头
        val metadata = if (!isSSid) {
            // When isSSid is true the metadata is null, so no override map reaches consumeAndUse.
            mapOf("X-Sid" to "0", "X-Ssid" to "0")
        } else null

        service.consumeAndUse(req, success, fail, metadata)
    }

    /**
     * Sends one gift to several receivers at once; both outcomes reach IXhGiftCallback as JSON
     * under code 2042, which keeps them apart from single sends reported under 2009.
     */
    override fun sendConsumeAndUseMulti(
        usedChannel: Int,
        propsId: Long,
        count: Int,
        senderUserInfo: Map<String, Any>,
        recverUserInfos: ArrayList<Map<String, Any>>,
        expand: String,
        payGateOrderId: String?,
        clientVersion: String?) {
        logger.info("送礼给多人 sendConsumeAndUseMulti")
        val service = TurnoverImp.protocolService()

        service.consumeAndUseMultiple(
            ConsumeAndUseMultipleRequest().apply {
                this.propsId = propsId.toInt()
                this.count = count
                // The loosely typed sender and receiver maps are turned into protocol user-info
                // objects by ConsumeResultMapper before sending.
                senderInfo = ConsumeResultMapper.toUserInfo(senderUserInfo)
                recverInfos = ConsumeResultMapper.toUserInfos(recverUserInfos)
                message = ""
                messageType = 0
                chatId = ""
                this.expand = expand
                this.usedChannel = usedChannel
            },
            object : ISuccess<ConsumeAndUseMultipleResponse> {
                override fun onSuccess(response: ProtocolResult<ConsumeAndUseMultipleResponse>) {
                    ServiceLocator.callback(IXhGiftCallback::class.java).sendConsumeAndUseCallback(2042,
                        JsonUtil.toJson(ConsumeResultMapper.toUseResult(usedChannel, response)))
                }
            },
            object : IFail {
                override fun onFail(errorCode: ProtocolFailResult, ex: Exception?) {
                    // Uses the same failure mapper as the single send, so the payload shapes match
                    // and only the code differs.
                    ServiceLocator.callback(IXhGiftCallback::class.java).sendConsumeAndUseCallback(2042,
                        JsonUtil.toJson(ConsumeResultMapper.toFailResult(usedChannel, errorCode, propsId, count)))
                }
            }
        )
    }

    /**
     * Fire-and-forget: no handler is passed, so this method reports neither success nor failure.
     */
    override fun sendExchangeRedDiamond(srcCurrencyType: Int, destCurrencyType: Int, amount: Int, expand: String) {
        val service = TurnoverImp.protocolService()

        service.exchangeCurrency(
            ExchangeCurrencyRequest()
                .apply {
                    this.srcCurrencyType = srcCurrencyType
                    this.destCurrencyType = destCurrencyType
                    this.amount = amount
                    this.expand = expand
                }
        )
    }

    /**
     * Queries the gift wall of anchorUid; only anchorUid, onlyWallType and onlyUidSend go into the
     * request, and both outcomes reach PersonGiftWallQueryResultNotification.
     */
    override fun sendGetAnchorRecvPropIdsReq(
        anchorUid: Long, onlyWallType: Boolean, uid: Long,
        filterType: Int, limit: Int, onlyUidSend: Boolean) {
        logger.info("礼物墙 sendGetAnchorRecvPropIdsReq")
        val service = TurnoverImp.protocolService()

        service.getAnchorRecvPropIds(
            GetAnchorRecvPropIdsRequest().apply {
                this.anchorUid = anchorUid
                this.onlyWallType = onlyWallType
                this.onlyUidSend = onlyUidSend
            },
            object : ISuccess<GetAnchorRecvPropIdsResponse> {
                override fun onSuccess(response: ProtocolResult<GetAnchorRecvPropIdsResponse>) {
                    ServiceLocator.callback(GiftNotification.PersonGiftWallQueryResultNotification::class.java)
                        .onPersonalGiftWallResultNotification(PersonGiftWallMapper.toSuccess(response))
                }
            },
            object : IFail {
                override fun onFail(failResult: ProtocolFailResult, ex: Exception?) {
                    // The failure mapper receives onlyWallType, so the failure notification can
                    // carry the same wall-type flag the request used.
                    ServiceLocator.callback(GiftNotification.PersonGiftWallQueryResultNotification::class.java)
                        .onPersonalGiftWallResultNotification(PersonGiftWallMapper.toFail(failResult, onlyWallType))
                }
            }
        )
    }
}
