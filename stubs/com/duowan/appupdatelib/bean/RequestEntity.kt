// Stand-in for the update SDK's check request.
package com.duowan.appupdatelib.bean

class RequestEntity {
    var appid = ""
    var sourceVersion = ""
    var hdid = ""
    var yyno = ""
    var channel = ""
    var ispType = ""
    var netType = ""
    var osVersion = ""
    var appKey = ""
    var manual = 0
    var uid = ""
    var country = ""
    var flavor = ""
}
