/*
 * Currency exchange reply; parsing skips every one of its fields.
 */
package sdk.proto.turnover.revenue.client.api.msg

class ExchangeCurrencyResponse : TurnoverMessageNano()
