/*
 * Suspend facade over ProfileService that takes plain strings in place of request bodies and keeps
 * the Authorization header out of its signatures. A call whose endpoint returns a raw ResponseBody
 * gives Result<Unit> here. A call whose endpoint returns a WithError reply gives the matching
 * plain response type.
 */
package com.privovio.backend2.profile.service

import com.privovio.backend2.profile.service.api.checkregistrationcodebyemail.GetRegistrationCodeByEmailResponse
import com.privovio.backend2.profile.service.api.checkregistrationcodebyphone.GetRegistrationCodeByPhoneResponse
import com.privovio.backend2.profile.service.api.getaccount.GetAccountResponse
import com.privovio.backend2.profile.service.api.signupcompletebyemail.SignupCompleteByEmailResponse
import com.privovio.backend2.profile.service.api.signupcompletebyphone.SignupCompleteByPhoneResponse

/**
 * [ProfileWebImpl]. Every call returns its failure inside the Result.
 */
interface ProfileWeb {
    /**
     * Both passwords go out together in one ChangePasswordRequest.
     */
    suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit>
    suspend fun checkCodeEmail(email: String, code: String): Result<Unit>
    suspend fun checkCodeSms(phoneNumber: String, code: String): Result<Unit>
    suspend fun convertGuestByEmail(email: String, code: String, newPassword: String): Result<Unit>
    suspend fun convertGuestBySms(phoneNumber: String, code: String, newPassword: String): Result<Unit>
    suspend fun getAccount(): Result<GetAccountResponse>
    /**
     * The parameters run code first, then e-mail, which matches GetRegistrationCodeByEmailRequest
     * but is the reverse of checkCodeEmail.
     */
    suspend fun getRegistrationCodeByEmail(code: String, email: String): Result<GetRegistrationCodeByEmailResponse>
    suspend fun getRegistrationCodeByPhone(code: String, phone: String): Result<GetRegistrationCodeByPhoneResponse>
    /**
     * The endpoint replies with IsEmailExistResponseWithError, but callers receive only a Boolean.
     */
    suspend fun isEmailExist(email: String): Result<Boolean>
    suspend fun isPhoneExist(phone: String): Result<Boolean>
    suspend fun linkContactEmail(code: String, email: String): Result<Unit>
    suspend fun linkEmail(code: String, email: String): Result<Unit>
    /**
     * The token becomes the sole field of LinkFacebookRequest.
     */
    suspend fun linkFacebook(token: String): Result<Unit>
    suspend fun linkPhone(code: String, phoneNumber: String): Result<Unit>
    suspend fun resetPasswordByEmail(code: String, email: String, newPassword: String): Result<Unit>
    /**
     * The parameter is named phone here but phoneNumber in linkPhone and checkCodeSms.
     */
    suspend fun resetPasswordBySms(code: String, phone: String, newPassword: String): Result<Unit>
    suspend fun sendForgotPasswordEmail(email: String): Result<Unit>
    suspend fun sendVerificationEmail(email: String): Result<Unit>
    suspend fun sendVerificationSms(phoneNumber: String): Result<Unit>
    suspend fun signupByEmail(email: String): Result<Unit>
    suspend fun signupByPhone(phone: String): Result<Unit>
    /**
     * The password goes out under the JSON key Password, not under NewPassword as in the reset
     * calls.
     */
    suspend fun signupCompleteByEmail(email: String, code: String, password: String): Result<SignupCompleteByEmailResponse>
    suspend fun signupCompleteByPhone(phone: String, code: String, password: String): Result<SignupCompleteByPhoneResponse>
}
