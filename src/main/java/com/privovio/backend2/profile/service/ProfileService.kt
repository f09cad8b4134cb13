/*
 * Retrofit declarations for the profile endpoints. Each is a suspend function returning a Retrofit
 * Response, so HTTP error statuses come back as values while transport failures still throw. Calls
 * that act on the signed-in account take an Authorization header; the signup, registration-code,
 * existence and password-reset calls take none. Endpoints whose reply body is not modelled return
 * a raw ResponseBody. The others return a WithError type whose toRealResponse gives the plain
 * response. Paths resolve against the base URL of the Retrofit instance.
 */
package com.privovio.backend2.profile.service

import com.privovio.backend2.profile.service.api.changepassword.ChangePasswordRequest
import com.privovio.backend2.profile.service.api.checkemailcode.CheckEmailCodeRequest
import com.privovio.backend2.profile.service.api.checkphonecode.CheckSmsCodeRequest
import com.privovio.backend2.profile.service.api.checkregistrationcodebyemail.GetRegistrationCodeByEmailRequest
import com.privovio.backend2.profile.service.api.checkregistrationcodebyemail.GetRegistrationCodeByEmailResponseWithError
import com.privovio.backend2.profile.service.api.checkregistrationcodebyphone.GetRegistrationCodeByPhoneRequest
import com.privovio.backend2.profile.service.api.checkregistrationcodebyphone.GetRegistrationCodeByPhoneResponseWithError
import com.privovio.backend2.profile.service.api.convertguestbyemail.ConvertGuestByEmailRequest
import com.privovio.backend2.profile.service.api.convertguestbyphone.ConvertGuestBySmsRequest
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
import com.privovio.backend2.profile.service.api.signupcompletebyemail.SignupCompleteByEmailResponseWithError
import com.privovio.backend2.profile.service.api.signupcompletebyphone.SignupCompleteByPhone
import com.privovio.backend2.profile.service.api.signupcompletebyphone.SignupCompleteByPhoneResponseWithError
import com.privovio.backend2.profile.service.api.singupbyphone.SignupByPhoneRequest
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * The member-profile server: account, e-mail and cellphone links, sign-up and passwords.
 */
interface ProfileService {
    /**
     * Uses PUT, and the body carries both the old and the new password.
     */
    @PUT("profile/api/Password")
    suspend fun changePassword(@Header("Authorization") authorization: String, @Body request: ChangePasswordRequest): Response<ResponseBody>

    /**
     * Sends the e-mail together with its code, and only the status and the raw body come back.
     */
    @POST("profile/api/Email/CheckCode")
    suspend fun checkCodeEmail(@Header("Authorization") authorization: String, @Body request: CheckEmailCodeRequest): Response<ResponseBody>

    /**
     * Cellphone counterpart of checkCodeEmail, where the number goes under the JSON key Cellphone.
     */
    @POST("profile/api/Cellphone/CheckCode")
    suspend fun checkCodeSms(@Header("Authorization") authorization: String, @Body request: CheckSmsCodeRequest): Response<ResponseBody>

    /**
     * Needs the guest's Authorization header, and the body adds NewPassword to the e-mail and
     * code.
     */
    @POST("profile/api/Guest/ConvertByEmail")
    suspend fun convertGuestByEmail(@Header("Authorization") authorization: String, @Body request: ConvertGuestByEmailRequest): Response<ResponseBody>

    /**
     * Same as convertGuestByEmail, with a cellphone number in place of the e-mail.
     */
    @POST("profile/api/Guest/ConvertByCellphone")
    suspend fun convertGuestBySms(@Header("Authorization") authorization: String, @Body request: ConvertGuestBySmsRequest): Response<ResponseBody>

    /**
     * The only GET here: it has no body, so the header alone identifies the account.
     */
    @GET("profile/api/Account")
    suspend fun getAccount(@Header("Authorization") authorization: String): Response<GetAccountResponseWithError>

    /**
     * Has no Authorization header, and RegistrationCode is the one field that the typed reply
     * keeps.
     */
    @POST("profile/api/Signup/Email/RegistrationCode")
    suspend fun getRegistrationCodeByEmail(@Body request: GetRegistrationCodeByEmailRequest): Response<GetRegistrationCodeByEmailResponseWithError>

