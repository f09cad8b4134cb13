// Stand-in for Firebase Authentication (sign-in service, not served here): a finished sign-in.
package com.google.firebase.auth

class AuthResult(val user: FirebaseUser?)
