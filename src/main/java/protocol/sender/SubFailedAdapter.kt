/*
 * Forwards a subscription failure to the optional ISubFailed, splitting Code into value and
 * description; a null code throws.
 */
package protocol.sender

import com.irpcservice.Code
import com.irpcservice.IRPCService
import com.mobilevoice.turnover.protocol.service.ISubFailed

class SubFailedAdapter(val failed: ISubFailed?) : IRPCService.ISubFailed {
    override fun onCallback(requestId: Long, code: Code?, message: String?) {
        failed?.onCallback(requestId, code!!.value, code.desc, message)
    }
}
