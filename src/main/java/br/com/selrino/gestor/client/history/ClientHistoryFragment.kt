/*
 * Shows a client's service-order history as a scrolling list of cards and lets the user reprint
 * any order on a Bluetooth printer. The fragment is a passive view: the presenter is injected
 * through setPresenter and started in onStart, and it pushes the client record, a position-keyed
 * SparseArray of service text and the order list back through setClientData, setServices and
 * addItems. HistoryAdapter works on the fragment's own items list and binds each order with its
 * matching service text. OnItemClickListenerImpl holds the client record and presenter so it can
 * turn a printer tap into a PrintOutServiceOrder. Scrolling drives a slide animation that hides
 * the client name header once the list moves down past its first rows.
 */
package br.com.selrino.gestor.client.history

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.selrino.gestor.R
import br.com.selrino.gestor.base.BaseFragment
import br.com.selrino.gestor.databinding.FragmentClientHistoryBinding
import br.com.selrino.gestor.databinding.ItemClientHistoryBinding
import br.com.selrino.gestor.initial.InitialActivity
import br.com.selrino.gestor.model.dto.success.ClientHistoryData
import br.com.selrino.gestor.model.single.ServiceOrderHistory
import br.com.selrino.gestor.myprinter.PrintOutServiceOrder
import br.com.selrino.gestor.utils.DateTimeUtil

import com.google.android.material.snackbar.Snackbar

import java.util.Locale

import org.joda.time.DateTime

/**
 * View side of the client history contract; the host activity must be ClientHistoryActivity, whose
 * main CoordinatorLayout anchors the error snackbars.
 */
class ClientHistoryFragment : BaseFragment(), ClientHistoryContract.View {

    /**
     * Assigned only through setPresenter; because it is lateinit, onStart and onDestroyView throw
     * if that call has not happened first.
     */
    private lateinit var presenter: ClientHistoryContract.Presenter
    /**
     * Comes from the host activity rather than this fragment's binding, so it stays valid after
     * the binding is dropped.
     */
    private var coordinatorLayout: CoordinatorLayout? = null
    /**
     * Cached from the binding in onViewCreated and null until then, so the safe calls in the show
     * methods do nothing if the presenter reports before the view exists.
     */
    private var contentLoading: View? = null
    private var clientName: TextView? = null
    private var emptyView: View? = null
    /**
     * Tracks whether the name header counts as shown; it starts false, so the first scroll event
     * near the top runs showView (a slide to 0 it is already at), and only after that can hideView
     * act.
     */
    private var isShown = false
    private var clientData: ClientHistoryData? = null

    /**
     * Handed by reference to the adapter, which clears and refills it; the adapter is created
     * lazily and lives as long as the fragment, so it survives view re-creation.
     */
    private val items = mutableListOf<ServiceOrderHistory>()
    /**
     * One listener instance is shared by every row, so values given later through setPresenter and
     * setClientData reach rows bound earlier.
     */
    private val listener = OnItemClickListenerImpl()
    private val adapter by lazy { HistoryAdapter(items, listener) }

    private var _binding: FragmentClientHistoryBinding? = null
    /**
     * Valid only between getFragmentLayout and onDestroyView; reading it outside that window
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!


    companion object {

        fun newInstance(): ClientHistoryFragment {

            return ClientHistoryFragment()
        }
    }

    override fun getFragmentLayout(inflater: LayoutInflater, container: ViewGroup?): View? {

        _binding = FragmentClientHistoryBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host is cast to ClientHistoryActivity, so any other host throws ClassCastException;
        // with no activity attached the whole setup, adapter included, is skipped.
        activity?.let { _activity ->

            this.coordinatorLayout = (_activity as ClientHistoryActivity).binding.mainContent

            contentLoading = binding.contentLoading
            clientName = binding.clientName
            emptyView = binding.contentEmptyView.emptyView

            val recyclerView = binding.recyclerViewHistory

            recyclerView.setHasFixedSize(true)

            recyclerView.layoutManager = LinearLayoutManager(context)

            recyclerView.adapter = adapter

            // Add top padding
            val topPadding = resources.getDimensionPixelSize(R.dimen.recycler_view_custom_padding_top)
            // Keeps the left, right and bottom padding from the layout and replaces only the top.
            recyclerView.setPadding(recyclerView.paddingLeft, topPadding, recyclerView.paddingRight, recyclerView.paddingBottom)

            // Forwards each scroll step's vertical delta so the header slides away when scrolling
            // down and comes back otherwise.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    handleViewBehavior(recyclerView, dy)
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()

        // Starting the presenter here asks for data each time the fragment becomes visible, after
        // onViewCreated has wired the list and views.
        presenter.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the presenter's subscriptions stops asynchronous results from arriving after
        // the view is gone; the cached view fields are not cleared and still point at the old
        // views.
        _binding = null
        presenter.clearSubscriptions()
    }

    override fun showProgress(visible: Boolean) {
        if (visible) {
            contentLoading?.visibility = View.VISIBLE
        } else {
            contentLoading?.visibility = View.GONE
        }
    }

    override fun showEmptyView(visible: Boolean) {
        if (visible) {
            emptyView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.GONE
        }
    }

    /**
     * A null message falls back to the empty-history text, so a failure with no detail still shows
     * a message in the activity's coordinator layout.
     */
    override fun showErrorMessage(errorMessage: String?) {
        showSnackbar(
            coordinatorLayout,
            errorMessage
                ?: getString(R.string.empty_client_history_view_message),
            Snackbar.LENGTH_LONG,
            R.drawable.snackbar_background_error,
            android.R.color.white
        )
    }

