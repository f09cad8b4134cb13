package com.privovio.notify_library.worker

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor

/**
 * Robolectric runs no startup provider: gives the test's app a fresh WorkManager that runs its
 * bookkeeping on the calling thread and counts this process as the app's.
 */
fun initTestWorkManager(context: Context) {
    val configuration = Configuration.Builder().setExecutor { it.run() }.setTaskExecutor { it.run() }
        .setDefaultProcessName(Application.getProcessName()).build()
    WorkManagerImpl.setDelegate(WorkManagerImpl(context, configuration, WorkManagerTaskExecutor(configuration.taskExecutor), true))
}
