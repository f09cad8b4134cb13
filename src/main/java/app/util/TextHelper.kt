/*
 * Groups small helpers that other code calls to join strings, log, format text into views, fill
 * maps and buffers, and resolve Koin definitions. Each helper runs one fixed sequence of calls on
 * its arguments. The object keeps no state between calls, but StringBuilder, map, parcel, buffer
 * and preferences arguments are changed in place, so callers see the appended text or new entries
 * afterwards. The suppression lets the file use Result's internal constructor and throwOnFailure
 * in the Ref factories. Null strings and objects joined with + or append come out as the text
 * "null".
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.room.util.TableInfo
import app.math.field.arrays.ops.LongArrayOps
import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.almevia.module.style.ButtonStyleSetting
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.ads.zzawo
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.lang.reflect.Type
import java.util.Arrays
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Reflection
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed
import org.koin.core.logger.Level
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object TextHelper {

    /**
     * Checks the values in order, so when several are null the failure message names the first
     * null one, using its paired name string.
     */
    fun checkNotNullPairs(first: String?, firstName: String, second: String?, secondName: String, third: String?, thirdName: String) {
        Intrinsics.checkParameterIsNotNull(first, firstName)
        Intrinsics.checkParameterIsNotNull(second, secondName)
        Intrinsics.checkParameterIsNotNull(third, thirdName)
    }

    fun concatUri(prefix: String?, uri: Uri?) = prefix + uri

    fun concatStringInt(prefix: String?, value: Int) = prefix + value

    /**
     * Example: ("v", 1, ".", 2) gives "v1.2", and a null separator gives "v1null2".
     */
    fun concatStringIntStringInt(prefix: String?, intVal: Int, separator: String?, suffix: Int) = prefix + intVal + separator + suffix

    /**
     * Writes a, b, c, d in that order, so a repeated key keeps the value given last; for example,
     * a == d leaves dv.
     */
    fun putFourEntries(av: Int, m: HashMap<String, Int>, a: String, bv: Int, b: String, cv: Int, c: String, dv: Int, d: String) {
        m[a] = av
        m[b] = bv
        m[c] = cv
        m[d] = dv
    }

    fun logWarnExoplayerStrings(prefix: String?, msg: String?, tag: String?) =
        com.google.android.exoplayer2.util.Log.w(tag, prefix + msg)

    /**
     * A null s becomes "null" through toString, so lengthPlus(null, 2) is 6.
     */
    fun lengthPlus(s: String?, extra: Int) = s.toString().length + extra
    fun getKoinLogLevel(scope: Scope): Level = scope._koin._logger.level
    fun concatStringIntString(prefix: String?, mid: Int, suffix: String?) = prefix + mid + suffix
    fun concatThree(first: String?, second: String?, third: String?) = first + second + third

    fun cancelConsumedChannel(startMarker: Int, channel: ReceiveChannel<*>, cause: Throwable?, endMarker: Int) =
        channel.cancelConsumed(cause)

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background,
     * without reporting a failure.
     */
    fun putStringPref(it: SharedPreferences, key: String?, value: String?) =
        it.edit().putString(key, value).apply()

    @JvmStatic
    fun formatToView(format: Array<out Any?>, size: Int, templateText: String, countText: String, tv: TextView) {
        // copyOf trims the arguments to size or pads them with nulls. With ["a","b","c"] and size
        // 2, only "a" and "b" are formatted, a padded null prints as "null", and a format that
        // needs more arguments than remain throws.
        val param = Arrays.copyOf(format, size)
        val textCount = String.format(templateText, *param)
        // Fails with a message built from countText if the result were null, before the view is
        // touched.
        Intrinsics.checkExpressionValueIsNotNull(textCount, countText)
        tv.text = textCount
    }

    fun appendFour(builder: StringBuilder, a: String?, b: String?, c: String?, d: String?) {
        builder.append(a).append(b).append(c).append(d)
    }

    fun concatStringLongString(prefix: String?, mid: Long, suffix: String?) = prefix + mid + suffix
    fun concatObject(prefix: String?, obj: Any?) = prefix + obj

    fun <T> mapCharAt(sequence: CharSequence, index: Int, action: (Char) -> T): T {
        // index must lie within the sequence, or the lookup throws before action runs.
        val keyChar = sequence[index]
        return action(keyChar)
    }

    fun concatStringLong(prefix: String?, paramStart: Long) = prefix + paramStart
    /**
     * Example: gap 2, number 3, startTime 1 and duration 10 give (6 + 1) * 10 = 70; large inputs
     * wrap around silently.
     */
    fun scaleLongExpression(gap: Long, number: Long, startTime: Long, duration: Long) = (gap * number + startTime) * duration
    /**
     * Integer division comes first and truncates: 7 / 2 * 3 + 1 is 10, not 11.5. A number of 0
     * throws ArithmeticException.
     */
    fun divideMultiplyAdd(gap: Int, number: Int, duration: Int, total: Int) = gap / number * duration + total
    fun buildStringIntString(size: Int, prefix: String?, mid: Int, suffix: String?) = StringBuilder(size).append(prefix).append(mid).append(suffix).toString()

    /**
     * Example: "a" hashes to 97, so ("a", 3, 2) gives 200; both the sum and the product overflow
     * without error.
     */
    fun hashScaled(listingName: String, hash: Int, mh: Int) =
        (listingName.hashCode() + hash) * mh

    fun getEditTextString(editText: EditText, name: String): String {
        Intrinsics.checkExpressionValueIsNotNull(editText, name)
        return editText.text.toString()
    }

    /**
     * Indexes from the end, so item 1 is the last element. An item of 0, or one greater than size,
     * is out of range and throws.
     */
    fun getFromEnd(mAdapter: MutableList<*>, item: Int) = mAdapter[mAdapter.size - item]

    fun logWarnConcat(prefix: String?, paramStart: String?, tag: String?) {
        Log.w(tag, prefix + paramStart)
    }

    fun logDebugConcat(prefix: String?, paramStart: Int, tag: String?) {
        Log.d(tag, prefix + paramStart)
    }

    fun builderStringLongString(prefix: String?, paramStart: Long, suffix: String?) =
        StringBuilder().append(prefix).append(paramStart).append(suffix)

    @JvmStatic
    fun builderFromString(paramStart: String?) = StringBuilder().append(paramStart)
    fun defaultButtonStyle() = ButtonStyleSetting.Builder().build()
    fun logWarnExoplayerConcat(prefix: String?, paramStart: Int, tag: String?) =
        com.google.android.exoplayer2.util.Log.w(tag, prefix + paramStart)

    /**
     * Recycles the parcel after reading, so the caller must not read from it or recycle it again.
     */
    fun readWrapperFromParcel(parcel: Parcel): IObjectWrapper? {
        val wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
        parcel.recycle()
        return wrapper
    }

    /**
     * Multiplies before dividing: position 5, number 3, duration 2 and startTime 10 give 15 / 2 +
     * 10 = 17. A duration of 0 throws.
     */
    fun scaleAndOffset(position: Int, number: Int, duration: Int, startTime: Int) =
        (position * number / duration) + startTime

    /**
     * Validates the Koin scope and parameters, then returns the BACKEND2_GSON qualifier whatever
     * their contents.
     */
    fun gsonQualifier(scope: Scope, scopeName: String, parameters: DefinitionParameters, parametersName: String): StringQualifier {
        Intrinsics.checkParameterIsNotNull(scope, scopeName)
        Intrinsics.checkParameterIsNotNull(parameters, parametersName)
        return BACKEND2_GSON
    }

    fun builderWithCapacity(
        capacity: Int,
        a: String?,
        b: String?,
        c: String?,
        d: String?
    ) = StringBuilder(capacity).append(a).append(b).append(c).append(d)

    /**
     * restoreToCount pops every save above saveCount; Canvas rejects a saveCount below 1.
     */
    fun restoreCanvasInline(startMarker: Int, canvas: Canvas, saveCount: Int, endMarker: Int) {
        canvas.restoreToCount(saveCount)
    }

    /**
     * Runs the same checks as gsonQualifier but yields BACKEND2_RETROFIT.
     */
    fun retrofitQualifier(scope: Scope, scopeName: String, parameters: DefinitionParameters, parametersName: String): StringQualifier {
        Intrinsics.checkParameterIsNotNull(scope, scopeName)
        Intrinsics.checkParameterIsNotNull(parameters, parametersName)
        return BACKEND2_RETROFIT
    }

    /**
     * hash is only the initial capacity, so (16, "a", 3) gives "a3". The capacity never limits the
     * length, and a negative value throws.
     */
    fun buildHashString(hash: Int, path: String?, ln: Int) = StringBuilder(hash).append(path).append(ln).toString()

    fun builderThreeStrings(a: String?, b: String?, c: String?) = StringBuilder().append(a).append(b).append(c)

    fun builderStringIntString(prefix: String?, paramStart: Int, suffix: String?) =
        StringBuilder().append(prefix).append(paramStart).append(suffix)

    fun buildFourStrings(
        hash: Int,
        path: String?,
        keyPath: String?,
        objPath: String?,
        ln: String?
    ) = StringBuilder(hash)
        .append(path)
        .append(keyPath)
        .append(objPath)
        .append(ln).toString()

    fun buildThreeStrings(hash: Int, path: String?, keyPath: String?, ln: String?) =
        StringBuilder(hash).append(path).append(keyPath).append(ln).toString()

    fun builderWithMarker(
        prefix: String?,
        start: SimpleTypeMarker?,
        name: String?
    ) = StringBuilder().append(prefix).append(start).append(name)

    fun buildStringIntStringInt(
        hash: Int,
        path: String?,
        keyPath: Int,
        objPath: String?,
        ln: Int
    ) = StringBuilder(hash)
        .append(path)
        .append(keyPath)
        .append(objPath)
        .append(ln).toString()


    fun builderStringIntStringIntString(
        prefix: String?,
        mid: Int,
        middle: String?,
        suffix: Int,
        str: String?
    ) = StringBuilder().append(prefix).append(mid).append(middle).append(suffix).append(str)


    fun buildTwoStrings(
        hash: Int,
        path: String?,
        keyPath: String?
    ) = StringBuilder(hash)
        .append(path)
        .append(keyPath).toString()

    /**
     * field.get returns a boxed Boolean, which is checked against null under name before it is
     * unboxed.
     */
    fun getBooleanFlag(field: Flags.BooleanFlagField, flags: Int, name: String): Boolean {
        val flag = field.get(flags)
        Intrinsics.checkExpressionValueIsNotNull(flag, name)
        return flag
    }

    fun runLongArrayOps(
        first: LongArray,
        second: LongArray,
        third: LongArray,
        fourth: LongArray,
        fifth: LongArray,
        sixth: LongArray,
        seventh: LongArray
    ) {
        // Runs combine, transform and reduce strictly in this order, which matters when the same
        // array appears in more than one group.
        LongArrayOps.combine(first, second, third)
        LongArrayOps.transform(fourth, fifth)
        LongArrayOps.reduce(sixth, seventh)
    }

    /**
     * The suspended caller resumes by throwing t.
     */
    fun <T> resumeWithFailure(t: Throwable, continuation: CancellableContinuation<T>) =
        continuation.resumeWith(Result.failure(t))

    // Rethrows the exception of a failed result before the reference is created.
    fun newIntRef(result: Any?): Ref.IntRef {
        Result<Any?>(result).throwOnFailure()
        // The element of the new reference starts at 0.
        return Ref.IntRef()
    }

    fun builderTwoStrings(a: String?, b: String?) = StringBuilder().append(a).append(b)

    fun failureResult(error: Throwable): Result<Any?> = Result.failure(error)

    fun concatStrings(str: String?, line: String?) = str + line

    /**
     * The button goes onto builder, but the dialog is created from alert, so the button appears
     * only when both arguments are the same builder.
     */
    fun buildDialogWithButton(builder: AlertDialog.Builder, res: Int, l: DialogInterface.OnClickListener?, alert: AlertDialog.Builder, name: String): AlertDialog {
        builder.setPositiveButton(res, l)
        val dialog = alert.create()
        Intrinsics.checkExpressionValueIsNotNull(dialog, name)
        return dialog
    }

    /**
     * Runs the same failure check as newIntRef; the new reference holds null until it is assigned.
     */
    fun <T> newObjectRef(result: Any?): Ref.ObjectRef<T> {
        Result<Any?>(result).throwOnFailure()
        return Ref.ObjectRef<T>()
    }

    /**
     * Uses the runtime component type of array, so a String array yields a new String array of
     * that length filled with nulls. A negative length throws.
     */
    fun newArrayOfType(array: Array<*>, length: Int): Any = java.lang.reflect.Array.newInstance(array.javaClass.componentType, length)
    /**
     * Replaces any list already stored under key, and hands the new empty list to the caller to
     * fill.
     */
    fun <K, V> putNewList(map: MutableMap<K, ArrayList<V>>, key: K): ArrayList<V> {
        val list = arrayListOf<V>()
        map[key] = list
        return list
    }
    /**
     * Putting a key that already exists keeps its original place in the LinkedHashMap iteration
     * order while swapping in the new list.
     */
    fun <K, V> putNewListLinked(map: LinkedHashMap<K, ArrayList<V>>, key: K): ArrayList<V> {
        val list = arrayListOf<V>()
        map[key] = list
        return list
    }
    /**
     * Stores metadata under name, replacing any earlier column, and returns an empty set sized by
     * capacity that has no link to the map.
     */
    fun <T> putColumnAndNewSet(formData: HashMap<String, TableInfo.Column>, name: String, metadata: TableInfo.Column, capacity: Int): HashSet<T> {
        formData.put(name, metadata)
        return HashSet<T>(capacity)
    }

    fun appendRecyclerText(recyclerView: RecyclerView, builder: StringBuilder): String {
        builder.append(recyclerView.v())
        return builder.toString()
    }
    /**
     * The simple name appears twice: String, "To" and "Map" append "StringToStringMap" after
     * whatever builder already holds.
     */
    fun appendSimpleNames(clazz: Class<*>, builder: StringBuilder, action: String?, str: String?) = builder.append(clazz.simpleName).append(action).append(clazz.simpleName).append(str).toString()
    /**
     * Switches the given buffer itself to native byte order and views it as floats from its
     * current position. It then writes all values, throwing if they do not fit, and moves the
     * float view to position, for example 0 to read back from the start.
     */
    fun floatBufferFrom(buffer: ByteBuffer, values: FloatArray, position: Int): FloatBuffer = buffer.order(ByteOrder.nativeOrder()).asFloatBuffer().also { it.put(values); it.position(position) }
    fun builderFromChar(value: Char) = StringBuilder().append(value)
    fun resolveFromScope(
        scope: Scope,
        scopeName: String,
        parameters: DefinitionParameters,
        parametersName: String,
        clazz: Class<*>,
        qualifier: Qualifier?,
        parametersProvider: (() -> DefinitionParameters)?
    ): Any? {
        Intrinsics.checkParameterIsNotNull(scope, scopeName)
        Intrinsics.checkParameterIsNotNull(parameters, parametersName)
        // Turns the Java class into a KClass for Koin; qualifier and parametersProvider pass
        // through unchanged.
        return scope.get<Any?>(Reflection.getOrCreateKotlinClass(clazz), qualifier, parametersProvider)
    }

    fun concatFragment(prefix: String?, fragment: Fragment?, suffix: String?) = prefix + fragment + suffix

    fun stringBundle(key: String?, value: String?): Bundle {
        val bundle = Bundle()
        bundle.putString(key, value)
        return bundle
    }

    fun concatTableInfos(prefix: String?, first: TableInfo?, separator: String?, second: TableInfo?) = prefix + first + separator + second

    fun concatFile(prefix: String?, file: File?) = prefix + file

    @JvmStatic
    fun concatThrowable(prefix: String?, error: Throwable?) = prefix + error

    /**
     * Hands message and error to zzawo.zzc, then returns a new RemoteException that carries
     * neither of them.
     */
    fun createLoggedRemoteException(message: String?, error: Throwable?): RemoteException {
        zzawo.zzc(message, error)
        return RemoteException()
    }

    fun concatType(prefix: String?, type: Type?) = prefix + type

    fun appendIntChar(builder: StringBuilder, value: Int, suffix: Char) = builder.append(value).append(suffix).toString()

    fun appendIntString(builder: StringBuilder, value: Int, suffix: String?) = builder.append(value).append(suffix).toString()

    fun appendLongString(builder: StringBuilder, value: Long, suffix: String?) = builder.append(value).append(suffix).toString()

    /**
     * A null value is appended as "null". Like the other append helpers, this one leaves the new
     * text in the passed builder and returns the whole builder content.
     */
    fun appendNullableBooleanString(builder: StringBuilder, value: Boolean?, suffix: String?) = builder.append(value).append(suffix).toString()

    fun appendNullableIntString(builder: StringBuilder, value: Int?, suffix: String?) = builder.append(value).append(suffix).toString()

    fun appendNullableLongString(builder: StringBuilder, value: Long?, suffix: String?) = builder.append(value).append(suffix).toString()

    fun appendObjectString(builder: StringBuilder, value: Any?, suffix: String?) = builder.append(value).append(suffix).toString()

    fun appendTwoStrings(builder: StringBuilder, value: String?, suffix: String?) = builder.append(value).append(suffix).toString()

    fun appendThreeStrings(builder: StringBuilder, first: String?, second: String?, third: String?) = builder.append(first).append(second).append(third).toString()

    fun appendListString(builder: StringBuilder, list: List<*>?, suffix: String?) = builder.append(list).append(suffix).toString()

    /**
     * end is exclusive, so ("ab123cd", 2, 5) parses "123" to 123. Non-digit text throws
     * NumberFormatException, and bad indices throw before parsing.
     */
    fun parseIntSubstring(text: String, start: Int, end: Int, name: String): Int {
        val part = text.substring(start, end)
        Intrinsics.checkExpressionValueIsNotNull(part, name)
        return part.toInt()
    }

    fun appendBooleanString(builder: StringBuilder, value: Boolean, suffix: String?) = builder.append(value).append(suffix).toString()

    /**
     * Trims or pads args to size the same way formatToView does, but returns the text instead of
     * setting a view.
     */
    fun formatString(args: Array<out Any?>, size: Int, format: String, name: String): String {
        val param = Arrays.copyOf(args, size)
        val text = String.format(format, *param)
        Intrinsics.checkExpressionValueIsNotNull(text, name)
        return text
    }

    /**
     * Example: (10, 2, 0.5, 1) gives (10 - 2) * 0.5 + 1 = 5.
     */
    fun subtractMultiplyAdd(value: Float, offset: Float, scale: Float, base: Float) = (value - offset) * scale + base

    fun concatView(prefix: String?, view: View?) = prefix + view
}
