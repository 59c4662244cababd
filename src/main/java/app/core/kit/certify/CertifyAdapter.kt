package app.core.kit.certify

/** The app-side adapter the face-certify SDK is initialised with; the stand-in SDK asks nothing of it. */
class CertifyAdapter
