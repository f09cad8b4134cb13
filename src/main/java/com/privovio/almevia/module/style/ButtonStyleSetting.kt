/*
 * Describes one button look as ten resource IDs: background, text and border colours for the
 * enable, active and unable states, plus a dimension resource for the border width. Builder starts
 * from default resources and is changed with chained setters or copied from another Builder with
 * update. build() then takes a snapshot into an immutable ButtonStyleSetting, which later setter
 * calls do not affect. Parcelable support lets the setting travel in a Bundle or Intent, with the
 * ten Ints written and read in one fixed order. getGuestStyleBuilder returns a Builder preset for
 * a dark or light guest button.
 */
package com.privovio.almevia.module.style

import android.os.Parcel
import android.os.Parcelable
import com.privovio.almevia.R

class ButtonStyleSetting(internal val enableBackgroundColor: Int,
                         internal val activeBackgroundColor: Int,
                         internal val unableBackgroundColor: Int,
                         internal val enableTextColor: Int,
                         internal val activeTextColor: Int,
                         internal val unableTextColor: Int,
                         internal val enableBorderColor: Int,
                         internal val activeBorderColor: Int,
                         internal val unableBorderColor: Int,
                         internal val borderWidth: Int) :Parcelable{
    /**
     * Reads the ten Ints in exactly the order writeToParcel writes them: backgrounds, text
     * colours, border colours, then width. Reordering either side silently swaps fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()) {
    }

    /**
     * Named CREATOR so the Parcelable machinery can find it. newArray returns an array of nulls of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<ButtonStyleSetting> {
        override fun createFromParcel(parcel: Parcel): ButtonStyleSetting {
            return ButtonStyleSetting(parcel)
        }

        override fun newArray(size: Int): Array<ButtonStyleSetting?> {
            return arrayOfNulls(size)
        }

        /**
         * Only the active and enable background and text colours are set, and both states share
         * one text colour resource. Unable colours, border colours and border width stay at the
         * Builder defaults. isBlack selects the dark resources; otherwise the light ones are used.
         */
        internal fun getGuestStyleBuilder(isBlack: Boolean): Builder {
            return Builder().apply {
                if (isBlack) {
                    //回傳黑色的Style
                    setActiveBackgroundColor(R.color.almevia_guest_button_dark_active_backgroundColor)
                    setEnableBackgroundColor(R.color.almevia_guest_button_dark_enable_backgroundColor)

                    R.color.almevia_guest_button_dark_textColor.let {
                        setActiveTextColor(it)
                        setEnableTextColor(it)
                    }
                }
                else {
                    //回傳白色Style
                    setActiveBackgroundColor(R.color.almevia_guest_button_light_active_backgroundColor)
                    setEnableBackgroundColor(R.color.almevia_guest_button_light_enable_backgroundColor)

                    R.color.almevia_guest_button_light_textColor.let {
                        setActiveTextColor(it)
                        setEnableTextColor(it)
                    }
                }
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(enableBackgroundColor)
        parcel.writeInt(activeBackgroundColor)
        parcel.writeInt(unableBackgroundColor)

        parcel.writeInt(enableTextColor)
        parcel.writeInt(activeTextColor)
        parcel.writeInt(unableTextColor)

        parcel.writeInt(enableBorderColor)
        parcel.writeInt(activeBorderColor)
        parcel.writeInt(unableBorderColor)

        parcel.writeInt(borderWidth)
    }

    /**
     * 0 because only plain Ints are written and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each setter mutates this Builder and returns it for chaining. Nothing checks that a given
     * Int is a valid resource ID.
     */
    class Builder {
        /**
         * Defaults are resource IDs, not resolved colour values. The unable state gets a
         * transparent background with border and text sharing one unable colour. Enable and active
         * get transparent borders.
         */
        private var enableBackgroundColor : Int = R.color.almevia_sendRequest_button_enable_color
        private var activeBackgroundColor : Int = R.color.almevia_sendRequest_button_active_color
        private var unableBackgroundColor : Int = android.R.color.transparent

        private var enableTextColor : Int = R.color.almevia_generalTextColor
        private var activeTextColor : Int = R.color.almevia_generalTextColor
        private var unableTextColor : Int = R.color.almevia_sendRequest_button_unable_color

        private var enableBorderColor : Int = android.R.color.transparent
        private var activeBorderColor : Int = android.R.color.transparent
        private var unableBorderColor : Int = R.color.almevia_sendRequest_button_unable_color

        /**
         * The default is a dimension resource ID; build() passes whatever Int is stored without
         * resolving it.
         */
        private var borderWidth : Int = R.dimen.almevia_sendRequest_button_unable_borderWidth

        /**
         * Overwrites all ten fields of this Builder with the other Builder's values and leaves the
         * source unchanged.
         */
        internal fun update(builder: Builder) {
            this.enableBackgroundColor = builder.enableBackgroundColor
            this.activeBackgroundColor = builder.activeBackgroundColor
            this.unableBackgroundColor = builder.unableBackgroundColor

            this.enableTextColor = builder.enableTextColor
            this.activeTextColor = builder.activeTextColor
            this.unableTextColor = builder.unableTextColor

            this.enableBorderColor = builder.enableBorderColor
            this.activeBorderColor = builder.activeBorderColor
            this.unableBorderColor = builder.unableBorderColor

            this.borderWidth = builder.borderWidth
        }

        /**
         * Creates a new instance on each call, so one Builder can produce several settings.
         */
        fun build() = ButtonStyleSetting(enableBackgroundColor, activeBackgroundColor, unableBackgroundColor, enableTextColor, activeTextColor, unableTextColor, enableBorderColor, activeBorderColor, unableBorderColor, borderWidth)

        fun setEnableBackgroundColor(color : Int): Builder {
            this.enableBackgroundColor = color
            return this
        }

        fun setActiveBackgroundColor(color : Int): Builder {
            this.activeBackgroundColor = color
            return this
        }

        fun setUnableBackgroundColor(color : Int): Builder {
            this.unableBackgroundColor = color
            return this
        }



        fun setEnableTextColor(color : Int): Builder {
            this.enableTextColor = color
            return this
        }

        fun setActiveTextColor(color : Int): Builder {
            this.activeTextColor = color
            return this
        }

        fun setUnableTextColor(color : Int): Builder {
            this.unableTextColor = color
            return this
        }



        fun setEnableBorderColor(color : Int): Builder {
            this.enableBorderColor = color
            return this
        }

        fun setActiveBorderColor(color : Int): Builder {
            this.activeBorderColor = color
            return this
        }

        fun setUnableBorderColor(color : Int): Builder {
            this.unableBorderColor = color
            return this
        }

        fun setBorderWidth(width: Int): Builder {
            this.borderWidth = width
            return this
        }

    }
}
