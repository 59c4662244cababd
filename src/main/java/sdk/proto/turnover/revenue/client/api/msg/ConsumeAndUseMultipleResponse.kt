package sdk.proto.turnover.revenue.client.api.msg

/** The gift given to several users: the same fields as ConsumeAndUseResponse. */
class ConsumeAndUseMultipleResponse : ConsumeAndUseResponse()
