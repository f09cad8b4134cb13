package com.privovio.community.video

import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor

/** An [ExtractorsFactory] that makes only [Mp4Extractor]s, with the flags set here. */
class Mp4ExtractorsFactory : ExtractorsFactory {

    private var flags = 0

    fun setExtractorFlags(flags: Int): Mp4ExtractorsFactory {
        this.flags = flags
        return this
    }

    override fun createExtractors(): Array<Extractor> = arrayOf(Mp4Extractor(flags))
}
