/*
 * Shows the first-use entry screen of the login flow. It restyles the screen from the parent
 * activity's login style settings unless those are the default, then wires three taps. A register
 * button, a touch area and a close icon each get a FirstUseClickListener that carries an action
 * code. The listener logs events through LoggerAdapter, notifies the login manager's result
 * listener, and then asks the parent activity to switch fragments or finish. All view lookups go
 * through requireView(), so they rely on the view already existing in onViewCreated.
 */
package com.privovio.almevia.view.first

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.privovio.almevia.R
import com.privovio.almevia.module.log.LoggerAdapter
import com.privovio.almevia.module.variable.event.chinese.ClickChinese
import com.privovio.almevia.module.variable.event.english.Click
import com.privovio.almevia.module.variable.loginlibraryenum.FragmentType
import com.privovio.almevia.util.Tools
import com.privovio.almevia.view.base.BaseFragment

class FirstUseFragment : BaseFragment() {

    companion object {
        const val TAG = "FirstUsePage"

        @JvmStatic
        fun newInstance(): FirstUseFragment {
            return FirstUseFragment()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_first_use_almevia, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //設置登入、註冊畫面顏色
        parentActivity?.let {
            // Returning to the style label ends only this styling block, so the click wiring below
            // still runs when the style is missing or the context is lost.
            it.loginStyleSetting?.let style@{ s ->
                if (!s.isDefault) {
                    requireView().findViewById<ConstraintLayout>(R.id.first_use_container_constraintLayout).also {
                        it.setBackgroundResource(s.firstUseBackgroundResId)
                    }
                    requireView().findViewById<ImageView>(R.id.signIn_customTop_imageView).also {
                        it.setImageResource(s.firstUseTopLogoImg)
                    }
                    // Without a context the remaining styling is skipped
                    requireView().findViewById<Button>(R.id.goTo_registry_button).also {
                        // If context is null here, the button text colour, the has-account colour
                        // and the close-icon setup are all skipped, even when firstUseCanClose is
                        // true.
                        it.background = Tools.getRequestButtonBackground(context ?: return@style, s.firstUseButtonStyleSetting)
                        it.setTextColor(Tools.getRequestButtonTextColor(context ?: return@style, s.firstUseButtonStyleSetting))
                    }
                    requireView().findViewById<TextView>(R.id.has_account_info_textView).also {
                        it.setTextColor(Tools.getXmlColorResource(s.firstUseHasAccountTextColor, context ?: return@style))
                    }

                    //設置關閉按鈕
                    if (s.firstUseCanClose){
                        // The close icon is made visible and given its drawable only when the
                        // style allows closing.
                        requireView().findViewById<ImageView>(R.id.page_close_imageView).apply {
                            this?.visibility = View.VISIBLE
                        }?.also {
                            it.setImageResource(s.firstUsePageCloseIconDrawable)
                        }
                    }
                }
            }
        }
        //設置註冊、登入按鈕
        requireView().findViewById<View>(R.id.goTo_registry_button).setOnClickListener(FirstUseClickListener(0,this))
        // Action codes are 0 for register, 1 for login and 2 for close, so tapping touch_view
        // leads to the login page.
        requireView().findViewById<View>(R.id.touch_view).setOnClickListener(FirstUseClickListener(1,this))
        // The close listener is attached whatever firstUseCanClose says.
        requireView().findViewById<ImageView>(R.id.page_close_imageView)?.setOnClickListener(FirstUseClickListener(2,this))
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * fragment is typed Any but is cast to FirstUseFragment in every branch, so it must be one or
     * a click throws ClassCastException.
     */
    class FirstUseClickListener(private val action:Int ,private val fragment: Any): View.OnClickListener
    {

        override fun onClick(v: View?) {
            // Any action other than 0, 1 or 2 makes a click do nothing.
            when(action){
                0 ->{
                    LoggerAdapter.apply {
                        this.logEvent(Click.onHomeGoToRegister())
                        this.logEvent(ClickChinese.onHomeGoToRegister())
                    }
                    (fragment as FirstUseFragment).parentActivity?.loginModule?.loginManager?.onLoginResultListener?.onHomeGoToRegistry()
                    (fragment as FirstUseFragment).parentActivity?.apply {
                        // Register passes the current fragment to changeFragment, while login
                        // calls showFragment with only the type; in both cases the result listener
                        // is notified before navigating.
                        changeFragment(fragment, FragmentType.REGISTRY_CELLPHONE)
                    }
                }
                1 -> {
                    LoggerAdapter.apply {
                        this.logEvent(Click.onHomeGoToLogin())
                        this.logEvent(ClickChinese.onHomeGoToLogin())
                    }
                    (fragment as FirstUseFragment).parentActivity?.loginModule?.loginManager?.onLoginResultListener?.onHomeGoToLogin()
                    (fragment as FirstUseFragment).parentActivity?.showFragment(FragmentType.LOGIN)
                }
                // Close logs no event and finishes the whole parent activity.
                2 ->{
                    (fragment as FirstUseFragment).parentActivity?.finish()
                }

            }

        }

    }
}
