/*
 * Names the two outcomes of a login: success or failure.
 */
package com.duowan.makefriends.common.provider.app.data

enum class LoginResultType {
    ELoginResultSuccess,
    ELoginResultFailed
}
