package com.privovio.almevia.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.privovio.almevia.module.callback.OnCustomDialogDismissListener
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.view.customdialog.CustomDialogFragment

class PermissionUtil {
    companion object {
        /**
         * 檢查是否有權限
         * @param applicationContext Context
         * @param permission String 權限
         * @return Boolean true 為已經同意過 false 為尚未同意
         */
        @JvmStatic
        fun checkPermission(applicationContext: Context, permission: String): Boolean {
            return ContextCompat.checkSelfPermission(
                applicationContext,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * 檢查是否有權限
         * @param applicationContext Context
         * @param permissions Array<String> 權限陣列
         * @return Boolean true 為已經同意全部 false 為沒有同意所有權限
         */
        @JvmStatic
        fun checkPermission(applicationContext: Context, permissions: Array<String>): Boolean {
            for (permission in permissions) {
                //檢查是否有權限
                if (!checkPermission(applicationContext, permission)) {
                    return false
                }
            }
            return true
        }

        /**
         * 處理回傳的 permission authorization.
         * @param requestCode Int
         * @param permissions Array<String>
         * @param grantResults IntArray
         * @return Boolean true for handled, false for unhandled
         */
        @JvmStatic
        fun dealPermissionRequest(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
        ): Boolean {
            when (val isHandled = when (requestCode) {
                10080 -> {
                    dealReadAndReceiveSmsRequest(grantResults)
                    true
                }
                else -> false
            }) {
                true -> return isHandled
                else -> return isHandled
            }
        }

        /**
         * 處理 reading and receiving sms permission 流程
         * @param grantResults IntArray
         * @return Boolean true for agreed say, else for denied.
         */
        @JvmStatic
        private fun dealReadAndReceiveSmsRequest(grantResults: IntArray): Boolean {
            //-- Result is Empty
            if (grantResults.isEmpty()) {
                Log.d("PermissionUtil", "result is Empty")
                return false

            }
            //-- 檢查是否有拒絕權限
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    //-- 拒絕 READ_SMS RECEIVE_SMS 權限
                    Log.d("PermissionUtil", "deny READ_SMS or RECEIVE permission")
                    return false
                }
            }

            Log.d("PermissionUtil", "agree READ_SMS and RECEIVED_SMS permission")
            return true
        }


        /**
         * 控制是否顯示 UI 告知用戶為何開啟此 permission 的頁面.
         * @param activity Activity
         * @param permission String
         * @return Boolean true for need to show, else no need.
         */
        @JvmStatic
        fun shouldShowRequestPermissionRationale(activity: Activity, permission: String): Boolean {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }

        /**
         * 申請需要的 permission.
         * @param activity Activity
         */
        @JvmStatic
        fun requestReadAndReceiveSmsPermission(activity: Activity) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.READ_SMS,
                    Manifest.permission.RECEIVE_SMS
                ),
                10080
            )
        }


        /**
         * 顯示權限使用說明的 dialog
         * @param fragmentManager FragmentManager
         */
        @JvmStatic
        fun showRequestExplainDialog(
            fragmentManager: FragmentManager,
            listener: OnCustomDialogDismissListener,
            code: EventCode
        ) {
            val dialog = CustomDialogFragment.newInstance(
                code,
                false,
                ApiAction.DEFAULT,
                listener
            )
            dialog.show(fragmentManager, "Error_CustomDialog", true)
        }
    }
}
