package app.core.common.home.follow.data

/** Heading row above the recommended anchors of the follow list. */
class RecommendTitleData
