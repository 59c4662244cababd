package base.app.core.module.flag

/** Whether the first page view of this process is still to be reported. */
object FirstPageFlag {
    var isPending = true
}
