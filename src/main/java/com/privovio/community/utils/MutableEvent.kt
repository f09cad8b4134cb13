package com.privovio.community.utils

/**
 * The writable [Event], as [androidx.lifecycle.MutableLiveData] is to LiveData: view models post
 * into it and expose it as [Event].
 */
class MutableEvent<T> : Event<T> {

    constructor() : super()

    /** Starts holding [value], which may be null: nothing has happened yet. */
    @Suppress("UNCHECKED_CAST")
    constructor(value: T?) : super(value as T)

    public override fun postValue(value: T?) {
        super.postValue(value)
    }

    public override fun setValue(value: T?) {
        super.setValue(value)
    }
}
