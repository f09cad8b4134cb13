package app.main

/**
 * Sets the url on the view model
 */
class DynamicLinkUrlHandler(
    private val viewModel: com.privovio.dalbetix.view.main.MainViewModel,
    private val url: String
): (String) -> Unit{

    /**
     * Always publishes the url given at construction; main thread only.
     */
    override fun invoke(value: String) {
        viewModel.notificationInfoUrlLiveData.value = url
    }
}
