/*
 * Lists login, registration and account outcomes as enum constants, each tied to an integer code
 * and to its own dialog recipe through IShowDialog. getEventCode turns a numeric code into a
 * constant and falls back to DEFAULT_ERROR when nothing matches. setDialog fills the caller's
 * AlertDialog.Builder with that constant's title, message and buttons, and wires the confirm and
 * cancel listeners to the positive and negative buttons. It returns the created Dialog without
 * showing it. getEventName yields a string resource id or 0, and errorCode maps each constant onto
 * ErrorCode by name, except four constants that it maps to ErrorCode.NON_ERROR by ordinal.
 */
package com.privovio.almevia.module.variable.loginlibraryenum

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.LayoutInflater
import com.privovio.almevia.R

/**
 * code is the numeric identifier that getEventCode matches against. It is not the ordinal, which
 * errorCode uses instead. Codes run 1 to 42 and then 44 to 56, so ordinal equals code minus 1 up
 * to MEMBER_IS_NOT_EXISTED_MOBILE_LOGIN and code minus 2 after it. Each constant overrides both
 * setDialog and getEventName, and the enum body supplies no shared implementation.
 */
enum class EventCode(val code: Int) : IShowDialog {
    /**
     * Shows the one-button pattern used by most constants: a title and a positive confirm button.
     * cancelClickListener is accepted but not attached to any button.
     */
    LOGIN_FAILED(1) {
        // Every builder setter returns the same builder, so this writes into the caller's object.
        // Anything set beforehand, such as an icon or a view, stays unless it is overwritten here.
        // A builder reused from an earlier call keeps that call's message or negative button, so
        // pass a fresh builder per call.
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            // A null confirmClickListener still shows the confirm button. Pressing it only
            // dismisses the dialog, because AlertDialog buttons dismiss the dialog after running
            // their listener.
            return dialogBuilder.setTitle(R.string.almevia_login_unexception_error_message)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        // 0 marks that this constant has no name resource. Handing 0 to Context.getString throws
        // Resources.NotFoundException, so check for 0 before resolving it. Across the enum, any
        // non-zero id returned here is the same resource the constant shows as its title, or as
        // its message in REGISTRATION_UNFINISHED.
        override fun getEventName(): Int {
             return 0
        }
    },
    LOGIN_CANCEL(2) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder.setTitle(R.string.almevia_login_cancel_title).setPositiveButton(
                R.string.almevia_dialog_confirm, confirmClickListener).create()
        }

        // Returns 0, like LOGIN_FAILED, so neither of the two login outcomes above has a name
        // resource.
        override fun getEventName(): Int {
             return 0
        }
    },
    WRONG_ACCOUNT_OR_PASSWORD(3) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder.setTitle(R.string.almevia_wrong_account_password_input).setPositiveButton(
                R.string.almevia_dialog_confirm, confirmClickListener).create()
        }

        override fun getEventName(): Int {
            // WRONG_ACCOUNT_PASSWORD_MOBILE (41) shows and returns a different resource,
            // almevia_wrong_password_input, so the two constants are not interchangeable in the
            // UI.
            return R.string.almevia_wrong_account_password_input
        }
    },
    REGISTRATION_UNFINISHED(4) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            // setMessage rather than setTitle puts the text in the dialog body and leaves the
            // title empty. This is the only constant that sets a message without a title, so its
            // layout differs from its neighbours.
            return dialogBuilder.setMessage(R.string.almevia_registration_has_not_finish).setPositiveButton(
                R.string.almevia_dialog_confirm, confirmClickListener).create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_registration_has_not_finish
        }
    },
    /**
     * Counterpart of MEMBER_IS_NOT_EXISTED_MOBILE_LOGIN (42). Each shows and returns its own
     * resource, so editing one text leaves the other unchanged.
     */
    MEMBER_IS_NOT_EXISTED_MOBILE_FORGOT(5){
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder.setTitle(R.string.almevia_member_not_existed_mobile_forgot).setPositiveButton(
                R.string.almevia_dialog_confirm, confirmClickListener).create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_member_not_existed_mobile_forgot
        }
    },
    ALREADY_APPLIED(6) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder.setTitle(R.string.almevia_already_applied_title).setPositiveButton(
                    R.string.almevia_dialog_confirm, confirmClickListener).create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    NETWORK_ERROR(7) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder.setTitle(R.string.almevia_unknown_host_error).setPositiveButton(
                R.string.almevia_dialog_confirm, confirmClickListener).create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_unknown_host_error
        }
    },
    SERVER_ERROR(8) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder.setTitle(R.string.almevia_server_error).setPositiveButton(
                R.string.almevia_dialog_confirm, confirmClickListener).create()
        }

        // Returns 0 even though SERVICE_NOT_INIT and ARGUMENTS_WRONG show the same
        // almevia_server_error title and return it as their name. Callers reading event names get
        // nothing for this constant.
        override fun getEventName(): Int {
             return 0
        }
    },
    APPLICATION_CLOSE(9) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            // Uses the two-button pattern: confirmClickListener goes to the positive button and
            // cancelClickListener to the negative one. Either button dismisses the dialog after
            // its listener runs. The dialog can still be cancelled with the back key, which fires
            // neither listener.
            return dialogBuilder.setTitle(R.string.almevia_application_close_title)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .setNegativeButton(R.string.almevia_dialog_cancel, cancelClickListener).create()
        }

        override fun getEventName(): Int {
             return 0
        }
    },
    WRONG_FORMAT(10) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder.setTitle(R.string.almevia_wrong_format_title).setPositiveButton(
                R.string.almevia_dialog_confirm, confirmClickListener).create()
        }

        override fun getEventName(): Int {
             return 0
        }
    },
    GET_FORGOTPASSWORD_CELLPHONE_LINK(11) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            // The title is shared with GET_FORGOTPASSWORD_EMAIL_LINK (36), which differs only in
            // its message resource, so editing the title resource changes both dialogs.
            return dialogBuilder
                .setTitle(R.string.almevia_get_forgotPassword_link_title)
                .setMessage(R.string.almevia_get_forgotPassword_link_cellphone_msg)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }
        override fun getEventName(): Int {
             return 0
        }
    },
    /**
     * getEventCode returns this constant whenever no constant carries the requested code, for
     * example 0, 43 or 57. Any change to this dialog therefore changes what every unknown code
     * displays.
     */
    DEFAULT_ERROR(12) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder.setTitle(R.string.almevia_default_error).setPositiveButton(
                R.string.almevia_dialog_confirm, confirmClickListener
            ).create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    ALREADY_REGISTRY_MOBILE(13) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_already_registry_mobile)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_already_registry_mobile
        }
    },
    /**
     * GET_VERIFYCODE_FAILED, SEND_LETTER_FAILED and IS_IN_BLACKLIST each show a single title of
     * their own and return 0 from getEventName.
     */
    GET_VERIFYCODE_FAILED(14) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_registry_get_verifyCode_failed_text)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    SEND_LETTER_FAILED(15) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_send_letter_failed_text)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    REGISTRY_EMAIL_SUCCESS(16) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            // A success notice built with the ordinary one-button error shape. errorCode maps it
            // to ErrorCode.NON_ERROR instead of looking up its name.
            return dialogBuilder
                .setTitle(R.string.almevia_registry_email_success_title)
                .setMessage(R.string.almevia_registry_email_success_text)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    IS_IN_BLACKLIST(17) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_is_in_blackList_text)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    OPERATION_OVERTIME(18) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            // setCancelable(false) stops the back key and outside touches from dismissing the
            // dialog, so it closes only through its positive or negative button. Both buttons use
            // labels specific to this dialog rather than the shared confirm and cancel strings.
            // With a null listener, that button does nothing but dismiss.
            return dialogBuilder
                .setTitle(R.string.almevia_operation_is_overTime_text)
                .setMessage(R.string.almevia_operation_is_overtime_message)
                .setPositiveButton(R.string.almevia_reSend_verifyCode_dialog_confirm, confirmClickListener)
                .setNegativeButton(R.string.almevia_back_to_registryPage_text, cancelClickListener)
                .setCancelable(false)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    SERVICE_NOT_INIT(19) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_server_error)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_server_error
        }
    },
    /**
     * Has the same dialog and name as SERVICE_NOT_INIT (19). The user cannot tell these two apart;
     * only the constant or its code distinguishes them.
     */
    ARGUMENTS_WRONG(20) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_server_error)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_server_error
        }
    },
    VERIFY_CODE_WRONG(21) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_verify_code_wrong)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    /**
     * From here through UPDATE_REGISTER_STATUS_FAILED, each constant shows its own title resource
     * and returns 0 from getEventName.
     */
    CANNOT_GET_REGISTER_INFO(22) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_cannot_get_register_info)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    CHECK_REGISTER_FAILED(23) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_check_register_failed)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    CELLPHONE_IS_ALREADY_REGISTRY(24) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_cellphone_is_already_registry)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    REGISTER_FAILED(25) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_register_failed)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    UPDATE_REGISTER_STATUS_FAILED(26) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_update_register_status_failed)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    /**
     * GET_AUTH_FAILED, GET_MEMBERPROFILE_FAILED, INCORRECT_IDENTITY_RECOGNITION,
     * GET_LOGIN_ACCOUNT_FAILED, ARGUMENTS_WRONG_ACCOUNT_INFO and GET_ACCOUNT_INFO_FAILED all show
     * and return almevia_get_member_data_failed. Changing that string changes six dialogs and six
     * event names at once.
     */
    GET_AUTH_FAILED(27) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_get_member_data_failed)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_get_member_data_failed
        }
    },
    DEFAULT_EXCEPTION(28) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_default_exception_text)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    GET_MEMBERPROFILE_FAILED(29) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_get_member_data_failed)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_get_member_data_failed
        }
    },
    INCORRECT_IDENTITY_RECOGNITION(30) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_get_member_data_failed)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_get_member_data_failed
        }
    },
    GET_LOGIN_ACCOUNT_FAILED(31) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_get_member_data_failed)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_get_member_data_failed
        }
    },
    /**
     * Unlike CELLPHONE_IS_ALREADY_REGISTRY (24), which returns 0, this constant returns its title
     * resource as its event name.
     */
    CELLPHONE_HAS_REGISTER_NOT_VERIFY(32) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_cellphone_has_register_not_verify_text)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_cellphone_has_register_not_verify_text
        }
    },
    /**
     * Shares its title and name resource, almevia_server_error_mobile_login, with
     * GET_FOLLOWUP_CHANNEL_ERROR (34). This resource is separate from almevia_server_error, which
     * SERVER_ERROR uses.
     */
    APPID_IS_NOT_PRESENCE(33) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_server_error_mobile_login)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_server_error_mobile_login
        }
    },
    GET_FOLLOWUP_CHANNEL_ERROR(34) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_server_error_mobile_login)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_server_error_mobile_login
        }
    },
    NOT_ACTION(35) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            // Applies no settings at all, so the returned dialog carries only what the caller
            // already placed on the builder. A fresh builder yields a dialog with no title,
            // message or buttons. getEventCode(35) still returns this constant, not DEFAULT_ERROR.
            return dialogBuilder.create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    GET_FORGOTPASSWORD_EMAIL_LINK(36) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder.setTitle(R.string.almevia_get_forgotPassword_link_title)
                .setMessage(R.string.almevia_get_forgotPassword_link_email_msg)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    READ_SMS_PERMISSION(37) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            // Uses almevia_dialog_continue and almevia_dialog_now_cancel as button labels instead
            // of almevia_dialog_confirm and almevia_dialog_cancel. errorCode maps this constant to
            // ErrorCode.NON_ERROR.
            return dialogBuilder
                .setTitle(R.string.almevia_read_sms_permission_title)
                .setMessage(R.string.almevia_read_sms_permission_message)
                .setPositiveButton(R.string.almevia_dialog_continue, confirmClickListener)
                .setNegativeButton(R.string.almevia_dialog_now_cancel, cancelClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    CREATE_MEMBER_FAILED(38) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_create_member_failed_text)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    GIVE_UP_REGISTRY_VERIFY(39) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            // The custom view is inflated with the builder's own context, so it picks up the
            // dialog's theme. Inflating with a null root and attachToRoot false returns the view
            // unattached, as setView needs, but drops any layout_ attributes on the layout's root
            // element. The view appears below the message, and both buttons behave as in the other
            // two-button dialogs.
            return dialogBuilder.context?.let { context ->
                dialogBuilder.setTitle(R.string.almevia_give_up_registry_title)
                    .setMessage(R.string.almevia_give_up_registry_verify_message)
                    .setView(LayoutInflater.from(context).inflate(R.layout.layout_customview_give_up_tip_almevia, null, false))
                    .setPositiveButton(R.string.almevia_dialog_continue_registry, confirmClickListener)
                    .setNegativeButton(R.string.almevia_dialog_give_up, cancelClickListener)
                    .create()
            } ?: run {
                // Reached only when the builder's context is null. The dialog then gets none of
                // this constant's title, message, view or buttons, only whatever the caller had
                // already set.
                dialogBuilder.create()
            }
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    GIVE_UP_REGISTRY_PASSWORD(40) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            // Has the same title and buttons as GIVE_UP_REGISTRY_VERIFY but a different message
            // and no custom view, so it needs no context and has no fallback branch.
            return dialogBuilder.setTitle(R.string.almevia_give_up_registry_title)
                .setMessage(R.string.almevia_give_up_registry_password_message)
                .setPositiveButton(R.string.almevia_dialog_continue_registry, confirmClickListener)
                .setNegativeButton(R.string.almevia_dialog_give_up, cancelClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    WRONG_ACCOUNT_PASSWORD_MOBILE(41) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_wrong_password_input)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_wrong_password_input
        }
    },
    MEMBER_IS_NOT_EXISTED_MOBILE_LOGIN(42){
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_member_not_existed_mobile_login)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_member_not_existed_mobile_login
        }
    },
    /**
     * No constant has code 43, so getEventCode(43) falls back to DEFAULT_ERROR. From this constant
     * on, ordinal equals code minus 2 (this one is ordinal 42), which matters because errorCode
     * selects by ordinal.
     */
    GET_MEMBERPROFILE_FAILED_MOBILE_LOGIN(44){
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_get_member_profile_mobile_login)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_get_member_profile_mobile_login
        }
    },
    FACEBOOK_EMAIL_NOT_GET(45){
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_facebook_email_not_get)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_facebook_email_not_get
        }
    },
    FACEBOOK_LOGIN_FAILED(46){
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_facebook_login_failed)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_facebook_login_failed
        }
    },
    ARGUMENTS_WRONG_ACCOUNT_INFO(47) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_get_member_data_failed)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_get_member_data_failed
        }
    },
    GET_ACCOUNT_INFO_FAILED(48) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_get_member_data_failed)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_get_member_data_failed
        }
    },
    ACCOUNT_IS_NOT_EXISTED(49) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_account_is_not_existed)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_account_is_not_existed
        }
    },
    SMS_SEND_FAILED(50) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_sms_send_failed)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return R.string.almevia_sms_send_failed
        }
    },
    ALREADY_REGISTRY_EMAIL(51) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_already_registry_mail)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        // Returns 0, whereas the mobile counterpart ALREADY_REGISTRY_MOBILE (13) returns its title
        // resource as its name.
        override fun getEventName(): Int {
            return 0
        }
    },
    /**
     * This constant and the next three (CHECK_CREATED_ACCOUNT_FAILED,
     * GET_ANONYMOUS_ACCOUNT_PASSWORD_FAILED, ANONYMOUS_REGISTER_FAILED) show the same
     * almevia_anonymous_login_fail title and return 0. Neither the dialog nor getEventName tells
     * them apart.
     */
    FIREBASE_ANONYMOUS_TOKEN_VERIFY_FAILED(52) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_anonymous_login_fail)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    CHECK_CREATED_ACCOUNT_FAILED(53) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder.setTitle(R.string.almevia_anonymous_login_fail)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    GET_ANONYMOUS_ACCOUNT_PASSWORD_FAILED(54) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder.setTitle(R.string.almevia_anonymous_login_fail)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    ANONYMOUS_REGISTER_FAILED(55) {
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder.setTitle(R.string.almevia_anonymous_login_fail)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }
    },
    /**
     * The last constant, with the highest code, 56. Constants appended after it leave every
     * existing ordinal unchanged, which errorCode relies on. Each new name must also exist in
     * ErrorCode unless its ordinal is added to the NON_ERROR list.
     */
    EMAIL_CHECKING_FAILURE(56){
        override fun setDialog(
            dialogBuilder: AlertDialog.Builder,
            confirmClickListener: DialogInterface.OnClickListener?,
            cancelClickListener: DialogInterface.OnClickListener?
        ): Dialog {
            return dialogBuilder
                .setTitle(R.string.almevia_dialog_wrong_email_please_re_enter)
                .setPositiveButton(R.string.almevia_dialog_confirm, confirmClickListener)
                .create()
        }

        override fun getEventName(): Int {
            return 0
        }

    };
    companion object
    {
        // Scans values() in declaration order, which builds a new array on every call, and returns
        // the first constant whose code matches. Codes are unique today, but a duplicate would
        // always resolve to the earlier constant. It never returns null.
        fun getEventCode(code: Int): EventCode {
            // For example, 14 gives GET_VERIFYCODE_FAILED and 44 gives
            // GET_MEMBERPROFILE_FAILED_MOBILE_LOGIN. 43, 0 and -1 match nothing and give
            // DEFAULT_ERROR, whose own code is 12.
            return values().firstOrNull { it.code == code }?:DEFAULT_ERROR
        }
    }

    /**
     * Recomputed on each read from the ordinal, not the code. Ordinals 15, 36, 38 and 39 belong to
     * the constants with codes 16, 37, 39 and 40, and those map to ErrorCode.NON_ERROR. Inserting,
     * removing or reordering a constant ahead of them shifts those ordinals and changes which
     * constants become NON_ERROR. Every other constant goes through ErrorCode.valueOf with its
     * exact name, which throws IllegalArgumentException if ErrorCode has no constant of that name.
     * For example, DEFAULT_ERROR resolves to ErrorCode.valueOf("DEFAULT_ERROR").
     */
    val errorCode: ErrorCode
        get() = when(this.ordinal) {
            // REGISTRY_EMAIL_SUCCESS, READ_SMS_PERMISSION, GIVE_UP_REGISTRY_PASSWORD, GIVE_UP_REGISTRY_VERIFY
            15, 36, 39, 38 -> ErrorCode.NON_ERROR
            else -> ErrorCode.valueOf(this.name)
        }
}
