/*
 * Shows a dialog with one button over an optional background image, configured through a Builder.
 * build copies each option that was set into the fragment's arguments and attaches the click
 * listener to the new instance. onViewCreated reads the arguments back and applies each present
 * one to the layout, leaving the layout's defaults for the rest. Tapping the button runs the
 * listener and then dismisses the dialog.
 */
package com.privovio.dalbetix.view.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.privovio.dalbetix.R

class OneButtonDialogFragment : DialogFragment() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		// The style has to be set here in onCreate, before the dialog is built, for the no-title
		// flag and theme to take effect.
		setStyle(STYLE_NO_TITLE, R.style.transparent_background_style)
	}
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return LayoutInflater.from(context)
			.inflate(R.layout.dialog_fragment_with_on_button, container, false)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The listener runs before dismiss, so the fragment is still attached while it runs.
		requireView().findViewById<TextView>(R.id.button_textView).setOnClickListener {
			clickListener(it)
			dismiss()
		}

        /*
        前置動作
         */
        val bundle = arguments
        // getInt returns 0 when the key is missing, so this is null when there are no
        // arguments or the key is absent.
        val imageResourceId = bundle?.takeIf { it.containsKey(BUNDLE_IMAGE_RESOURCE_KEY) }
            ?.getInt(BUNDLE_IMAGE_RESOURCE_KEY)

        val buttonBackgroundColor = bundle?.getString(BUNDLE_BUTTON_BACKGROUND_COLOR)
        val buttonText = bundle?.getString(BUNDLE_BUTTON_TEXT_KEY)
        val buttonTextColor = bundle?.getString(BUNDLE_BUTTON_TEXT_COLOR_KEY)
        // getBoolean would give false for a missing key, but getInstance always writes this one,
        // so this is null only when there are no arguments at all.
        val cancelable = bundle?.getBoolean(BUNDLE_CAN_CANCEL)

        //設置按鍵顏色
        if (buttonBackgroundColor != null) requireView().findViewById<TextView>(R.id.button_textView)
            .apply {
                // Color.parseColor takes strings such as #FF0000 or #80FF0000 and throws
                // IllegalArgumentException on anything it can't parse, so every colour string
                // given to the Builder must have that form.
                setBackgroundColor(Color.parseColor(buttonBackgroundColor))
            }
        if (buttonText != null) requireView().findViewById<TextView>(R.id.button_textView).apply {
            text = buttonText
        }
        if (buttonTextColor != null) requireView().findViewById<TextView>(R.id.button_textView)
            .setTextColor(
                Color.parseColor(buttonTextColor)
            )

		//設置背圖
		if (imageResourceId != null) {
			requireView().findViewById<ImageView>(R.id.background_imageView)
				.setImageResource(imageResourceId)
		}
        //是否可取消
        if (cancelable != null) {
            // When false, the back key no longer closes the dialog.
            setCancelable(cancelable)
        }
	}
	
	/**
	 * Being private, the listener can be set only through the Builder; returning the fragment lets
	 * getInstance hand it back in one expression.
	 */
	private fun setButtonClickListener(listener: (View) -> Unit): OneButtonDialogFragment {
		clickListener = listener
		return this
	}
	
	companion object {
        /**
         * Each key is written by getInstance and read back by onViewCreated, so both sides must
         * use the same constant.
         */
        private const val BUNDLE_IMAGE_RESOURCE_KEY = "key_background_resource_id"
        private const val BUNDLE_BUTTON_BACKGROUND_COLOR = "key_button_background_color_string"
        private const val BUNDLE_BUTTON_TEXT_KEY = "key_button_text"
        private const val BUNDLE_BUTTON_TEXT_COLOR_KEY = "key_button_text_color_string"
        private const val BUNDLE_CAN_CANCEL = "key_can_cancel"

		/**
		 * Null Builder fields are left out of the bundle, which onViewCreated then treats as
		 * absent.
		 */
		private fun getInstance(builder: Builder): OneButtonDialogFragment {
			val dialogFragment = OneButtonDialogFragment()
			val bundle = Bundle()
			val backgroundImageResource = builder.backgroundImageResource
			if (backgroundImageResource != null) {
				bundle.putInt(BUNDLE_IMAGE_RESOURCE_KEY, backgroundImageResource)
            }
            val buttonBackgroundColor = builder.buttonBackgroundColor
            if (buttonBackgroundColor != null) {
                bundle.putString(BUNDLE_BUTTON_BACKGROUND_COLOR, buttonBackgroundColor)
            }
            val buttonText = builder.buttonText
            if (buttonText != null) {
                bundle.putString(BUNDLE_BUTTON_TEXT_KEY, buttonText)
            }
            val buttonTextColor = builder.buttonTextColor
            if (buttonTextColor != null) {
                bundle.putString(BUNDLE_BUTTON_TEXT_COLOR_KEY, buttonTextColor)
            }
            // Written even when untouched, so a built dialog is cancelable unless
            // setCancelable(false) was called.
            bundle.putBoolean(BUNDLE_CAN_CANCEL, builder.canCancel)
            dialogFragment.arguments = bundle
			return dialogFragment.setButtonClickListener(builder.buttonClickListener)
		}
    }
	
	//預設的通用按鍵監聽器
	private var clickListener: (View) -> Unit = {}

	/**
	 * Each setter stores one option and returns the Builder for chaining; options left null keep
	 * the layout's own look, and each call to build gives a new fragment with the same options.
	 */
	class Builder {
		var buttonBackgroundColor: String? = null
		var backgroundImageResource: Int? = null
		var buttonText: String? = null
		var buttonTextColor: String? = null
		var canCancel: Boolean = true
        var buttonClickListener: (View) -> Unit = {}
		fun setBackgroundImageResource(res: Int): Builder {
			backgroundImageResource = res
			return this
		}
		
		fun build(): OneButtonDialogFragment {
			return getInstance(this)
		}
		
		fun setButtonClickListener(clickListener: (View) -> Unit): Builder {
			this.buttonClickListener = clickListener
			return this
		}

        fun setCancelable(canCancel: Boolean): Builder {
            this.canCancel = canCancel
            return this
        }

        fun setButtonText(text: String): Builder {
            this.buttonText = text
            return this
        }

        fun setButtonColor(colorString: String): Builder {
            this.buttonBackgroundColor = colorString
            return this
        }

        fun setButtonTextColor(colorString: String): Builder {
            this.buttonTextColor = colorString
            return this
        }
	}
}
