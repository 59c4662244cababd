package com.duowan.makefriends.msg.model

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.relationship.IRelationship

/** The signed-in user's follows, as the app-wide model that screens get from AppContextHolder. */
class RelationModel {
    fun cancelFollow(uid: Long) {
        ServiceLocator.get(IRelationship::class.java).unfollowSomeone(uid)
    }
}