    /**
     * A null record is ignored and leaves the header as it was. Otherwise the name is shown, and
     * the record also goes to the click listener, which puts it on reprints.
     */
    override fun setClientData(data: ClientHistoryData?) {
        data?.let { _clientHistoryData ->

            clientData = _clientHistoryData

            clientName?.text = _clientHistoryData.name
            clientName?.visibility = View.VISIBLE

            listener.setClientData(_clientHistoryData)
        }
    }

    /**
     * Replaces the list rather than appending, because the adapter clears it first.
     */
    override fun addItems(serviceOrders: List<ServiceOrderHistory>) {
        adapter.addItems(serviceOrders)
    }

    /**
     * Stores the array without notifying the adapter, so rows already on screen show the text only
     * when rebound; calling this before addItems avoids that.
     */
    override fun setServices(services: SparseArray<String>) {
        adapter.setServices(services)
    }

    override fun setPresenter(presenter: ClientHistoryContract.Presenter) {
        this.presenter = presenter
        this.listener.setPresenter(presenter)
    }

    /**
     * Hides the header when the last visible row index is above 3 and the list scrolls down, and
     * shows it in every other case. For example, last visible row 5 with dy 12 hides it, while the
     * same row with dy -8, or row 2 with any dy, shows it. Repeated events in one direction start
     * no new animation because both helpers check isShown.
     */
    private fun handleViewBehavior(recyclerView: RecyclerView, dy: Int) {
        val layoutManager = recyclerView.layoutManager

        if (layoutManager is LinearLayoutManager) {

            val position = layoutManager.findLastVisibleItemPosition()

            clientName?.let {

                if (position > 3 && dy > 0) {

                    hideView(clientName!!)

                } else {

                    showView(clientName!!)

                }
            }
        }

    }

    private fun showView(view: View) {
        if (!isShown) {

            isShown = true

            val duration = resources.getInteger(android.R.integer.config_mediumAnimTime)

            view.animate()
                .setDuration(duration.toLong())
                .translationY(0f)
                .setInterpolator(DecelerateInterpolator())
                .setListener(null)
                .start()
        }
    }

    /**
     * Moving up by the view's bottom coordinate puts it fully above the top of its parent; it
     * accelerates out here and decelerates back in showView.
     */
    private fun hideView(view: View) {
        if (isShown) {

            isShown = false

            val duration = resources.getInteger(android.R.integer.config_mediumAnimTime)

            view.animate()
                .setDuration(duration.toLong())
                .translationY(-view.getBottom().toFloat())
                .setInterpolator(AccelerateInterpolator())
                .setListener(null)
                .start()
        }
    }

    /**
     * Keeps no copy of its data: items is the list passed in, and services and products are
     * optional arrays looked up by adapter position when each row binds.
     */
    class HistoryAdapter(
        val items: MutableList<ServiceOrderHistory>,
        val listener: OnItemClickListener
    ) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

