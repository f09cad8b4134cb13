/*
 * Resolves a Uri to a java.io.File by recognizing its form and turning each form into a filesystem
 * path. It handles a path under "/external/", a file Uri, a document Uri from the
 * external-storage, downloads or media providers, and a plain content Uri. Content-based cases go
 * through queryFileWithSelection, which reads the media store DATA column of the first matching
 * row; queryFile does the same with no filter. Each failure branch it checks logs a short code
 * naming that branch and returns null.
 */
package com.privovio.tools_android.extension

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import java.io.File

/**
 * # How to get `File` from uri used.
 * 1. documentProvider get document uri
 * 2. uri
 * 3. downloadProvider get document uri
 */

private const val TAG_PREFIX = "UriExt"

/**
 * Query file
 */
private fun queryFile(
    context: Context,
    uri: Uri,
    code: String
) = queryFileWithSelection(context, uri, null, null, code)

/**
 * Yields null if the query throws, returns no cursor, has no rows or lacks the DATA column;
 * otherwise a File built from the first row's DATA value. Any further rows are ignored.
 */
private fun queryFileWithSelection(
    context: Context,
    uri: Uri,
    selection: String?,
    selectionArgs: Array<String>?,
    code: String
): File? {
    val cursor = try {
        context.contentResolver.query(
            uri, arrayOf(MediaStore.Files.FileColumns.DATA), selection, selectionArgs, null
        )
    } catch (e: Exception) {
        // This returns from the whole function, so no cursor exists yet to close.
        Log.d("$TAG_PREFIX", "$uri parse failed. -> $code")
        return null
    }
    return if (cursor == null) {
        Log.d("$TAG_PREFIX", "$uri parse failed(cursor is null). -> $code")
        null
    } else {
        var file: File? = null
        try {
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                if (columnIndex > -1) {
                    // A null DATA value makes the File constructor throw, and the catch below
                    // turns that into null.
                    file = File(cursor.getString(columnIndex))
                } else Log.d(
                    "$TAG_PREFIX",
                    "$uri parse failed(columnIndex: $columnIndex is wrong). -> $code"
                )
            } else Log.d(
                "$TAG_PREFIX",
                "$uri parse failed(moveToFirst return false). -> $code"
            )
        } catch (e: Exception) {
            Log.d("$TAG_PREFIX", "$uri parse failed. -> $code")
            return null
        } finally {
            // Runs on every path, including the early return in the catch, so the cursor is always
            // closed.
            cursor.close()
        }
        file
    }
}

/**
 * Convert uri to file
 */
fun Uri.toFile(context: Context): File? {
    // Debug
    Log.d("$TAG_PREFIX", "${this@toFile}")

    // All queries use the application context rather than the caller's.
    val appContext = context.applicationContext
    val authority = this@toFile.authority
    val scheme = this@toFile.scheme
    val uriSegmentPath = this@toFile.path
    // On N+, a path starting "/external/" is mapped onto external storage. For example,
    // "/external/a/b.jpg" becomes "<external root>/a/b.jpg"; only the leading "/external" goes.
    // The media store's own URIs ("content://media/external/...") are asked of it below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && authority != MediaStore.AUTHORITY &&
        uriSegmentPath?.startsWith("/external/") == true
    ) {
        // 扣除string "/external" -> "/"
        val path =
            Environment.getExternalStorageDirectory().absolutePath + uriSegmentPath.replaceFirst(
                "/external",
                ""
            )
        return File(path)
    }
    return if ("file" == scheme) {
        // 舊式以URI表示方式
        // 裝置自身媒體檔(ContentProvider提供存取 or 只有以＂file＂代表的URI)
        // (透過IntentActions, 以朦朧方式代表內部檔案，無法代表原始的檔案，但可以以URI提供)
        if (uriSegmentPath != null) File(uriSegmentPath) else {
            Log.d("$TAG_PREFIX", "${this@toFile} parse failed. -> 0"); null
        }
    } else if (DocumentsContract.isDocumentUri(appContext, this@toFile)) {
        /**
         * Intent.ACTION_OPEN_DOCUMENT、Intent.ACTION_CREATE_DOCUMENT
         * DocumentProvider
         */
        when (authority) {
            // 裝置外部空間(external offline-> 外接式硬碟)
            "com.android.externalstorage.documents" -> {
                val uriDocumentId = DocumentsContract.getDocumentId(this@toFile)
                // An ID like "primary:Download/a.pdf" splits into "primary" and "Download/a.pdf",
                // giving "<external storage>/Download/a.pdf".
                val split = uriDocumentId.split(":")
                // The volume name is compared ignoring case; any other volume yields null.
                if ("primary".equals(split[0], true)) {
                    val path =
                        "${Environment.getExternalStorageDirectory()}/${split[1]}"
                    File(path)
                } else {
                    Log.d("$TAG_PREFIX", "${this@toFile} parse failed. -> 1_0");null
                }
            }
            // 下載媒體資料
            "com.android.providers.downloads.documents" -> {
                val uriDocumentId = DocumentsContract.getDocumentId(this@toFile)
                // An empty ID skips the lookup and falls through to the failure log.
                if (uriDocumentId.isNotEmpty()) {
                    try {
                        val uriContentPublicDownloads =
                            Uri.parse("content://downloads/public_downloads")
                        val uriForDocumentId = ContentUris.withAppendedId(
                            uriContentPublicDownloads,
                            uriDocumentId.toLong()
                        )
                        return queryFile(appContext, uriForDocumentId, "1_1")
                    } catch (e: NumberFormatException) {
                        // tricky usage of uri: the id may hold a raw file path
                        val result = "raw:"
                        // Only toLong throws here, since queryFile catches its own errors. An ID
                        // like "raw:/storage/x.pdf" gives /storage/x.pdf; any other non-numeric ID
                        // falls through to the failure log.
                        if (uriDocumentId.startsWith(result)) {
                            val path = uriDocumentId.substring(result.length)
                            return File(path)
                        }
                    }
                }
                Log.d("$TAG_PREFIX", "${this@toFile} parse failed. -> 1_1");null
            }
            // 影音媒體庫, 搭著圖片媒體庫
            "com.android.providers.media.documents" -> {
                val uriDocumentId = DocumentsContract.getDocumentId(this@toFile)
                val split = uriDocumentId.split(":")

                // An ID like "image:12" queries the images table for _ID = "12"; the same pattern
                // applies to video and audio, and any other type yields null.
                when (split[0]) {
                    "video" -> queryFileWithSelection(
                        appContext,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Media._ID + "=?",
                        arrayOf(split[1]),
                        "1_2"
                    )
                    "image" -> queryFileWithSelection(
                        appContext,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?",
                        arrayOf(split[1]),
                        "1_2"
                    )
                    "audio" -> queryFileWithSelection(
                        appContext,
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Audio.Media._ID + "=?",
                        arrayOf(split[1]),
                        "1_2"
                    )
                    else -> {
                        Log.d("$TAG_PREFIX", "${this@toFile} parse failed. -> 1_2");null
                    }
                }
            }
            else -> {
                // Document Uris from any other authority are queried directly when they use the
                // content scheme.
                if ("content" == scheme) {
                    queryFile(appContext, this@toFile, "1_3")
                } else {
                    Log.d("$TAG_PREFIX", "${this@toFile} parse failed. -> 1_4"); null
                }
            }
        }
    } else if ("content" == scheme) {
        // A content Uri that is not a document Uri is queried directly.
        queryFile(appContext, this@toFile, "2")
    } else {
        Log.d("$TAG_PREFIX", "${this@toFile} parse failed. -> 3");null
    }
}
