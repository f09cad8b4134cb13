/*
 * Part of the replacement server (see ReplacementServer): videos and live streams
 * (MediaService's paths). Billing is not rebuilt, so members own no paid video: VIP videos have
 * no auth and their URL is refused.
 */
package com.privovio.stubs.server

class MediaHandler(private val data: ServerData) : Handler {
    override val service = "media"

    class Video(val id: Long, val title: String, val subtitle: String, val start: Long, val isVip: Boolean, val price: Double) {
        var viewCount = 0
    }

    class Live(val id: Long, val title: String, val start: Long, val end: Long, val isVip: Boolean, val price: Double)

    private val day = 24 * 3600L
    private val videos = listOf(
        Video(501, "三分鐘看懂K線", "新手入門", 1_700_000_000, false, 0.0),
        Video(502, "台積電財報解析", "產業分析", 1_700_000_000 + day, true, 300.0),
        Video(503, "ETF 定期定額", "理財觀念", 1_700_000_000 + 2 * day, false, 0.0),
    )
    private val lives = listOf(
        Live(601, "盤前直播：今日焦點", 1_700_000_000, 1_700_003_600, false, 0.0),
        Live(602, "VIP 盤後解盤", 1_700_020_000, 1_700_023_600, true, 199.0),
    )

    /** Items that [chargeType] asks for: 0 every one, 1 free, 2 VIP. */
    private fun charged(isVip: Boolean, chargeType: String?) = when (chargeType) {
        "1" -> !isVip
        "2" -> isVip
        else -> true
    }

    private fun hasAuth(isVip: Boolean) = !isVip

    private fun videoItem(v: Video) = mapOf(
        "Id" to v.id, "Title" to v.title, "Subtitle" to v.subtitle, "StartTime" to v.start, "ReleaseTime" to v.start,
        "ExpireTime" to v.start + 365 * day, "AuthorName" to data.member(1002).nickName, "ViewCount" to v.viewCount,
        "IsVIP" to v.isVip, "HasAuth" to hasAuth(v.isVip), "Price" to v.price,
        "PreviewImageUrl" to "https://www.media.example/preview/${v.id}.png"
    )

    override fun handle(call: ServerCall): Reply {
        fun page(list: List<Any>) = list.drop(call.query("skipCount")?.toInt() ?: 0).take(call.query("fetchCount")?.toInt() ?: 20)
        fun video() = videos.firstOrNull { it.id == call.segments[1].toLong() }
            ?: throw ServerError(400, 404, "No video ${call.segments[1]}")
        return when {
            call.route == "GET Media" -> json(page(videos.filter { charged(it.isVip, call.query("chargeType")) }.map(::videoItem)))
            call.route == "GET Media/Paid" -> json(page(emptyList<Any>().also { call.requireMember() }))
            call.route == "GET LiveStream" -> json(page(lives.filter { charged(it.isVip, call.query("chargeType")) }.map {
                mapOf("Id" to it.id, "Title" to it.title, "Subtitle" to "", "CreateTime" to it.start - day,
                    "StartTime" to it.start, "EndTime" to it.end, "HasAuth" to hasAuth(it.isVip), "IsVIP" to it.isVip,
                    "OnlineCount" to 0, "PreviewImageUrl" to "https://www.media.example/live/${it.id}.png",
                    "AuthorName" to data.member(1002).nickName, "Price" to it.price)
            }))
            call.route.matches(Regex("GET Media/\\d+")) -> json(videoItem(video()))
            call.route.matches(Regex("GET Media/\\d+/Url")) -> {
                val video = video()
                call.requireMember()
                if (!hasAuth(video.isVip)) throw ServerError(403, 403, "This video is for VIP members")
                video.viewCount++
                json(mapOf("Url" to "https://www.media.example/stream/${video.id}.m3u8"))
            }
            else -> notFound(call)
        }
    }
}
