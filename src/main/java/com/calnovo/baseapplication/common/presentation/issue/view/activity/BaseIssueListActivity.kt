/*
 * Shows a two-column grid of issue cards for a presenter that subclasses supply, and sends a card
 * tap first to click tracking and then to the magazine profile. onCreate lays out the grid, builds
 * the injection component, lets the subclass set up its presenter, tracks the screen and asks for
 * issues. The presenter answers through showIssues or showError. Subclasses must have getPresenter
 * working once initializePresenter has run, and may add a text filter with enableFilterComponent.
 */
package com.calnovo.baseapplication.common.presentation.issue.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import app.navigation.AppNavigator
import app.shared.common.presentation.util.ViewVisibility
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.common.view.activity.BaseActivity
import com.calnovo.baseapplication.common.presentation.common.view.adapter.IssueCardAdapter
import com.calnovo.baseapplication.common.presentation.issue.di.IssueListComponent
import com.calnovo.baseapplication.common.presentation.issue.presenter.IssueListPresenter
import com.calnovo.baseapplication.common.presentation.issue.presenter.IssueListView

/**
 * A grid of issues; a card opens the issue's profile.
 */
abstract class BaseIssueListActivity : BaseActivity(), IssueListView {

    /**
     * Null until initializeInjector runs; subclasses call super first so it is set before they
     * inject into it.
     */
    var component: IssueListComponent? = null

    /**
     * Lazy, so it is built on first access in onCreate; the tap handler reads the presenter only
     * when a card is tapped.
     */
    private val adapter by lazy {
        IssueCardAdapter(this) { issue, position ->
            trackClick(issue, getPresenter().getPublicationListIdentifier(), position, null)
            AppNavigator(this).navigateToMagazineProfile(issue, title.toString())
        }
    }

    abstract override fun getPresenter(): IssueListPresenter

    abstract fun trackClick(issue: RecommendationItem, issueListIdentifier: String, position: Int, extra: String?)

    abstract fun trackScreen(vararg params: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_issue_list)
        setupToolbar(title.toString())
        findViewById<RecyclerView>(R.id.issues).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = this@BaseIssueListActivity.adapter
        }
        // Injection and presenter setup come after the grid is attached but before trackScreen and
        // loadIssues, which may read the presenter.
        initializeInjector()
        initializePresenter()
        trackScreen()
        getPresenter().loadIssues()
    }

    open fun initializeInjector() {
        component = IssueListComponent(applicationComponent)
    }

    open fun initializePresenter() {}

    /**
     * Needs the content view to be set; after each text change, the whole text is passed to
     * presenter.filter.
     */
    fun enableFilterComponent(presenter: IssueListPresenter) {
        findViewById<EditText>(R.id.issue_filter).apply {
            ViewVisibility.show(this)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(text: Editable?) = presenter.filter(text.toString())
            })
        }
    }

    override fun showIssues(issues: List<RecommendationItem>) {
        ViewVisibility.hide(findViewById(R.id.issue_list_error))
        adapter.setItems(issues)
    }

    override fun showError() {
        ViewVisibility.show(findViewById(R.id.issue_list_error))
    }
}
