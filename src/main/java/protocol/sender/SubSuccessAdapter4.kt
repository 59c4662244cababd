/*
 * Hands a subscription success, with its request id and message, to the optional ISubSuccess; a
 * null listener drops it.
 */
package protocol.sender

import com.irpcservice.IRPCService
import com.mobilevoice.turnover.protocol.service.ISubSuccess

class SubSuccessAdapter4(val success: ISubSuccess?) : IRPCService.ISubSuccess {
    override fun onCallback(requestId: Long, message: String?) {
        success?.onCallback(requestId, message)
    }
}
