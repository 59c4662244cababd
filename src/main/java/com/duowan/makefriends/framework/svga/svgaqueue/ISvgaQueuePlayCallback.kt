package com.duowan.makefriends.framework.svga.svgaqueue

/** Told about the play of one queued SVGA item. */
interface ISvgaQueuePlayCallback
