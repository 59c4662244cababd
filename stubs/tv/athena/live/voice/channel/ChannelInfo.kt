// Stand-in for the voice channel SDK's joined-channel info: the sid and sub sid the server reports.
package tv.athena.live.voice.channel

data class ChannelInfo(val sid: String, val ssid: String)
