package app.core.common.home.follow.data

/** Row of the follow list that says nobody is followed yet. */
class EmptyFollowerData
