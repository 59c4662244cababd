package app.core.module.common.provider.module.gift

/** A gift the user's permissions allow or forbid sending. */
class GiftPermission
