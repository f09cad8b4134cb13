/*
 * Implements ProfileWeb by turning each account and profile operation into one ProfileService call
 * and folding the outcome into a Kotlin Result. Every method follows the same path. It builds a
 * request from its arguments and, for some calls, adds a bearer header made from
 * setting.accessToken. It runs the call on ioDispatcher and passes the response through
 * checkIsSuccessful. Unit methods then call handleNoContent, while methods that return data call
 * requireBody, checkIWithError and toRealResponse. runCatching catches any exception thrown in
 * that chain and returns it as a failed Result. The class keeps no mutable state, and the token is
 * read from setting on every call.
 */
package com.privovio.backend2.profile.service

import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.checkIWithError
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.handleNoContent
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.profile.service.api.changepassword.ChangePasswordRequest
import com.privovio.backend2.profile.service.api.checkemailcode.CheckEmailCodeRequest
import com.privovio.backend2.profile.service.api.checkphonecode.CheckSmsCodeRequest
import com.privovio.backend2.profile.service.api.checkregistrationcodebyemail.GetRegistrationCodeByEmailRequest
import com.privovio.backend2.profile.service.api.checkregistrationcodebyemail.GetRegistrationCodeByEmailResponse
import com.privovio.backend2.profile.service.api.checkregistrationcodebyemail.GetRegistrationCodeByEmailResponseWithError
import com.privovio.backend2.profile.service.api.checkregistrationcodebyphone.GetRegistrationCodeByPhoneRequest
import com.privovio.backend2.profile.service.api.checkregistrationcodebyphone.GetRegistrationCodeByPhoneResponse
import com.privovio.backend2.profile.service.api.checkregistrationcodebyphone.GetRegistrationCodeByPhoneResponseWithError
import com.privovio.backend2.profile.service.api.convertguestbyemail.ConvertGuestByEmailRequest
import com.privovio.backend2.profile.service.api.convertguestbyphone.ConvertGuestBySmsRequest
import com.privovio.backend2.profile.service.api.getaccount.GetAccountResponse
import com.privovio.backend2.profile.service.api.getaccount.GetAccountResponseWithError
import com.privovio.backend2.profile.service.api.isemailexists.IsEmailExistRequest
import com.privovio.backend2.profile.service.api.isemailexists.IsEmailExistResponseWithError
import com.privovio.backend2.profile.service.api.isphoneexists.IsPhoneExistRequest
import com.privovio.backend2.profile.service.api.isphoneexists.IsPhoneExistResponseWithError
import com.privovio.backend2.profile.service.api.linkcontactemail.LinkContactEmailRequest
import com.privovio.backend2.profile.service.api.linkemail.LinkEmailRequest
import com.privovio.backend2.profile.service.api.linkfacebook.LinkFacebookRequest
import com.privovio.backend2.profile.service.api.linkphone.LinkPhoneRequest
import com.privovio.backend2.profile.service.api.resetpassword.ResetPasswordBySmsRequest
import com.privovio.backend2.profile.service.api.resetpasswordemail.ResetPasswordByEmailRequest
import com.privovio.backend2.profile.service.api.sendforgotpasswordemail.SendForgotPasswordEmailRequest
import com.privovio.backend2.profile.service.api.sendverificationemail.SendVerificationEmailRequest
import com.privovio.backend2.profile.service.api.sendverificationsms.SendVerificationSmsRequest
import com.privovio.backend2.profile.service.api.signupbyemail.SignupByEmailRequest
import com.privovio.backend2.profile.service.api.signupcompletebyemail.SignupCompleteByEmailRequest
import com.privovio.backend2.profile.service.api.signupcompletebyemail.SignupCompleteByEmailResponse
import com.privovio.backend2.profile.service.api.signupcompletebyemail.SignupCompleteByEmailResponseWithError
import com.privovio.backend2.profile.service.api.signupcompletebyphone.SignupCompleteByPhone.SignupCompleteByPhoneRequest
import com.privovio.backend2.profile.service.api.signupcompletebyphone.SignupCompleteByPhoneResponse
import com.privovio.backend2.profile.service.api.signupcompletebyphone.SignupCompleteByPhoneResponseWithError
import com.privovio.backend2.profile.service.api.singupbyphone.SignupByPhoneRequest
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @param gson passed to handleNoContent when handling responses
 */
