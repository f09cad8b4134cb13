package app.di.definitions2

/**
 * What getViewModelModules hands to NewUserSignInRemoteConfigViewModelFactory.
 */
class UserSignInDefinitions(val isDebug: Boolean)