        private var services: SparseArray<String>? = null
        private var products: SparseArray<String>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemClientHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The extra text comes from arrays keyed by row position, so those arrays must follow
            // the same order as the items.
            holder.bind(items[position], services, products, position, listener)
        }

        /**
         * Sends one insertion event per item, each at the end of the list.
         */
        private fun addItem(item: ServiceOrderHistory) {
            items.add(item)
            notifyItemInserted(items.size - 1)
        }

        /**
         * With 3 old orders and 2 new ones, rows 0 to 2 are reported removed, then rows 0 and 1
         * are reported inserted one at a time. An empty list simply clears everything.
         */
        fun addItems(list: List<ServiceOrderHistory>) {
            val oldSize = this.items.size
            this.items.clear()
            notifyItemRangeRemoved(0, oldSize)

            list.forEach {
                addItem(it)
            }
        }

        fun setServices(services: SparseArray<String>) {
            this.services = services
        }

        /**
         * Looks up every child view once, when the holder is created, so bind only sets text,
         * colour and visibility.
         */
        class ViewHolder(binding: ItemClientHistoryBinding) : RecyclerView.ViewHolder(binding.root) {

            private val plate: TextView
            private val exitDateTime: TextView
            private val servicesTitle: TextView
            private val services: TextView
            private val productsTitle: TextView
            private val products: TextView
            private val paymentMethodTitle: TextView
            private val paymentMethod: TextView
            private val paymentStatus: TextView
            private val paymentValue: TextView
            private val printer: ImageButton

            init {
                plate = binding.plate
                exitDateTime = binding.exitDateTime
                servicesTitle = binding.servicesTitle
                services = binding.services
                productsTitle = binding.productsTitle
                products = binding.products
                paymentMethodTitle = binding.paymentMethodTitle
                paymentMethod = binding.paymentMethod
                paymentStatus = binding.paymentStatus
                paymentValue = binding.paymentValue
                printer = binding.printer
            }

            /**
             * Holders are reused across rows, so each order-dependent field is set or reset on
             * every call, except the payment status, which this call changes only for situations 2
             * and 3.
             */
            fun bind(item: ServiceOrderHistory,
                     serviceList: SparseArray<String>?,
                     productList: SparseArray<String>?,
                     position: Int,
                     listener: OnItemClickListener) {

                // Optional parts carry their own separators: plate "ABC1D23" with model "Sedan"
                // and colour "Blue" reads "ABC1D23 - Sedan Blue", and a missing part drops out
                // with its separator.
                val vehicleModel = if (!TextUtils.isEmpty(item.vehicleModel)) " - " + item.vehicleModel else ""
                val vehicleColor = if (!TextUtils.isEmpty(item.vehicleColor)) " " + item.vehicleColor else ""

                plate.text = item.plate + vehicleModel + vehicleColor

                // Reads the exit time with the app's source date-time formatter and rewrites it
                // with the Brazilian display formatter; a string that does not match the first
                // makes DateTime.parse throw.
                val exitDateTimeValue = DateTime.parse(item.exitDateTime, DateTimeUtil.getDateTimeFormatter()).toString(DateTimeUtil.getBrazilDateTimeFormatter()).trim()

                exitDateTime.text = itemView.getResources().getString(R.string.title_exit_date_time_history, exitDateTimeValue)

                // Situation 2 -> paid, 3 -> canceled
                if (item.situationId == 2) {

                    val paymentStatusMessage = itemView.getResources().getString(R.string.title_payed)

                    changePaymentStatus(paymentStatusMessage, ContextCompat.getColor(itemView.getContext(), R.color.colorGreen))

                } else if (item.situationId == 3) {

                    val paymentStatusMessage = itemView.getResources().getString(R.string.title_canceled)

                    changePaymentStatus(paymentStatusMessage, ContextCompat.getColor(itemView.getContext(), R.color.colorRed))
                }

                val transaction = item.transaction

                // Reset first, so a recycled holder does not keep the previous order's payment
                // method or value.
                paymentMethodTitle.visibility = View.GONE
                paymentMethod.visibility = View.GONE
                paymentValue.text = ""

                if (transaction != null) {

                    if (!TextUtils.isEmpty(transaction.paymentMethodName)) {

                        paymentMethod.text = transaction.paymentMethodName
                        paymentMethodTitle.visibility = View.VISIBLE
                        paymentMethod.visibility = View.VISIBLE
                    }

                    if (transaction.amount > 0) {

                        // Uses the device locale for the decimal sign: 12.5 becomes "R$ 12,50"
                        // under a Brazilian locale and "R$ 12.50" under an English one. An amount
                        // of zero or less leaves the value blank.
                        @SuppressLint("DefaultLocale") val _paymentValue = String.format(Locale.getDefault(), "R$ %.2f", transaction.amount)
                        paymentValue.text = _paymentValue
                    }
                }

                // SparseArray.get returns null when there is no entry for this position, which
                // hides both the title and the text.
                val _services = serviceList?.get(position)

                if (_services != null) {

                    this.services.text = _services
                    servicesTitle.visibility = View.VISIBLE
                    this.services.visibility = View.VISIBLE

                } else {

                    servicesTitle.visibility = View.GONE
                    this.services.visibility = View.GONE
                }

                val _products = productList?.get(position)

                if (_products != null) {

                    this.products.text = _products
                    productsTitle.visibility = View.VISIBLE
                    this.products.visibility = View.VISIBLE

                } else {

                    productsTitle.visibility = View.GONE
                    this.products.visibility = View.GONE
                }

                // Rebinding the listeners on every call makes a recycled holder pass its current
                // order; the printer tap also carries the same per-position service and product
                // text the row shows.
                itemView.setOnClickListener { view -> listener.onItemClick(view, item) }

                printer.setOnClickListener { view -> listener.onPrinterClick(view, item, serviceList?.get(position), productList?.get(position)) }
            }

            /**
             * Colours the amount together with the status, so paid amounts show green and canceled
             * ones red.
             */
            private fun changePaymentStatus(status: String, color: Int) {

                paymentStatus.text = status
                paymentStatus.setTextColor(color)
                paymentValue.setTextColor(color)
            }
        }

        interface OnItemClickListener {

            fun onItemClick(view: View?, item: ServiceOrderHistory?)

            fun onPrinterClick(view: View?, item: ServiceOrderHistory?, services: String?, products: String?)
        }
    }

    /**
     * Holds the client record and presenter set by the fragment, and turns a printer tap into a
     * print job or, when the printer check fails, into an error snackbar with a shortcut back to
     * the initial screen.
     */
    class OnItemClickListenerImpl : HistoryAdapter.OnItemClickListener {

        private var clientData: ClientHistoryData? = null
        private var presenter: ClientHistoryContract.Presenter? = null

        override fun onItemClick(view: View?, item: ServiceOrderHistory?) {

        }

        /**
         * When a presenter is set, the print job goes ahead only if checkBlueToothConnection
         * returns true; a null item builds nothing.
         */
        override fun onPrinterClick(view: View?, item: ServiceOrderHistory?, services: String?, products: String?) {

            if (presenter == null || presenter!!.checkBlueToothConnection()) {

                item?.let { _item ->

                    val data = PrintOutServiceOrder()

                    val vehicleModel = if (!TextUtils.isEmpty(_item.vehicleModel)) _item.vehicleModel else ""
                    val vehicleColor = if (!TextUtils.isEmpty(_item.vehicleColor)) _item.vehicleColor else ""

                    data.setServiceOrderId(_item.serviceOrderId)
                    data.setPlate(_item.plate)

                    // The brand line uses whichever of model and colour is present: both give
                    // "(Sedan Blue)", model alone gives "(Sedan)", colour alone gives "(Blue)",
                    // and neither leaves it unset.
                    if (!TextUtils.isEmpty(vehicleModel) && !TextUtils.isEmpty(vehicleColor)) {

                        val brandColor = "(" + vehicleModel + " " + vehicleColor + ")"

                        data.setBrandColor(brandColor)

                    } else if (!TextUtils.isEmpty(vehicleModel) && TextUtils.isEmpty(vehicleColor)) {

                        val brandColor = "(" + vehicleModel + ")"

                        data.setBrandColor(brandColor)

                    } else if (TextUtils.isEmpty(vehicleModel) && !TextUtils.isEmpty(vehicleColor)) {

                        val brandColor = "(" + vehicleColor + ")"

                        data.setBrandColor(brandColor)
                    }

                    data.setClientName(clientData?.name)
                    // Every job from this screen is marked as a paid reprint; only the canceled
                    // flag depends on the order and is true for situation 3.
                    data.setIsPaid(true)
                    data.setReprint(true)

                    data.setIsCanceled(_item.situationId == 3)
                    data.setTypePrice(_item.typePrice)

                    // ENTRY
                    val entranceDateTime =
                        DateTime.parse(_item.entryDateTime, DateTimeUtil.getDateTimeFormatter())
                            .toString(DateTimeUtil.getBrazilDateTimeFormatter()).trim()
                    // EXIT
                    val exitDateTime =
                        DateTime.parse(_item.exitDateTime, DateTimeUtil.getDateTimeFormatter())
                            .toString(DateTimeUtil.getBrazilDateTimeFormatter()).trim()
                    // TIME PERIOD
                    val timePeriod = DateTimeUtil.getTimePeriod(_item.entryDateTime, _item.exitDateTime)
                    // The stay time comes from DateTimeUtil.getTimePeriod on the raw entry and
                    // exit strings and is then reshaped by getFormattedTime.
                    val totalTimePeriod = getFormattedTime(timePeriod)

                    data.setEntranceDateTime(entranceDateTime)
                    data.setExitDateTime(exitDateTime)
                    data.setStayTime(totalTimePeriod)

                    _item.transaction?.let { _transaction ->

                        if (!TextUtils.isEmpty(_transaction.paymentMethodName)) {

                            data.setPaymentType(_transaction.paymentMethodName)
                        }

                        // Formatted without the currency prefix and with the locale's decimal
                        // sign. The total is set for any transaction, so an amount of 0 still
                        // prints a total, while the stay-time amount is set only for a positive
                        // amount.
                        val totalPrice = String.format(Locale.getDefault(), "%.2f", _transaction.amount)

                        if (_transaction.amount > 0) {

                            data.setStayTimeAmount(totalPrice)
                        }

                        data.setTotalAmount(totalPrice)
                    }

                    // Services and products each arrive as one combined string and go on as a
                    // single-element list; null leaves that section unset.
                    services?.let { _services ->

                        val listServices: MutableList<String> = mutableListOf()
                        listServices.add(_services)

                        data.setServices(listServices)
                    }

                    products?.let { _products ->

                        val listProducts: MutableList<String> = mutableListOf()
                        listProducts.add(_products)

                        data.setProducts(listProducts)
                    }

                    presenter?.printData(data)
                }

            } else {

                view?.let {

                    val context = view.context
                    val snackbar = Snackbar.make(view, "Sem conexão com a impressora!", Snackbar.LENGTH_LONG)

                    val snackbarView = snackbar.view
                    snackbarView.setBackgroundResource(R.drawable.snackbar_background_error)

                    // Runs once, just before the snackbar is first drawn, and then unregisters
                    // itself. Clearing the behavior there leaves the CoordinatorLayout with none
                    // to apply, such as swipe-to-dismiss. The cast assumes the snackbar sits
                    // inside a CoordinatorLayout.
                    snackbarView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

                        override fun onPreDraw(): Boolean {

                            snackbarView.viewTreeObserver.removeOnPreDrawListener(this)

                            val viewLayoutParams = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
                            viewLayoutParams.behavior = null

                            return true
                        }
                    })

                    // The action opens InitialActivity with CLEAR_TOP, which closes the activities
                    // above an existing instance of it, and then finishes the current one. The
                    // tapped view's context must be an Activity for that cast to succeed.
                    snackbar.setAction("IR -> ", View.OnClickListener {
                        val intent = Intent(context, InitialActivity::class.java)
                            .apply {

                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            }

                        context.startActivity(intent)

                        (context as Activity).finish()
                    })

                    snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                    snackbar.setActionTextColor(Color.WHITE)
                    snackbar.show()
                }
            }
        }

        fun setClientData(data: ClientHistoryData) {
            this.clientData = data
        }

        fun setPresenter(presenter: ClientHistoryContract.Presenter) {
            this.presenter = presenter
        }

        /**
         * Needs at least three colon-separated fields and throws IndexOutOfBoundsException with
         * fewer; any fields after the third are ignored. "01:25:07" becomes "01h 25m 07s " with a
         * trailing space, and the fields are kept as given, with no padding or conversion.
         */
        private fun getFormattedTime(totalTime: String): String {
            val splitTimePeriod = totalTime.split(":")

            val hours = splitTimePeriod[0] + "h "
            val minutes = splitTimePeriod[1] + "m "
            val seconds = splitTimePeriod[2] + "s "

            return hours + minutes + seconds
        }
    }
}
