package app.core.sdk.game.undercover.role

/** A player's role in the undercover game: the role's name as shown on the seat. */
class UndercoverRoleInfo(val roleName: String = "")