internal class ProfileWebImpl(
    private val gson: Gson,
    private val service: ProfileService,
    private val setting: Setting,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ProfileWeb {
    /**
     * Sends the old and new password with the caller's bearer token and returns a Unit Result. It
     * succeeds only if every step of the response chain completes without throwing.
     */
    override suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit> {
        // withContext suspends the caller while the service call and response handling run on
        // ioDispatcher, which is Dispatchers.IO unless the constructor was given another
        // dispatcher; the Result is returned to the caller's context.
        return withContext(ioDispatcher) {
            // runCatching catches any exception from building the header, the service call or the
            // response checks and turns it into Result.failure, so no exception escapes this
            // method.
            kotlin.runCatching {
                // setting.accessToken is read inside the block on each call, so a token stored in
                // setting after an earlier call is the one sent on the next call.
                val response = service.changePassword(
                    authorization = setting.accessToken.createAuthorizationBearer(),
                    request = ChangePasswordRequest(
                        oldPassword = oldPassword,
                        newPassword = newPassword
                    )
                )
                // checkIsSuccessful runs before handleNoContent, so a response it rejects never
                // reaches gson-based handling. Whichever step throws first decides the failure
                // carried by the Result.
                response
                    .checkIsSuccessful()
                    .handleNoContent(gson = gson)
            }
        }
    }

    /**
     * Submits an email and its code with the bearer token. The two Strings are passed
     * positionally, so they must stay in the same order as CheckEmailCodeRequest's constructor;
     * swapping them would still compile but send the values in the wrong fields.
     */
    override suspend fun checkCodeEmail(email: String, code: String): Result<Unit> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.checkCodeEmail(
                    authorization = setting.accessToken.createAuthorizationBearer(),
                    request = CheckEmailCodeRequest(
                        email,
                        code
                    )
                )
                    .checkIsSuccessful()
                    .handleNoContent(gson)
            }
        }
    }

    /**
     * Submits a phone number and its code with the bearer token. As with the email variant, the
     * positional phone and code must match CheckSmsCodeRequest's parameter order, because both are
     * Strings.
     */
    override suspend fun checkCodeSms(phone: String, code: String): Result<Unit> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.checkCodeSms(
                    authorization = setting.accessToken.createAuthorizationBearer(),
                    request = CheckSmsCodeRequest(
                        phone,
                        code
                    )
                )
                    .checkIsSuccessful()
                    .handleNoContent(gson)
            }
        }
    }

    /**
     * Converts the current guest account using an email, a code and a new password, all passed
     * positionally. The bearer token identifies which account is converted.
     */
    override suspend fun convertGuestByEmail(
        email: String,
        code: String,
        newPassword: String
    ): Result<Unit> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.convertGuestByEmail(
                    authorization = setting.accessToken.createAuthorizationBearer(),
                    request = ConvertGuestByEmailRequest(
                        email,
                        code,
                        newPassword
                    )
                )
                    .checkIsSuccessful()
                    .handleNoContent(gson)
            }
        }
    }

    /**
     * Phone counterpart of convertGuestByEmail. The three Strings go positionally into
     * ConvertGuestBySmsRequest in the order phone, code, newPassword.
     */
    override suspend fun convertGuestBySms(
        phone: String,
        code: String,
        newPassword: String
    ): Result<Unit> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.convertGuestBySms(
                    authorization = setting.accessToken.createAuthorizationBearer(),
                    request = ConvertGuestBySmsRequest(
                        phone,
                        code,
                        newPassword
                    )
                )
                    .checkIsSuccessful()
                    .handleNoContent(gson)
            }
        }
    }

    /**
     * This is the only method that both sends the bearer token and returns a typed body; it
     * returns the account data produced by toRealResponse.
     */
    override suspend fun getAccount(): Result<GetAccountResponse> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                // The chain after checkIsSuccessful is requireBody, then checkIWithError typed to
                // GetAccountResponseWithError, then toRealResponse. The type argument selects the
                // wrapper type the body is checked as, so it must match the body type
                // service.getAccount returns.
                service.getAccount(
                    authorization = setting.accessToken.createAuthorizationBearer()
                )
                    .checkIsSuccessful()
                    .requireBody()
                    .checkIWithError<GetAccountResponseWithError>()
                    .toRealResponse()
            }
        }
    }

    /**
     * Sends no authorization header. The parameter order is code then email, and both are passed
     * positionally into GetRegistrationCodeByEmailRequest, so callers and the request class must
     * agree on that order.
     */
    override suspend fun getRegistrationCodeByEmail(
        code: String,
        email: String
    ): Result<GetRegistrationCodeByEmailResponse> {
        // Same dispatcher and runCatching wrapping as the authenticated calls. A missing token
        // cannot fail here because setting is not read.
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.getRegistrationCodeByEmail(
                    GetRegistrationCodeByEmailRequest(
                        code,
                        email
                    )
                )
                    .checkIsSuccessful()
                    .requireBody()
                    .checkIWithError<GetRegistrationCodeByEmailResponseWithError>()
                    .toRealResponse()
            }
        }
    }

    /**
     * Phone version of getRegistrationCodeByEmail. It takes code then phone, passes them
     * positionally, sends no header, and checks the body as
     * GetRegistrationCodeByPhoneResponseWithError.
     */
    override suspend fun getRegistrationCodeByPhone(
        code: String,
        phone: String
    ): Result<GetRegistrationCodeByPhoneResponse> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.getRegistrationCodeByPhone(
                    GetRegistrationCodeByPhoneRequest(
                        code,
                        phone
                    )
                )
                    .checkIsSuccessful()
                    .requireBody()
                    .checkIWithError<GetRegistrationCodeByPhoneResponseWithError>()
                    .toRealResponse()
            }
        }
    }

    /**
     * Returns the result flag from the unwrapped response, sending no header. For example, a
     * result of true gives success(true) and a result of null gives success(false). A thrown
     * exception gives a failed Result rather than false, so callers must check for failure before
     * treating the value as "not registered".
     */
    override suspend fun isEmailExist(email: String): Result<Boolean> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.isEmailExist(
                    request = IsEmailExistRequest(
                        email
                    )
                )
                    .checkIsSuccessful()
                    .requireBody()
                    .checkIWithError<IsEmailExistResponseWithError>()
                    .toRealResponse()
                    .result ?: false
            }
        }
    }

    /**
     * Phone counterpart of isEmailExist with the same mapping: a null result becomes
     * success(false), and any exception in the chain becomes Result.failure instead of false.
     */
    override suspend fun isPhoneExist(phone: String): Result<Boolean> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.isPhoneExist(
                    request = IsPhoneExistRequest(
                        phone
                    )
                )
                    .checkIsSuccessful()
                    .requireBody()
                    .checkIWithError<IsPhoneExistResponseWithError>()
                    .toRealResponse()
                    .result ?: false
            }
        }
    }

    /**
     * Links a contact email to the authenticated account using a code. code and email go
     * positionally into LinkContactEmailRequest, and a successful call returns Unit through
     * handleNoContent.
     */
    override suspend fun linkContactEmail(code: String, email: String): Result<Unit> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.linkContactEmail(
                    authorization = setting.accessToken.createAuthorizationBearer(),
                    request = LinkContactEmailRequest(
                        code,
                        email
                    )
                )
                    .checkIsSuccessful()
                    .handleNoContent(gson)
            }
        }
    }

    /**
     * Same shape as linkContactEmail but calls service.linkEmail with a LinkEmailRequest. code and
     * email keep the same positional order.
     */
    override suspend fun linkEmail(code: String, email: String): Result<Unit> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.linkEmail(
                    authorization = setting.accessToken.createAuthorizationBearer(),
                    request = LinkEmailRequest(
                        code,
                        email
                    )
                )
                    .checkIsSuccessful()
                    .handleNoContent(gson)
            }
        }
    }

    /**
     * Passes the token argument as a named field of LinkFacebookRequest, which is separate from
     * the bearer header built from setting.accessToken.
     */
    override suspend fun linkFacebook(token: String): Result<Unit> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.linkFacebook(
                    authorization = setting.accessToken.createAuthorizationBearer(),
                    request = LinkFacebookRequest(token = token)
                )
                    .checkIsSuccessful()
                    .handleNoContent(gson)
            }
        }
    }

    /**
     * Links a phone number to the authenticated account. code and phone go positionally into
     * LinkPhoneRequest, so their order must match that class.
     */
    override suspend fun linkPhone(code: String, phone: String): Result<Unit> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.linkPhone(
                    authorization = setting.accessToken.createAuthorizationBearer(),
                    request = LinkPhoneRequest(
                        code,
                        phone
                    )
                )
                    .checkIsSuccessful()
                    .handleNoContent(gson)
            }
        }
    }

    /**
     * Sends no authorization header, unlike sendForgotPasswordEmail. The code, email and new
     * password go positionally into ResetPasswordByEmailRequest in that order.
     */
    override suspend fun resetPasswordByEmail(
        code: String,
        email: String,
        newPassword: String
    ): Result<Unit> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.resetPasswordByEmail(
                    request = ResetPasswordByEmailRequest(
                        code,
                        email,
                        newPassword
                    )
                )
                    .checkIsSuccessful()
                    .handleNoContent(gson = gson)
            }
        }
    }

    /**
     * SMS counterpart of resetPasswordByEmail. It sends no header and passes code, phone and
     * newPassword positionally into ResetPasswordBySmsRequest.
     */
    override suspend fun resetPasswordBySms(
        code: String,
        phone: String,
        newPassword: String
    ): Result<Unit> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.resetPasswordBySms(
                    request = ResetPasswordBySmsRequest(
                        code,
                        phone,
                        newPassword
                    )
                )
                    .checkIsSuccessful()
                    .handleNoContent(gson = gson)
            }
        }
    }

    /**
     * Sends the bearer token together with the email, although the matching resetPasswordByEmail
     * call sends none. The Result is Unit when the response chain completes without throwing.
     */
    override suspend fun sendForgotPasswordEmail(email: String): Result<Unit> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.sendForgotPasswordEmail(
                    authorization = setting.accessToken.createAuthorizationBearer(),
                    request = SendForgotPasswordEmailRequest(email)
                )
                    .checkIsSuccessful()
                    .handleNoContent(gson)
            }
        }
    }

    /**
     * Sends the email to verify together with the bearer token. Success is reported only through
     * the Unit Result produced by handleNoContent.
     */
    override suspend fun sendVerificationEmail(email: String): Result<Unit> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.sendVerificationEmail(
                    authorization = setting.accessToken.createAuthorizationBearer(),
                    request = SendVerificationEmailRequest(email)
                )
                    .checkIsSuccessful()
                    .handleNoContent(gson)
            }
        }
    }

    /**
     * Sends the phone number as a named field together with the bearer token. Its response
     * handling is the same as sendVerificationEmail.
     */
    override suspend fun sendVerificationSms(phone: String): Result<Unit> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.sendVerificationSms(
                    authorization = setting.accessToken.createAuthorizationBearer(),
                    request = SendVerificationSmsRequest(phone = phone)
                )
                    .checkIsSuccessful()
                    .handleNoContent(gson)
            }
        }
    }

    /**
     * Starts email signup without any authorization header; the email is the only request field.
     */
    override suspend fun signupByEmail(email: String): Result<Unit> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.signupByEmail(request = SignupByEmailRequest(email))
                    .checkIsSuccessful()
                    .handleNoContent(gson)
            }
        }
    }

    /**
     * Starts phone signup without any authorization header. The phone is passed as a named field
     * of SignupByPhoneRequest.
     */
    override suspend fun signupByPhone(phone: String): Result<Unit> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.signupByPhone(request = SignupByPhoneRequest(phone = phone))
                    .checkIsSuccessful()
                    .handleNoContent(gson)
            }
        }
    }

    /**
     * Sends no header. Named arguments fill SignupCompleteByEmailRequest, so email, code and
     * password land in the right fields even though this method's parameter order differs from
     * getRegistrationCodeByEmail.
     */
    override suspend fun signupCompleteByEmail(
        email: String,
        code: String,
        password: String
    ): Result<SignupCompleteByEmailResponse> {
        // The body is checked as SignupCompleteByEmailResponseWithError and unwrapped by
        // toRealResponse into the returned SignupCompleteByEmailResponse.
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.signupCompleteByEmail(
                    request = SignupCompleteByEmailRequest(
                        email = email,
                        code = code,
                        password = password
                    )
                )
                    .checkIsSuccessful()
                    .requireBody()
                    .checkIWithError<SignupCompleteByEmailResponseWithError>()
                    .toRealResponse()
            }
        }
    }

    /**
     * Phone counterpart of signupCompleteByEmail. It uses named arguments and sends no header, and
     * its request type is the one nested under SignupCompleteByPhone, as the import shows.
     */
    override suspend fun signupCompleteByPhone(
        phone: String,
        code: String,
        password: String
    ): Result<SignupCompleteByPhoneResponse> {
        // The body is checked as SignupCompleteByPhoneResponseWithError before toRealResponse
        // produces the returned SignupCompleteByPhoneResponse. Any exception becomes
        // Result.failure.
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                service.signupCompleteByPhone(
                    request = SignupCompleteByPhoneRequest(
                        phone = phone,
                        code = code,
                        password = password
                    )
                )
                    .checkIsSuccessful()
                    .requireBody()
                    .checkIWithError<SignupCompleteByPhoneResponseWithError>()
                    .toRealResponse()
            }
        }
    }

}
