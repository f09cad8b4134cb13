/*
 * Sends a piece of advice, with the OS release, app version and device model, to the backend in a
 * coroutine, and publishes the success into response or the failure into error.
 */
package com.privovio.dalbetix.view.dialog

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.galdavik.service.GaldaVikWeb
import com.privovio.backend2.galdavik.service.api.createarticletoocean.requestbody.SubmitAdviceParam
import com.privovio.backend2.galdavik.service.api.createarticletoocean.responsebody.CreateArticleToOceanResponse
import com.privovio.dalbetix.liveevent.SingleLiveEvent
import kotlinx.coroutines.launch

class GiveAdviceViewModel(private val galdaVikWeb: GaldaVikWeb) : ViewModel() {

    /**
     * Plain LiveData keeps the last answer and hands it to each new observer, which is why the
     * dialog ignores a reply that was already stored.
     */
    private val _response = MutableLiveData<CreateArticleToOceanResponse>()
    val response: LiveData<CreateArticleToOceanResponse>
        get() = _response

    private val _error = SingleLiveEvent<Throwable>()
    val error: LiveData<Throwable>
        get() = _error

    fun submitAdvice(content: String, appVersion: String) {
        // viewModelScope runs on the main dispatcher, so the values below can be set directly when
        // the call returns; the job is cancelled if this view model is cleared.
        viewModelScope.launch {

            val body = SubmitAdviceParam(
                content,
                Build.VERSION.RELEASE,
                appVersion,
                Build.MODEL
            )

            galdaVikWeb.createArticleToOcean(body).onFailure {
                _error.value = it
            }.onSuccess {
                _response.value = it
            }
        }
    }
}
