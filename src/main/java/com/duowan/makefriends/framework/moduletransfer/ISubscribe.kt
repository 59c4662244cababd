package com.duowan.makefriends.framework.moduletransfer

/** Marks a notify interface that receivers subscribe to through ServiceLocator.register. */
interface ISubscribe
