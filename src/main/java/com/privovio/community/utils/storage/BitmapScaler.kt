/*
 * Decodes an image from a file, an asset or a resource into a bitmap exactly newWidth pixels wide,
 * keeping its aspect ratio. Each constructor first reads only the image bounds and turns them into
 * a power-of-two sample size with calculateSize. It then decodes at that reduced size into
 * scaledBitmap and finishes with scaleToWidth for the exact width. The result is read through
 * scaled, which is null when decoding fails.
 */
package com.privovio.community.utils.storage

import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

@Suppress("unused")
class BitmapScaler {

    /**
     * Result of calculateSize: scale is the whole-number ratio of original to wanted width, and
     * sampleSize is the power of two passed to inSampleSize.
     */
    class Size2 {
        var scale: Float = 0.toFloat()
        var sampleSize: Int = 0
    }

    private var scaledBitmap: Bitmap? = null
    val scaled: Bitmap?
        get() = scaledBitmap

    /*建構子(file)
			參數:
			file(File) - 圖片檔案
			newWidth(int) - 輸出圖片的寬度*/
    constructor(file: File, newWidth: Int) {
        var inputStream: InputStream? = null
        try {
            inputStream = FileInputStream(file)
            val size = readSizeFromStream(inputStream, newWidth)
            // The bounds-only pass consumes the stream, so a fresh one is opened for the pixel
            // decode; the finally block closes whichever stream is current.
            inputStream.close()
            inputStream = FileInputStream(file)
            decodeFromStream(inputStream, size)
            scaleToWidth(newWidth)
        } finally {
            if (inputStream != null) {
                inputStream.close()
            }
        }

    }

    constructor(manager: AssetManager, assetName: String, newWidth: Int) {
        var inputStream: InputStream? = null
        try {
            inputStream = manager.open(assetName)
            val size = readSizeFromStream(inputStream, newWidth)
            // Same two-pass read as the file constructor, reopening the asset after the bounds
            // pass.
            inputStream.close()
            inputStream = manager.open(assetName)
            decodeFromStream(inputStream, size)
            scaleToWidth(newWidth)
        } finally {
            if (inputStream != null) {
                inputStream.close()
            }
        }
    }

    constructor(resources: Resources, resId: Int, newWidth: Int) {
        //取得想要縮放的matrix參數
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, resId, options)
        val size = calculateSize(options.outWidth, options.outHeight, newWidth)
        val matrix = Matrix()
        matrix.postScale(size.scale, size.scale)

        //透過inSampleSize指定縮放比例來開啟bitmap，讀取圖檔時能增加效能
        val opt2 = BitmapFactory.Options()
        opt2.inSampleSize = size.sampleSize
        scaledBitmap = BitmapFactory.decodeResource(resources, resId, opt2)
        scaleToWidth(newWidth)
    }

    /*計算bitmap的縮放比例和縮放的等比例
        參數:
        imageWidth(int) - 圖片的原始寬度
        imageHeight(int) - 圖片的原始高度
        requiredWidth(int) - 需要輸出(縮放完成)的寬度
         回傳:
        Size2 - Size2為Class，該class中紀錄bitmap的縮放比例.*/
    fun calculateSize(imageWidth: Int, imageHeight: Int, requiredWidth: Int): Size2 {
        val size = Size2()
        var width = imageWidth
        var height = imageHeight
        // Integer division comes before the conversion, so 1000 / 300 gives 3.0. When
        // requiredWidth exceeds imageWidth, scale is 0, minScreenHeight becomes the largest Int
        // and the loop stops on its first pass with sampleSize 1. A requiredWidth of 0 throws
        // ArithmeticException.
        size.scale = (imageWidth / requiredWidth).toFloat()

        val minScreenHeight = (imageHeight / size.scale).toInt()
        size.sampleSize = 1
        // Doubles sampleSize while half the width still reaches requiredWidth and half the height
        // still reaches minScreenHeight. Example: 4000x3000 to 500 gives scale 8 and
        // minScreenHeight 375; the passes give 2000x1500, 1000x750 and 500x375, so sampleSize ends
        // at 8.
        while (true) {
            width /= 2
            if (width < requiredWidth) break
            height /= 2
            if (height < minScreenHeight) break
            size.sampleSize *= 2
        }
        return size
    }

    /*從資料流(inputStream)中讀取圖片並最後回傳縮放比例，用來讀取bitmap的縮放比例
	參數:
	inputStream(InputStream) - 圖片的資料流
	newWidth(int) - 縮放完成後的圖片寬度
	回傳之值:
	縮放比例，類型為Size2*/
    fun readSizeFromStream(inputStream: InputStream, newWidth: Int): Size2 {
        //取得想要縮放的matrix參數
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(inputStream, null, options)
        return calculateSize(options.outWidth, options.outHeight, newWidth)
    }

    /*依照縮放比例從資料流(inputStream)中讀取圖片
	參數:
	inputStream(InputStream) - 圖片的資料流
	size(Size2) - 縮放比例*/
    fun decodeFromStream(inputStream: InputStream, size: Size2) {
        val matrix = Matrix()
        matrix.postScale(size.scale, size.scale)

        //透過inSampleSize指定縮放比例來開啟bitmap，讀取圖檔時能增加效能
        val opt2 = BitmapFactory.Options()
        opt2.inSampleSize = size.sampleSize
        // The bitmap comes out about 1/sampleSize of the original per side, or null if the stream
        // is not a decodable image.
        scaledBitmap = BitmapFactory.decodeStream(inputStream, null, opt2)
    }

    /*縮放圖片的寬度
	參數:
	outWidth(int) - 縮放完成後的寬度大小，單位px*/
    fun scaleToWidth(outWidth: Int) {
        val width =
            if (scaledBitmap == null) {
                return
            } else {
                scaledBitmap?.width
            }
        val height =
            if (scaledBitmap == null) {
                return
            } else {
                scaledBitmap?.height
            }
        // One factor for both axes keeps the aspect ratio: a 500x375 bitmap with outWidth 480 uses
        // 0.96 and becomes 480x360.
        val x = (outWidth.toFloat()) / (width ?: return)
        val mx = Matrix()
        mx.postScale(x, x)
        scaledBitmap =
            scaledBitmap?.let { Bitmap.createBitmap(it, 0, 0, width, height ?: return, mx, true) }
    }
}