    /**
     * Cellphone counterpart of getRegistrationCodeByEmail, also without a header.
     */
    @POST("profile/api/Signup/Cellphone/RegistrationCode")
    suspend fun getRegistrationCodeByPhone(@Body request: GetRegistrationCodeByPhoneRequest): Response<GetRegistrationCodeByPhoneResponseWithError>

    /**
     * Unauthenticated lookup, whose answer ProfileWeb exposes as a Boolean.
     */
    @POST("profile/api/Email/Exists")
    suspend fun isEmailExist(@Body request: IsEmailExistRequest): Response<IsEmailExistResponseWithError>

    @POST("profile/api/Cellphone/Exists")
    suspend fun isPhoneExist(@Body request: IsPhoneExistRequest): Response<IsPhoneExistResponseWithError>

    /**
     * ContactEmail is a different path from the Email path used by linkEmail, though both are PUTs
     * with a code and an e-mail.
     */
    @PUT("profile/api/ContactEmail")
    suspend fun linkContactEmail(@Header("Authorization") authorization: String, @Body request: LinkContactEmailRequest): Response<ResponseBody>

    @PUT("profile/api/Email")
    suspend fun linkEmail(@Header("Authorization") authorization: String, @Body request: LinkEmailRequest): Response<ResponseBody>

    /**
     * The body carries only the token.
     */
    @PUT("profile/api/Facebook")
    suspend fun linkFacebook(@Header("Authorization") authorization: String, @Body request: LinkFacebookRequest): Response<ResponseBody>

    @PUT("profile/api/Cellphone")
    suspend fun linkPhone(@Header("Authorization") authorization: String, @Body request: LinkPhoneRequest): Response<ResponseBody>

    /**
     * Sends no Authorization header, whereas sendForgotPasswordEmail does send one.
     */
    @POST("profile/api/Password/ResetByEmail")
    suspend fun resetPasswordByEmail(@Body request: ResetPasswordByEmailRequest): Response<ResponseBody>

    @POST("profile/api/Password/ResetByCellphone")
    suspend fun resetPasswordBySms(@Body request: ResetPasswordBySmsRequest): Response<ResponseBody>

    @POST("profile/api/Password/ForgotEmail")
    suspend fun sendForgotPasswordEmail(@Header("Authorization") authorization: String, @Body request: SendForgotPasswordEmailRequest): Response<ResponseBody>

    /**
     * The verification endpoints need the header, unlike signupByEmail, which also posts just an
     * e-mail.
     */
    @POST("profile/api/Email/Verification")
    suspend fun sendVerificationEmail(@Header("Authorization") authorization: String, @Body request: SendVerificationEmailRequest): Response<ResponseBody>

    @POST("profile/api/Cellphone/Verification")
    suspend fun sendVerificationSms(@Header("Authorization") authorization: String, @Body request: SendVerificationSmsRequest): Response<ResponseBody>

    /**
     * First step of e-mail sign-up. The Complete endpoint below takes the e-mail again along with
     * the code and a password.
     */
    @POST("profile/api/Signup/Email")
    suspend fun signupByEmail(@Body request: SignupByEmailRequest): Response<ResponseBody>

    @POST("profile/api/Signup/Cellphone")
    suspend fun signupByPhone(@Body request: SignupByPhoneRequest): Response<ResponseBody>

    /**
     * Returns MemberPk wrapped in the WithError type.
     */
    @POST("profile/api/Signup/Email/Complete")
    suspend fun signupCompleteByEmail(@Body request: SignupCompleteByEmailRequest): Response<SignupCompleteByEmailResponseWithError>

    /**
     * The request type sits inside the SignupCompleteByPhone object, which is why the name is
     * qualified.
     */
    @POST("profile/api/Signup/Cellphone/Complete")
    suspend fun signupCompleteByPhone(@Body request: SignupCompleteByPhone.SignupCompleteByPhoneRequest): Response<SignupCompleteByPhoneResponseWithError>
}
