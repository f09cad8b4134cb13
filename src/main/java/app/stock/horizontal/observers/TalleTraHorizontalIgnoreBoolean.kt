package app.stock.horizontal.observers

// Callback that deliberately ignores the value it receives.
internal object TalleTraHorizontalIgnoreBoolean : (Boolean) -> Unit {
    /**
     * As an object, one shared instance serves every caller.
     */
    override fun invoke(checked: Boolean) {

    }
}
