package app.livestream.callback

/**
 * The Action runnable.
 *
 * @property action The action.
 */
class ActionRunnable(
    private val action: Function0<Any>
) : Runnable {

    override fun run() {
        // The action's return value is discarded; run exists only for its side effects.
        action.invoke()
    }
}
