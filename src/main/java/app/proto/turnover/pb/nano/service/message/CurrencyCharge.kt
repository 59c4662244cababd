/*
 * Adds nothing to TurnoverMessageNano; the CurrencyCharge class alone sets it apart.
 */
package app.proto.turnover.pb.nano.service.message

import sdk.proto.turnover.revenue.client.api.msg.TurnoverMessageNano

class CurrencyCharge : TurnoverMessageNano()
