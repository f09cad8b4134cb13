/*
 * Drives the live-chat view model for room 4150 and the sticker-list view model against the
 * replacement server, whose base URL `ReplacementServer.start()` returns, and waits on the main
 * looper through the shared `waitFor`. The chat test sends a text, a sticker and a photo as this
 * member and has a second member post over plain HTTP through `otherMemberSays`. It then checks
 * what `showMessages` holds, that the uploaded photo downloads byte for byte and the online count.
 * The sticker test copies the folder and history LiveData into lists through forever observers.
 * Each test instance starts the Koin graph when it is built, and `tearDown` stops it.
 */
package com.privovio.community.page.livestream.detail

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.privovio.community.CommunityGraph
import com.privovio.community.di.communityViewModelModule
import com.privovio.community.page.livestream.detail.sticker.StickerListViewModel
import com.privovio.community.page.livestream.waitFor
import com.privovio.community.variable.livestream.ShowSticker
import com.privovio.community.variable.livestream.ShowMessage.Type
import com.privovio.stubs.server.ReplacementServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 3: the live chat joins its room and shows its messages; a text, a sticker and a photo sent
 * show as the member's own (the photo served as it was sent), and polling brings another member's message and the online count; the sticker
 * panel lists the server's folders and keeps the stickers sent in its history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveChatJobTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts its own graph; the
     * view-model module is loaded on top of whatever `CommunityGraph.start()` sets up.
     */
    private val koin = CommunityGraph.start().also { loadKoinModules(communityViewModelModule) }

    @After
    fun tearDown() = CommunityGraph.stop()

    @Test
    fun sentMessagesShowAsOwnAndAPollBringsOthers() {
        // 4150 is the room id, the same room `otherMemberSays` joins and writes to.
        val viewModel = koin.get<LiveStreamDetailViewModel> { parametersOf(4150) }
        // `initChatroom` joins asynchronously; a non-null `messageChannel` marks that the join has
        // finished.
        viewModel.initChatroom()
        waitFor { viewModel.messageChannel != null }
        // Before anything is sent, the room holds only its one seeded message, shown as another
        // member's.
        assertEquals(listOf("歡迎來到直播聊天室" to Type.TEXT_OTHER), shown(viewModel))

        viewModel.sendText("大家好")
        // The sticker URL is built on the server's base URL so that it resolves on the replacement
        // server.
        viewModel.sendSticker("${ReplacementServer.start()}talk/api/sticker/bull/1.png")
        val photo = File(ApplicationProvider.getApplicationContext<Application>().filesDir, "photo.png")
        // A 40x30 bitmap is written as a PNG so that a real file exists to upload; PNG ignores the
        // quality value of 100.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        viewModel.sendImage(Uri.fromFile(photo))
        otherMemberSays("盤前先看台積電")
        // Five messages: the seeded one, the text, the sticker, the photo and the other member's
        // message.
        waitFor { shown(viewModel).size == 5 }
        // The four new messages are compared as a set after the seeded one is dropped, because the
        // sends and the poll run asynchronously. Stickers and images carry empty content.
        assertEquals(
            setOf("大家好" to Type.TEXT_ME, "" to Type.STICKER_ME, "" to Type.IMAGE_ME, "盤前先看台積電" to Type.TEXT_OTHER),
            shown(viewModel).drop(1).toSet()
        )
        // `showMessages` holds a pair whose second part is the message list; the photo's entry
        // carries the URL the server gave it.
        val image = viewModel.showMessages.value!!.second.first { it.messageType == Type.IMAGE_ME }.imageUrl!!
        // Downloading that URL and comparing it with the file's bytes shows that the photo is
        // served exactly as it was sent.
        assertArrayEquals(photo.readBytes(), OkHttpClient().newCall(Request.Builder().url(image).build()).execute().body!!.bytes())
        // Two online: this member and the writer who joined through `otherMemberSays`.
        assertEquals(2, viewModel.onlineMemberCount.value)
        // Stops polling so that no fetch is left running once the graph is stopped.
        viewModel.stopFetchNewMessages()
    }

    @Test
    fun stickerPanelShowsTheServersFoldersAndKeepsSentStickersInHistory() {
        val viewModel = koin.get<StickerListViewModel>()
        val folders = mutableListOf<String>()
        // The forever observer replaces the list's contents with each new value.
        viewModel.stickerFolders.observeForever { folders.clear(); folders += it }
        val history = mutableListOf<ShowSticker>()
        viewModel.historySticker.observeForever { history.clear(); history += it }
        // The folders arrive from the server asynchronously.
        waitFor { folders.isNotEmpty() }
        val stickers = "${ReplacementServer.start()}talk/api/sticker"
        val bull = "$stickers/bull/icon.png"
        // "history" comes first, followed by each server folder's icon URL.
        assertEquals(listOf("history", bull, "$stickers/bear/icon.png"), folders)
        // `sticker` holds pairs of a folder icon and that folder's stickers; the bull folder has 4
        // stickers.
        assertEquals(4, viewModel.sticker.value!!.first { it.first == bull }.second.size)

        // Index 1 of the first folder's stickers stands in as a sticker the member sent.
        val sent = viewModel.sticker.value!!.first().second[1]
        viewModel.putToHistory(sent)
        // `putToHistory` updates `historySticker` asynchronously.
        waitFor { history.isNotEmpty() }
        assertEquals(listOf(sent), history)
    }

    private fun shown(viewModel: LiveStreamDetailViewModel) =
        viewModel.showMessages.value!!.second.map { it.content to it.messageType }
}

/** The seeded writer joins room 4150 and writes, as another device would. */
internal fun otherMemberSays(text: String) {
    // Each request is a form POST. JoinRoom is sent first, then UploadMessage, both as seeded
    // member 1002 in room 4150. Only the upload adds a message field. `execute` blocks, so the
    // message is on the server when this returns, but the view model shows it only after its next
    // poll. Each response is closed to free its connection.
    val url = ReplacementServer.start()
    val guid = ReplacementServer.data.member(1002).guid
    val client = OkHttpClient()
    for ((path, extra) in listOf("JoinRoom" to null, "UploadMessage" to text)) {
        val form = FormBody.Builder().add("roomId", "4150").add("memberGuid", guid)
        extra?.let { form.add("message", it) }
        client.newCall(Request.Builder().url("${url}talk/api/$path").post(form.build()).build()).execute().close()
    }
}
