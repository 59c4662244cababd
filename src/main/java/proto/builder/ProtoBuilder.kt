package proto.builder

import com.duowan.makefriends.common.protoqueue.BaseProtoQueue

/** Builds a protobuf request queue of the given class, bound to a server name and a config. */
class ProtoBuilder<T : BaseProtoQueue<*>> private constructor(private val type: Class<T>, private val name: String) {
    private var config = BaseProtoQueue.queueConfig()

    fun setConfig(config: BaseProtoQueue.Config) {
        this.config = config
    }

    fun build(): T = type.getDeclaredConstructor().newInstance().also {
        it.name = name
        it.config = config
    }

    companion object {
        @JvmStatic
        fun <T : BaseProtoQueue<*>> create(type: Class<T>, name: String) = ProtoBuilder(type, name)
    }
}
