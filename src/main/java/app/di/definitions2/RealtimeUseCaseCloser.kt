package app.di.definitions2

import com.privovio.dalbetix.model.realtime.RealtimeUseCase

/**
 * 清除即時資料API
 */
val RealtimeUseCaseCloser: ((RealtimeUseCase?) -> Unit) = { ruc ->
    ruc?.onClose()
}
