/*
 * Offers three actions, help, the library and starting a sync, and forwards each to a
 * SyncLibraryPresenter built in onCreate. The presenter replies through this activity as its view.
 * launchSyncService turns on the reader SDK's library sync and shows a started message, and
 * onNetworkError shows the network message. Both messages go into the same text view.
 */
package app.profile.view

import android.os.Bundle
import android.widget.TextView
import app.magazine.base.common.presentation.profile.view.SyncLibraryView
import app.magazine.base.support.navigator.SupportNavigator
import app.navigation.AppNavigator
import app.profile.presenter.SyncLibraryPresenter
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.common.view.activity.BaseActivity
import com.calnovo.baseapplication.common.presentation.profile.model.mapping.DeviceMetadataMapper

/**
 * Brings the library on the device up to date with the account: help, back to the library, or
 * start the synchronisation.
 */
class SyncLibraryActivity : BaseActivity(), SyncLibraryView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sync_library)
        setupToolbar(getString(R.string.sync_library_title))
        // The presenter is only a local in onCreate, but the click listeners capture it, so it
        // stays reachable as long as they do.
        val presenter = SyncLibraryPresenter(this, applicationComponent.settingsInteractor(), AppNavigator(this),
            SupportNavigator(this, DeviceMetadataMapper()), applicationComponent.provideCoroutineDispatchers())
        findViewById<TextView>(R.id.sync_help).setOnClickListener { presenter.goToFaqsAndHelp() }
        findViewById<TextView>(R.id.sync_library).setOnClickListener { presenter.goToLibrary() }
        findViewById<TextView>(R.id.sync_start).setOnClickListener { presenter.startLibrarySync() }
    }

    override fun onNetworkError() = showMessage(R.string.network_error)

    override fun launchSyncService() {
        // Each message replaces whatever the message view showed before.
        applicationComponent.readerSdkRepository().startLibrarySync()
        showMessage(R.string.sync_library_started)
    }

    private fun showMessage(message: Int) = findViewById<TextView>(R.id.sync_message).setText(message)
}
