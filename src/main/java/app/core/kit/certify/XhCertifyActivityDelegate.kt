package app.core.kit.certify

/** The activity delegate that IReportApi hands to the certify page's host activity. */
class XhCertifyActivityDelegate
