/*
 * Part of the replacement server (see ReplacementServer): the chat server of the live streams
 * (TalkService's talk/api/... paths). Rooms hold their members and messages in memory; a room's
 * status code is the id of its last message, so a poll with that code gets what came after it.
 * The stickers' images are served here too (talk/api/sticker/<folder>/<name>.png): plain solid
 * placeholders, one colour a sticker. A photo sent to a room is kept as uploaded, with its
 * thumbnail, and served here too (talk/api/image/<id>.jpg and <id>_s.jpg).
 */
package com.privovio.stubs.server

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

class TalkHandler(private val data: ServerData) : Handler {
    override val service = "talk"

    class Message(val id: Long, val type: Int, val sender: Member, val text: String, val imageName: String, val time: Long,
        val thumbnailName: String)

    class Room(val id: Int) {
        val members = linkedSetOf<String>()
        val messages = mutableListOf<Message>()
        val statusCode: Long get() = messages.lastOrNull()?.id ?: 0
    }

    private var lastId = 0L
    private val rooms = mutableMapOf<Int, Room>()

    /** The photos sent, by file name ("<id>.jpg", its thumbnail "<id>_s.jpg"). */
    private val images = mutableMapOf<String, ByteArray>()

    init {
        // The live stream's room that the detail screen opens, with the host's greeting.
        post(room(4150), data.member(1002), 1, "歡迎來到直播聊天室", "")
    }

    private fun room(id: Int) = rooms.getOrPut(id) { Room(id) }

    private val stickerFolders = listOf("bull", "bear")
    private val stickerNames = listOf("icon", "1", "2", "3", "4")

    /** The sticker's image: a solid 96 px square of a colour of its own, or 404 for no sticker. */
    private fun stickerImage(call: ServerCall): Reply {
        val folder = stickerFolders.indexOf(call.segments.getOrNull(1))
        val name = stickerNames.indexOf(call.segments.getOrNull(2)?.removeSuffix(".png"))
        if (folder < 0 || name < 0 || call.segments.size != 3) notFound(call)
        val image = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
        val rgb = Color.HSBtoRGB((folder * stickerNames.size + name) / 10f, 0.6f, 0.9f)
        image.setRGB(0, 0, 96, 96, IntArray(96 * 96) { rgb }, 0, 96)
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return Reply(200, null, "image/png", png)
    }

    private fun post(room: Room, sender: Member, type: Int, text: String, imageName: String, thumbnailName: String = imageName) {
        room.messages += Message(++lastId, type, sender, text, imageName, System.currentTimeMillis() / 1000, thumbnailName)
    }

    /** The message as the asking member sees it: their own ones have SpeakerType 3, others' 1. */
    private fun show(message: Message, asker: Member?) = mapOf(
        "MessageId" to message.id, "MessageType" to message.type, "MemberPK" to message.sender.pk,
        "NickName" to message.sender.nickName, "MemberImage" to "", "SpeakerType" to if (message.sender == asker) 3 else 1,
        "ImageName" to message.imageName, "Message" to message.text, "ThumbnialHeight" to if (message.type == 2) 120 else 0,
        "ThumbnialName" to message.thumbnailName, "ThumbnialWidth" to if (message.type == 2) 120 else 0, "CreateTime" to message.time,
        "TargetMemberPK" to 0, "IsPrivate" to false, "LikeCount" to 0, "IsLiked" to false
    )

    private fun ok(vararg fields: Pair<String, Any?>, code: Int = 1) =
        json(mapOf("ResponseCode" to code, "ResponseMsg" to "") + fields)

    private fun refuse(message: String) = json(mapOf("ResponseCode" to 2, "ResponseMsg" to message))

