/*
 * Builds an XhIntimateProto through ProtoBuilder, bound to the base queue's name and
 * configuration.
 */
package com.duowan.makefriends.intimate.proto

import com.duowan.makefriends.common.protoqueue.BaseProtoQueue
import proto.builder.ProtoBuilder

object XhIntimateProtoFactory : () -> XhIntimateProto {
    override fun invoke(): XhIntimateProto {
        val builder = ProtoBuilder.create(XhIntimateProto::class.java, BaseProtoQueue.queueName())
        // Set before build(), so the proto is built with this configuration.
        builder.setConfig(BaseProtoQueue.queueConfig())
        return builder.build()
    }

}
