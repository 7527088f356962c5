/*
 * Lists the newsstands by name. A tap stores the chosen one as current, returns RESULT_OK and
 * closes the activity. Loading runs through ScreenTasks: onCreate starts the work and onDestroy
 * cancels it before the activity's own teardown.
 */
package app.profile.view

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import app.magazine.core.coroutines.presentation.presenter.ScreenTasks
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.common.model.mapping.NewsstandsConverter
import com.calnovo.baseapplication.common.presentation.common.view.activity.BaseActivity

/**
 * The international stores; choosing one makes it the reader's newsstand.
 */
class InternationalStoreActivity : BaseActivity() {

    /**
     * Lazy, so the tasks are built on first use, which is the load call from onCreate.
     */
    private val tasks by lazy { ScreenTasks(applicationComponent.provideCoroutineDispatchers()) }

    /**
     * The converter is kept for the click handler so that the tapped view can be mapped back to a
     * model. The list position indexes views directly because the adapter's names are mapped from
     * views in the same order.
     */
    private fun load() = tasks.run({ applicationComponent.newsstandsInteractor().getNewsstands() }, { newsstands ->
        val converter = NewsstandsConverter()
        val views = converter.mapToView(newsstands)
        findViewById<ListView>(R.id.stores).apply {
            adapter = ArrayAdapter(this@InternationalStoreActivity, android.R.layout.simple_list_item_1, views.map { it.name })
            setOnItemClickListener { _, _, position, _ ->
                applicationComponent.newsstandsInteractor().setCurrentNewsstand(converter.mapToModel(views[position]))
                // Leaving the activity without tapping a store returns the platform default
                // result, RESULT_CANCELED.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_store)
        setupToolbar(getString(R.string.profile_store))
        load()
    }

    override fun onDestroy() {
        tasks.cancelTasks()
        super.onDestroy()
    }
}