    override fun handle(call: ServerCall): Reply {
        val member = data.members.firstOrNull { it.guid == (call.field("memberGuid") ?: call.query("memberGuid")) }
        fun joinedRoom(): Room? = room(call.require("roomId").toInt()).takeIf { member != null && member.guid in it.members }
        if (call.method == "GET" && call.segments.firstOrNull() == "sticker") return stickerImage(call)
        if (call.method == "GET" && call.segments.firstOrNull() == "image") {
            return Reply(200, null, "image/jpeg", images[call.segments.drop(1).joinToString("/")] ?: notFound(call))
        }
        return when (call.route) {
            "GET CheckRoomAuth" -> ok("HasAuth" to (member != null), "IsJoin" to (joinedRoom() != null))
            "POST JoinRoom" -> {
                member ?: return refuse("No member")
                room(call.require("roomId").toInt()).members += member.guid
                ok()
            }
            "GET RoomBeginningMessages" -> {
                val room = joinedRoom() ?: return refuse("Not joined")
                ok("LastMessages" to room.messages.takeLast(20).map { show(it, member) }, "AdditionalMessages" to emptyList<Any>(),
                    "OnlineMemberCount" to room.members.size, "MemberCount" to room.members.size,
                    "RoomType" to 4, "IsJoin" to true, "StatusCode" to room.statusCode)
            }
            "GET RoomLatestMessages" -> {
                val status = call.require("status").split(",").map { it.toLongOrNull() ?: 0 }
                val infos = call.require("roomListStr").split(",").mapIndexed { i, id ->
                    val room = room(id.toInt())
                    mapOf("RoomId" to room.id, "StatusCode" to room.statusCode, "OnlineMemberCount" to room.members.size,
                        "UnReadMessages" to room.messages.filter { it.id > status.getOrElse(i) { 0 } }.map { show(it, member) })
                }
                ok("RoomInfos" to infos, code = 0)
            }
            "GET RoomOldMessages" -> {
                val room = joinedRoom() ?: return refuse("Not joined")
                val before = call.require("messageId").toLong()
                ok("ReadMessages" to room.messages.filter { it.id < before }.takeLast(20).map { show(it, member) })
            }
            "GET Stickers" -> {
                // on this server, at the address the app reached it by
                val base = "http://${call.header("Host")}/talk/api/sticker"
                ok("Stickers" to stickerFolders.map { folder ->
                    mapOf("FolderIcon" to "$base/$folder/icon.png", "StickerUrls" to (1..4).map { "$base/$folder/$it.png" })
                })
            }
            "GET LiveViewerQuantity" -> ok("Quantity" to rooms.values.sumOf { it.members.size })
            "POST UploadMessage" -> {
                val room = joinedRoom() ?: return refuse("Not joined")
                post(room, member!!, 1, call.require("message"), "")
                ok()
            }
            "POST UploadSticker" -> {
                val room = joinedRoom() ?: return refuse("Not joined")
                post(room, member!!, 4, "", call.require("url"))
                ok()
            }
            "POST UploadImage" -> {
                // Multipart: the text parts roomId and memberGuid, then the image and its thumbnail
                // ("Thumbail"), read as Latin-1 so that each byte stays one character.
                val boundary = call.header("Content-Type")?.substringAfter("boundary=")
                fun part(name: String) = Regex("name=\"$name\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--$boundary",
                    RegexOption.DOT_MATCHES_ALL).find(call.bytes.toString(Charsets.ISO_8859_1))?.groupValues?.get(1)
                val sender = data.members.firstOrNull { it.guid == part("memberGuid") } ?: return refuse("No member")
                val room = room(part("roomId")?.toIntOrNull() ?: return refuse("No room"))
                if (sender.guid !in room.members) return refuse("Not joined")
                val image = part("Image") ?: return refuse("No image")
                val id = lastId + 1
                images["$id.jpg"] = image.toByteArray(Charsets.ISO_8859_1)
                images["${id}_s.jpg"] = (part("Thumbail") ?: image).toByteArray(Charsets.ISO_8859_1)
                // on this server, at the address the app reached it by
                val base = "http://${call.header("Host")}/talk/api/image/$id"
                post(room, sender, 2, "", "$base.jpg", "${base}_s.jpg")
                ok()
            }
            else -> notFound(call)
        }
    }
}
