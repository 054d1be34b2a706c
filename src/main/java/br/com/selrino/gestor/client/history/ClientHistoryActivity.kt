/*
 * Hosts the client-history screen. It requires intent extras carrying the client id, builds
 * database-backed helpers, reuses or adds the history fragment, and wires that fragment to a
 * presenter using the async API. It then runs the presenter's initial verifications; once an
 * establishment is emitted, it hands the presenter a printer helper. That subscription lives in a
 * composite that is cleared on destroy.
 */
package br.com.selrino.gestor.client.history

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.widget.Toolbar

import br.com.selrino.gestor.R
import br.com.selrino.gestor.api.AsyncServicesClientHistoryApiImpl
import br.com.selrino.gestor.base.BaseActivity
import br.com.selrino.gestor.databinding.ActivityClientHistoryBinding
import br.com.selrino.gestor.dbhelper.DatabaseHelper
import br.com.selrino.gestor.helpers.ClientHelper
import br.com.selrino.gestor.helpers.EstablishmentHelper
import br.com.selrino.gestor.helpers.PrinterHelper
import br.com.selrino.gestor.helpers.UserHelper
import br.com.selrino.gestor.utils.ActivityUtils
import br.com.selrino.gestor.utils.GeneralMessages

import io.reactivex.disposables.CompositeDisposable

class ClientHistoryActivity : BaseActivity() {

    lateinit var binding: ActivityClientHistoryBinding
        private set

    private val subscriptions = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without extras there is no client to show, so the screen closes before any helper or
        // fragment is created.
        if (intent.extras == null) {
            GeneralMessages.displayToast("É necessário o cliente para esta operação!", this)
            finish()
            return
        }

        val databaseHelper = DatabaseHelper(this)
        val userHelper = UserHelper(databaseHelper)
        val establishmentHelper = EstablishmentHelper(databaseHelper)
        val clientHelper = ClientHelper(databaseHelper)

        // After a configuration change the fragment manager restores the existing fragment, so a
        // new one is added only on first creation.
        var clientHistoryFragment = supportFragmentManager.findFragmentById(R.id.contentFrame)
        if (clientHistoryFragment == null) {
            clientHistoryFragment = ClientHistoryFragment.newInstance()
            ActivityUtils.addFragmentToActivity(supportFragmentManager, clientHistoryFragment, R.id.contentFrame)
        }

        // Extras may exist without this key; the id then defaults to an empty string, which is
        // passed to the presenter unchanged.
        val clientId = intent.extras!!.getString(EXTRA_CLIENT_ID, "")

        val clientHistoryPresenter = ClientHistoryPresenter(clientHistoryFragment as ClientHistoryFragment,
                AsyncServicesClientHistoryApiImpl(), userHelper, establishmentHelper, clientHelper, settingsHelper, clientId)

        // The printer helper needs the establishment, so it is built only after verification emits
        // one. On error, setPrinterHelper is never called and the failure is only logged.
        val subscription = clientHistoryPresenter.callInitialVerifications()
                .subscribe({ establishmentCollection ->
                    val printerHelper = PrinterHelper(this, establishmentCollection.establishment)
                    clientHistoryPresenter.setPrinterHelper(printerHelper)
                }, {
                    Log.d("TAG", "Error reading from the database", it)
                })
        subscriptions.add(subscription)

    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() cancels a verification still pending when the activity is destroyed.
        subscriptions.clear()
    }

    /**
     * Supplies the content view to the base activity and assigns binding. getToolbar reads
     * binding, so it fails if called before this has run.
     */
    override fun getLayoutResource(): View {
        this.binding = ActivityClientHistoryBinding.inflate(layoutInflater)
        return this.binding.root
    }

    override fun getToolbar(): Toolbar {
        return binding.contentToolbar.toolbar.apply {
            setTitle(R.string.title_client_history)
        }
    }

    override fun isDisplayHomeAsUpEnabled(): Boolean {
        return true
    }

    companion object {
        const val EXTRA_CLIENT_ID = "EXTRA_CLIENT_ID"
    }

}
