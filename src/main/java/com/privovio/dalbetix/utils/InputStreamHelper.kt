/*
 * Round-trips objects through text: Java serialization bytes become an ISO-8859-1 string, which is
 * then URL-encoded as UTF-8. deSerialization undoes each step in reverse order.
 */
package com.privovio.dalbetix.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset

const val CHAR_SET_NAME = "ISO-8859-1"
const val ENCODE = "UTF-8"

@Throws(IOException::class, ClassNotFoundException::class)
inline fun <reified T : Any> deSerialization(dataString: String): T? {
    val decodeString = URLDecoder.decode(dataString, ENCODE)
    // ISO-8859-1 maps each char back to one byte from 0 to 255, restoring exactly the bytes that
    // toSerialize wrote.
    val bytes = decodeString.toByteArray(
        charset = Charset.forName(
            CHAR_SET_NAME
        )
    )
    val byteArrayInputStream = ByteArrayInputStream(bytes)
    val objectInputStream = ObjectInputStream(byteArrayInputStream)
    val readObject = objectInputStream.readObject()
    objectInputStream.close()
    byteArrayInputStream.close()
    // A read object that is not a T yields null rather than a ClassCastException.
    return readObject as? T
}

@Throws(IOException::class)
fun <T> toSerialize(data: T): String {
    val byteArray = ByteArrayOutputStream()
    val objectStream = ObjectOutputStream(byteArray)
    objectStream.writeObject(data)
    // data must be Serializable, or writeObject throws NotSerializableException.
    val resultString = URLEncoder.encode(byteArray.toString(CHAR_SET_NAME), ENCODE)
    objectStream.close()
    byteArray.close()
    return resultString
}
