/*
 * Shows a cancelable, centered dialog that lists countries held by the activity-scoped shared view
 * model and filters them by a name prefix typed into a search view. onCreateView inflates the
 * layout and keeps the RecyclerView, and onActivityCreated then attaches a CountryAdapter and
 * starts observing the shared countries. The observer stores each emitted list and hands it to the
 * adapter. Every query change rebuilds a filtered copy from that stored list, so clearing the
 * query shows every country again. Tapping a row records the country in this dialog's own view
 * model and sets the selection flag on the shared one.
 */
package app.countries.dialog

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.croppingmaps.GallazaMainViewModel
import app.countries.adapter.CountryAdapter
import app.network.api.Resource
import app.ui.countries.CountrySelectionViewModel
import com.gallaza.gallazaSdk.countriesselection.ui.model.Country
import com.gallazaSdk.R

class CountrySelectionDialog : androidx.fragment.app.DialogFragment() {

    companion object {
        fun create(): CountrySelectionDialog {

            val fragment = CountrySelectionDialog()

            return fragment

        }
    }

    /**
     * Scoped to the activity, so its countries and selection flag are shared with the host. It is
     * assigned in onCreate, before onActivityCreated and the row listener dereference it.
     */
    private var sharedViewModel: GallazaMainViewModel? = null

    /**
     * Scoped to this fragment and created on first access, which happens when a row is tapped.
     */
    val viewModel: CountrySelectionViewModel by lazy {
        ViewModelProviders.of(this).get(CountrySelectionViewModel::class.java)
    }

    private var recyclerView: RecyclerView? = null
    /**
     * The full list from the latest emission. Searches filter this list, not the adapter's current
     * one, so narrowing and then widening a query works.
     */
    private var countries: List<Country>? = null

    private var listener: CountrySelectionListener? = null
    private var adapter: CountryAdapter? = null

    /**
     * Null emissions are ignored and the previous list stays. The adapter must already exist,
     * which holds because observation starts in onActivityCreated only after the adapter is
     * created.
     */
    private val countriesObserver = object : Observer<Resource<List<Country>>?> {
        override fun onChanged(countries: Resource<List<Country>>?) {

            if (countries == null) {
                return
            }

            this@CountrySelectionDialog.countries = countries.data
            adapter!!.setCountries(this@CountrySelectionDialog.countries as MutableList<Country>?)
            adapter!!.notifyDataSetChanged()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sharedViewModel = ViewModelProviders.of(requireActivity()).get(GallazaMainViewModel::class.java)

        setStyle(STYLE_NO_TITLE, R.style.GallazaStyleDialog)
    }

    override fun onResume() {


        dialog?.window?.apply {
            // Full width and content height, centered by setGravity below.
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            dialog?.setCanceledOnTouchOutside(true)

            //point receiving the screen size:
            val size = Point()
            //get the window manager of the dialog window:
            val wm = windowManager
            wm.defaultDisplay.getSize(size)

            setGravity(Gravity.CENTER)
        }
        super.onResume()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        dialog?.setCanceledOnTouchOutside(true)
        isCancelable = true

        super.onViewCreated(view, savedInstanceState)


        view.findViewById<SearchView>(R.id.gallaza_search_view_documents_issuing_country)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                // Case-insensitive prefix match: with "ge", "Germany" and "Georgia" are kept but
                // "Algeria" is not. Names shorter than the query are rejected before substring is
                // called. An empty query keeps every country. If no list has arrived yet, the
                // adapter is left as it is.
                override fun onQueryTextChange(newText: String): Boolean {
                    //Applying the search function

                    val newCountries = ArrayList<Country>()

                    countries?.apply {
                        for (i in 0 until count()) {
                            if (get(i).name.length >= newText.length && get(i).name.substring(
                                    0,
                                    newText.length
                                ).equals(newText, true)
                            ) {
                                newCountries.add(get(i))
                            }
                        }

                        adapter!!.updateCountries(newCountries)
                    }

                    // Returning true marks the change as handled.
                    return true
                }
            })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //defining list management for RecyclerView and assigning an adapter to it
        val layoutManager = LinearLayoutManager(activity)
        // Passing false selects the adapter's non-v2 layout and view ids, so tapping a row
        // triggers no highlight animation.
        adapter = CountryAdapter(activity!!, false, DialogCountryListener())
        recyclerView?.apply {
            adapter = this@CountrySelectionDialog.adapter
            this.layoutManager = layoutManager
        }

        //setting observer for the shared ViewModel object
        sharedViewModel!!.countries.observe(viewLifecycleOwner, countriesObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        isCancelable = true
        val view = inflater.inflate(R.layout.gallaza_documents_issuing_country_selection_fragment_layout, container, true)

        //getting layout components
        recyclerView = view.findViewById(R.id.gallaza_documents_issuing_country_selection_recycler_view)
        val searchView: SearchView = view.findViewById(R.id.gallaza_search_view_documents_issuing_country)

        return view
    }

    /**
     * The listener is set only when the host implements the interface; otherwise it stays null.
     */
    override fun onAttach(context: Context) {

        //set context passed in as listener if it is of that type
        if (context is CountrySelectionListener) {
            this.listener = context
        }

        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()

        listener?.apply {
            //setting listener to null to avoid memory leak
            listener = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaches the adapter and layout manager before dropping the view reference; onCreateView
        // assigns a new one if the view is created again.
        recyclerView?.apply {
            //setting recycler view data to null to avoid memory leak
            adapter = null
            layoutManager = null
            recyclerView = null
        }
    }

    interface CountrySelectionListener

    /**
     * The adapter calls this for each row click, passing the country bound to that row.
     */
    inner class DialogCountryListener : CountryAdapter.CountrySelectListener {
        override fun onCountrySelected(country: Country) {
            viewModel.selectCountry(country)
            sharedViewModel!!.setCountrySelected(true)
        }

    }
}
