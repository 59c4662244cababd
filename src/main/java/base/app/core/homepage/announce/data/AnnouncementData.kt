package base.app.core.homepage.announce.data

/** The home page's announcement: its text, and the uri a tap opens (may be empty). */
class AnnouncementData(var text: String? = null, var uri: String? = null)
