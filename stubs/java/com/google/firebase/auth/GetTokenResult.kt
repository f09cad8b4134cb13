// Stand-in for Firebase Authentication (sign-in service, not served here): an ID token lookup.
package com.google.firebase.auth

class GetTokenResult(val token: String?)
