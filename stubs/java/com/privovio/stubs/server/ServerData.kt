/*
 * Part of the replacement server (see ReplacementServer): the data every service shares, i.e.
 * the members with their sign-in tokens, the verification codes sent, and the stocks.
 */
package com.privovio.stubs.server

import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import kotlin.random.Random

class Member(
    val pk: Long,
    val guid: String,
    var email: String?,
    var phone: String?,
    /** As given at sign-up: plain, or the MD5 hex the app sends. */
    var password: String?,
    var nickName: String,
    val channelId: Long,
    var isGuest: Boolean = false,
    var facebookToken: String? = null
) {
    fun passwordMatches(sent: String): Boolean = password != null && (sent == password || sent == md5(password!!))
}

class Stock(val commKey: String, val name: String, val market: String, val basePrice: Double) {
    /** Daily closes, oldest first, [KLINE_DAYS] of them; the last is today's price. */
    val closes: List<Double> by lazy {
        val random = Random(commKey.hashCode())
        var price = basePrice
        // The daily closes are a random walk seeded by the commKey's hash, so each stock gets the
        // same made-up prices at every start, unlike a quote service, which serves recorded market
        // prices.
        List(KLINE_DAYS) { price = (price * (1 + (random.nextDouble() - 0.5) * 0.04)).round2(); price }
    }
    val price: Double get() = closes.last()
    val previousClose: Double get() = closes[closes.size - 2]

    companion object {
        const val KLINE_DAYS = 120
    }
}

fun Double.round2(): Double = Math.round(this * 100) / 100.0

fun md5(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

class ServerData {
    val members = mutableListOf(
        Member(1001, "6f1c2a3e-1001-4c1a-9d10-000000001001", "member@example.com", "+886912345678",
            md5("password123"), "Demo Member", 5001),
        Member(1002, "6f1c2a3e-1002-4c1a-9d10-000000001002", "writer@example.com", "+886987654321",
            md5("password123"), "Market Writer", 5002),
    )

    val stocks = listOf(
        Stock("2330", "台積電", "TW", 580.0),
        Stock("2317", "鴻海", "TW", 105.0),
        Stock("2454", "聯發科", "TW", 790.0),
        Stock("2412", "中華電", "TW", 121.0),
        Stock("0050", "元大台灣50", "TW", 125.0),
        Stock("TWA00", "加權指數", "TW", 17000.0),
        Stock("AAPL", "Apple", "US", 175.0),
        Stock("TSLA", "Tesla", "US", 240.0),
    )

    val forum by lazy { Forum(this) }

    fun stock(commKey: String): Stock =
        stocks.firstOrNull { it.commKey == commKey } ?: throw ServerError(400, 9001, "No stock $commKey")

    private val accessTokens = mutableMapOf<String, Long>()
    private val refreshTokens = mutableMapOf<String, Long>()
    private val latestAccessToken = mutableMapOf<Long, String>()

    /** Verification codes sent, by e-mail or cellphone. */
    val codes = mutableMapOf<String, String>()
    private val codeRandom = Random(System.nanoTime())

    /**
     * The code is only stored in codes and is never sent by mail or SMS, unlike the real service,
     * which delivers it; it can be read back from codes.
     */
    fun sendCode(to: String): String = "%06d".format(codeRandom.nextInt(1_000_000)).also { codes[to] = it }

    /** Where a sent code was checked right. */
    val checkedCodes = mutableSetOf<String>()

    fun checkCode(to: String, code: String) {
        if (codes[to] != code) throw ServerError(400, 3, "Verification code is wrong")
        checkedCodes += to
    }

    fun member(pk: Long): Member = members.first { it.pk == pk }

    fun memberOfAccessToken(token: String): Member? = accessTokens[token]?.let(::member)

    fun isLatest(token: String): Boolean = accessTokens[token]?.let { latestAccessToken[it] == token } ?: false

    fun newMember(email: String? = null, phone: String? = null, password: String? = null, guest: Boolean = false): Member {
        val pk = (members.maxOf { it.pk }) + 1
        return Member(pk, UUID.randomUUID().toString(), email, phone, password,
            email?.substringBefore('@') ?: phone ?: "Guest$pk", 5000 + pk, guest).also { members += it }
    }

    /** Signs [member] in: new access, identity and refresh tokens; older access tokens go stale. */
    fun issueTokens(member: Member, refreshToken: String? = null): Map<String, String> {
        val access = "at-" + UUID.randomUUID()
        accessTokens[access] = member.pk
        latestAccessToken[member.pk] = access
        val refresh = refreshToken ?: ("rt-" + UUID.randomUUID()).also { refreshTokens[it] = member.pk }
        return mapOf("access_token" to access, "id_token" to identityToken(member), "refresh_token" to refresh)
    }

    fun memberOfRefreshToken(token: String): Member =
        refreshTokens[token]?.let(::member) ?: throw ServerError(400, 102, "Refresh token is not valid")

    fun revoke(refreshToken: String) {
        refreshTokens.remove(refreshToken)
    }

    private fun identityToken(member: Member): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = encoder.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray())
        val payload = encoder.encodeToString(
            serverGson.toJson(mapOf("sub" to member.guid, "memberPk" to member.pk.toString(), "name" to member.nickName))
                .toByteArray()
        )
        return "$header.$payload.unsigned"
    }
}
