package com.google.firebase.ktx

/**
 * Stand-in (see [com.google.firebase.FirebaseApp]): the receiver of the Firebase ktx extensions.
 */
object Firebase
