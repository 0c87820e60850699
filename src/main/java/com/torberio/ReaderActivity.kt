/*
 * Hosts a reading view for a publication opened from a content uri, with a drawer or action bar,
 * settings and search sheets, a rotating watermark and reading analytics. onCreate reads the
 * intent extras first, because the file type picks drawer or action bar and the identifiers feed
 * the analytics records; it then wires the views, observes the view model and opens the
 * publication. Page state drives the seek bar, controls, drawer selection and watermark. Reading
 * time runs from onCreate to the back press, which adds a second page-view record and posts all
 * records as JSON.
 */
package com.torberio

import android.accessibilityservice.AccessibilityServiceInfo
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.torberio.databinding.ListViewBinding
import com.torberio.databinding.ReaderBinding
import com.torberio.eperpuswl.id.epusimigrasi.R
import com.torberio.utils.AnalyticsClient
import com.torberio.utils.SearchResultAdapter
import com.torberio.utils.SimpleSeekBarListener
import com.torberio.utils.toDrawerItems
import com.telnetro.readingsystem.base.DefaultFontFamily
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.ReaderPublicationNavigationCollectionData
import com.telnetro.readingsystem.base.ReaderPublicationNavigationData
import app.cache.Result
import app.locator.SimpleLocatorData
import app.reader.callbacks.ReadingPositionListener
import app.search.api.SearchResultsLoader
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.SectionDrawerItem
import java.io.File
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.time.Duration
import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Reader Activity class. Hosts the ReaderView. */
class ReaderActivity
@Throws(
    KeyManagementException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    NoSuchProviderException::class)
constructor() : AppCompatActivity() {

  private lateinit var binding: ReaderBinding
  private lateinit var listBinding: ListViewBinding
  // Watermark text from the intent; it stays null when the uri extra is absent, and is then
  // written to all four watermark views, which leaves them empty.
  private var watermark : String? = null

  private var uri: Uri? = null

  private var sourceUrl: String? = null

  private var searchLoader: SearchResultsLoader? = null
  private var searchJob: Job? = null

  private var optionBottomSheet: BottomSheetBehavior<View>? = null

  private var searchBottomSheet: BottomSheetBehavior<View>? = null

  private var bookTitle: String? = null

  private var drawer: Drawer? = null

  // Last page reported by the page state. It is used in page-view records and to decide when the
  // watermark moves. It starts at 0, so the record made in onCreate reports page 0.
  private var pageNumber: Int = 0

  // The four watermark views, assigned in onCreate; after the first page state, showWaterMark
  // keeps exactly one of them visible.
  private var waterMarkText1: TextView? = null
  private var waterMarkText2: TextView? = null
  private var waterMarkText3: TextView? = null
  private var waterMarkText4: TextView? = null

  private val viewModel: ReaderViewModel by viewModel()

  // Parallel lists: the title at index i and the locator at index i describe the same search hit.
  // Both go to SearchResultAdapter together, so they are always cleared and filled in step.
  private val searchResultTitles: MutableList<String> = mutableListOf()
  private val locators: MutableList<SimpleLocatorData> = mutableListOf()

  // Delegate for the reading view that advertises scroll-forward and scroll-backward actions to
  // accessibility services under the labels below.
  private val accessibilityDelegate: View.AccessibilityDelegate =
      object : View.AccessibilityDelegate() {

        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
          super.onInitializeAccessibilityNodeInfo(host, info)
          val nextAction =
              AccessibilityNodeInfo.AccessibilityAction(
                  AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, "Go next")
          val previousAction =
              AccessibilityNodeInfo.AccessibilityAction(
                  AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, "Go previous")
          info.addAction(nextAction)
          info.addAction(previousAction)
        }

        override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
          super.onPopulateAccessibilityEvent(host, event)
        }

        // Always returns true, so every event a child asks to send, including the web view's, is
        // passed on.
        override fun onRequestSendAccessibilityEvent(
            host: ViewGroup,
            child: View,
            event: AccessibilityEvent
        ): Boolean {
          super.onRequestSendAccessibilityEvent(host, child, event)
          if (child == binding.readingView.getWebView()) {}
          return true
        }
      }

  // Registered with the engine's reader view in setupReader; each position change asks the view
  // model for the table-of-contents entries that match the new locator.
  private val readingPositionListener = object : ReadingPositionListener {


    // Sends a focus event from the reading view so an active screen reader moves to the new
    // position.
    private fun announce(activity: ReaderActivity){
      with(activity) {

                binding.readingView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
      }

    }

    override fun onReadingPositionChanged(position: SimpleLocatorData) {
      if(position!=null){
      viewModel.loadTocForLocator(position)}
      Log.i("", "OnReadingPositionChangedListener")
      // Only when a spoken or audible service is on, the focus event is posted to the reading
      // view's queue with a 500 ms delay instead of being sent at once.
      if (isAccessibilityEnabled()) {
        // Accessibility is enabled
        with(binding.readingView) {
          postDelayed({ announce(this@ReaderActivity) }, 500)
        }

      } else {
        // Accessibility is not enabled

        Log.d("","Accessibility Services are not enabled")
      }
    }
  }

  // Client used by sendAnalytics to post the page-view records.
  private val analytics: AnalyticsClient = AnalyticsClient()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
    window.setFlags(
      WindowManager.LayoutParams.FLAG_SECURE,
      WindowManager.LayoutParams.FLAG_SECURE
    )

    // The bindings are inflated before readIntentExtras, which logs a reading-view property and
    // sets the toolbar title.
    binding = ReaderBinding.inflate(layoutInflater)
    listBinding = ListViewBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // This runs before setupViews and recordPageview: the file type picks drawer or action bar,
    // and the identifier extras are parsed into the first page-view record.
    readIntentExtras()
    binding.toolbar.setBackgroundColor(resources.getColor(R.color.textColorPrimaryLight))
    binding.toolbar.title = bookTitle

    waterMarkText1 = binding.tvWaterMark
    waterMarkText2 = binding.tvWaterMarkPosition2
    waterMarkText3 = binding.tvWaterMarkPosition3
    waterMarkText4 = binding.tvWaterMarkPosition4

    optionBottomSheet = BottomSheetBehavior.from(binding.bottomSheet.bottomSheetLayout)
    searchBottomSheet = BottomSheetBehavior.from(binding.searchBottomSheet.searchBottomSheetLayout)
    setSupportActionBar(binding.toolbar)

    setupViews()
    observeViewModel()
    setupReader()
    // Gives the view model the same accessibility test that the position listener uses.
    viewModel.setAccessibilityCheck(::isAccessibilityEnabled)

    // The watermark text from the intent goes to all four places; showWaterMark shows one of them.
    val text = watermark
    waterMarkText1!!.text = text
    waterMarkText2!!.text = text
    waterMarkText3!!.text = text
    waterMarkText4!!.text = text

    // Start time for the reading duration. LiveData delivers nothing before the activity is
    // started, so the first record goes out with page 0 and zero seconds.
    startReading()
    recordPageview()
    sendAnalytics()

    setupSearch()
  }

  // Returns false when accessibility is off. Otherwise it returns true only if at least one
  // enabled service gives spoken or audible feedback; services with other feedback types alone do
  // not count.
  private fun isAccessibilityEnabled(): Boolean {
    val am =
      getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    if (!am.isEnabled) {
      return false
    }
    if (!am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
        .isEmpty()
    ) {
      return true
    }
    if (!am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_AUDIBLE)
        .isEmpty()
    ) {
      return true
    }
    return !am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
        .isEmpty()
  }

  private fun setupViews() {

    // Only the "getTelnetroReader" file type gets the plain action bar. Every other value,
    // including null, builds the drawer, which the contents and back-navigation code depend on.
    if (fileType == "getTelnetroReader") {
      setupActionBar()
    } else {
      createDrawer()
    }

    setupControls()
    setupSettings()

    binding.annotationButton.setOnClickListener {
      viewModel.toggleHighlight()
    }
    setupAccessibility()
  }

  // bindView must run before the engine's listener is registered and the publication is
  // opened, so position callbacks reach a view model that already holds the binding.
  private fun setupReader() {

    // Bind the reading view
    viewModel.bindView(binding)
    with(binding.readingView.getReadingSystemEngine()) {
      getReaderView().addReadingPositionListener(this@ReaderActivity.readingPositionListener)
    }
    // Without a uri extra, no publication is loaded.
    if(hasUri()){
    openUriIfAvailable()}
  }

  private fun hasUri(): Boolean {
    if (uri != null ) {
      return true
    }
    return false
  }

  // Each call cancels a search still running, starts a new scope and clears the shared result lists
  // straight away. The lists are then filled, and updateSearchResults swaps the list adapter, on
  // the main thread once the engine has answered.
  private fun searchBook(query: String) {
    // The scope itself is not kept, only the job. Cancelling searchJob is how a later search or
    // onDestroy stops this one.
    val mainScope = CoroutineScope(Dispatchers.Main)
    searchJob?.cancel()
    searchResultTitles.clear()
    locators.clear()

    searchJob = mainScope.launch {
      searchLoader = viewModel.search(query)

      when (val searchResult = searchLoader!!.takeRemaining()) {
        is Result.Success -> {
          val items = searchResult.data
          // Each title is rebuilt around the query as typed: textBefore "the ", query "cat" and
          // textAfter " sat" give "the cat sat". The hit's locator goes to the same index in
          // locators.
          items.forEach {
            searchResultTitles.add(it.textBefore + query + it.textAfter)
            locators.add(it.locator)
          }
        }
        is Result.Failure -> {
          // On failure the lists stay as cleared above, so the adapter swap below shows an empty
          // list.
          searchResult.exception
          Log.e("Error", "Search Res")
        }
      }
      // Runs for both outcomes on the main dispatcher, so the list view is changed on the UI
      // thread.
      updateSearchResults()

      return@launch
    }
  }

  private fun observeViewModel() {

    // Hand the reading view's engine to the view model.
    viewModel.readingSystemEngine = binding.readingView.getReadingSystemEngine()
    // Each page state goes through updateState to the seek bar, controls, annotation button,
    // drawer selection and watermark.
    viewModel.getPageStateData().observe(
        this,
        { viewState ->
          updateState(viewState)
        }
    )

    // Each navigation update rebuilds the drawer. In the action-bar layout the drawer is null and
    // setupNavigation adds nothing.
    viewModel.getNavigationData().observe(
        this,
      ::setupNavigation
    )

    /**
     * Show a toast if one is supplied
     */
    viewModel.getErrorMessages().observe(
        this,
      ::showToastMessage
    )
  }

  private fun showToastMessage(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
  }

  private fun updateState(viewState: ReaderViewState) {
    updatePageInfoAndState(viewState)
    updateControls(viewState)
    with(binding) {
      annotationButton.visibility =
          if (viewState.annotationButtonEnabled) {
            View.VISIBLE
          } else {
            View.GONE
          }
    }

    // Drawer selection follows the item ids in the state; without a drawer this does nothing.
    with(viewState.selectedNavigationItems) { selectNavigationItems(this) }
  }

  // The seek bar's range is 0 to numberOfPages and its progress is the current page: a 120-page
  // book on page 7 shows 7 of 120.
  private fun updatePageInfoAndState(viewState: ReaderViewState) {
    with(binding) {
      bottomSheet.pageProgressionLabel.text = viewState.currentPageLabel
      bottomSheet.pageProgressionSeekbar.max = viewState.numberOfPages
      bottomSheet.pageProgressionSeekbar.progress = viewState.currentPage
      Log.d("Page Number", viewState.currentPage.toString())
      // The page is stored for page-view records, then passed to showWaterMark, which moves the
      // watermark only when this number changes.
      pageNumber = viewState.currentPage
      showWaterMark(pageNumber)
    }
  }

  // The media controls and the publication controls are mutually exclusive; exactly one of the two
  // is visible.
  private fun updateControls(viewState: ReaderViewState) {

    with(binding.bottomSheet) {
      // Toggle the media controls group
      mediaControls.visibility = if (viewState.hasSyncMedia) View.VISIBLE else View.GONE
      publicationControls.visibility = if (viewState.hasSyncMedia) View.GONE else View.VISIBLE

      val playOrPauseIcon =
          if (viewState.isPlaying) {
            R.drawable.ic_pause
          } else {
            R.drawable.ic_play
          }

      mediaControlPlayPause.setImageResource(playOrPauseIcon)
    }
  }

  // Used only for the "getTelnetroReader" type. supportActionBar is set because onCreate calls
  // setSupportActionBar before setupViews.
  private fun setupActionBar() {
    with(supportActionBar!!) {
      title = "Reader"
      setDisplayHomeAsUpEnabled(true)
      setDisplayHomeAsUpEnabled(true)
    }
  }

  private fun setupSettings() {
    setupFontSizeSeekBar()
    setupLineHeightSeekBar()
    setupVerticalMarginSeekBar()
    setupHorizontalMarginSeekBar()
    setupDarkMode()
    setupFontFamilySpinner()
    setupRenderers()
  }

  @SuppressLint("ResourceAsColor")
  private fun setupDarkMode() {
    // Checking the box switches the view model's dark mode and recolours the reading-view
    // background and the toolbar title.
    binding.bottomSheet.darkModeCheckbox.setOnCheckedChangeListener { _, isChecked ->
      viewModel.setDarkMode(isChecked)
      binding.readingView.setBackgroundColor(backgroundColorFor(isChecked))
    }
  }

  // Also sets the toolbar title colour as a side effect. API 23 and above read the colour through
  // Context.getColor; older versions use the Resources method.
  private fun backgroundColorFor(darkMode: Boolean): Int {
    binding.toolbar.setTitleTextColor(
        resources.getColor(
            if (darkMode) {
              R.color.textColorPrimaryDark
            } else {
              R.color.textColorPrimaryLight
            }))
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      getColor(
          if (darkMode) {
            R.color.darkModeBackground
          } else {
            android.R.color.white
          },
      )
    } else {
      resources.getColor(
          if (darkMode) {
            R.color.darkModeBackground
          } else {
            android.R.color.white
          },
      )
    }
  }

  private fun setupFontFamilySpinner() {
    val fontFamilySpinnerAdapter =
        ArrayAdapter.createFromResource(
            this, R.array.font_family, android.R.layout.simple_spinner_item)
    fontFamilySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    binding.bottomSheet.fontFamilySpinner.adapter = fontFamilySpinnerAdapter
    binding.bottomSheet.fontFamilySpinner.onItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
          override fun onItemSelected(
              parent: AdapterView<*>?,
              view: View?,
              position: Int,
              id: Long
          ) {
            // Spinner positions 1 to 5 map to the families below; position 0 and any position
            // above 5 pass null.
            viewModel.setFontFamily(
                when (position) {
                  1 -> DefaultFontFamily.SERIF
                  2 -> DefaultFontFamily.SANS_SERIF
                  3 -> DefaultFontFamily.MONOSPACE
                  4 -> DefaultFontFamily.CURSIVE
                  5 -> DefaultFontFamily.FANTASY
                  else -> {
                    null
                  }
                })
          }

          override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
  }

  // Both views are marked important so services see them. The reading view gets the delegate with
  // page actions, and the web view gets a delegate that overrides nothing, replacing any it had. A
  // null web view is skipped.
  private fun setupAccessibility() {
    binding.readingView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
    binding.readingView.getWebView()?.setImportantForAccessibility(
      View.IMPORTANT_FOR_ACCESSIBILITY_YES)
    binding.readingView.setAccessibilityDelegate(accessibilityDelegate)
    binding.readingView.getWebView()?.setAccessibilityDelegate(NoOpAccessibilityDelegate())
  }


  // The drawer is attached to the toolbar and closes after an item click; it starts empty and
  // setupNavigation fills it.
  private fun createDrawer() {
    val builder = DrawerBuilder().withActivity(this)

    drawer =
        builder.withToolbar(binding.toolbar).withCloseOnClick(true).build()
  }

  // Progress is in tenths: progress 15 gives a font scale of 1.5. The label is first set from the
  // initial progress, before any change.
  private fun setupFontSizeSeekBar() {
    with(binding.bottomSheet.fontSizeSeekBarLabel) {
      text = getString(R.string.font_size, binding.bottomSheet.fontSizeSeekbar.progress / 10.0)
    }
    binding.bottomSheet.fontSizeSeekbar.setOnSeekBarChangeListener(
        object : SimpleSeekBarListener {
          override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            val value = progress / 10.0
            viewModel.setFontScale(value)
            with(binding.bottomSheet.fontSizeSeekBarLabel) {
              text = getString(R.string.font_size, value)
            }
          }
        })
  }

  // Same tenths scale as font size: progress 12 gives a line height of 1.2.
  private fun setupLineHeightSeekBar() {
    with(binding.bottomSheet.lineHeightSeekBarLabel) {
      text = getString(R.string.line_height, binding.bottomSheet.lineHeightSeekbar.progress / 10.0)
    }
    binding.bottomSheet.lineHeightSeekbar.setOnSeekBarChangeListener(
        object : SimpleSeekBarListener {
          override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            val value = progress / 10.0
            viewModel.setLineHeight(value)
            with(binding.bottomSheet.lineHeightSeekBarLabel) {
              text = getString(R.string.line_height, value)
            }
          }
        })
  }

  // Margins pass the raw progress as a double: progress 20 sends 20.0. The label shows the integer
  // progress.
  private fun setupHorizontalMarginSeekBar() {
    with(binding.bottomSheet.horizontalMarginSeekbarLabel) {
      text = getString(R.string.horizontal_margin_label, binding.bottomSheet.readingSystemHorizontalMarginSeekbar.progress)
    }
    binding.bottomSheet.readingSystemHorizontalMarginSeekbar.setOnSeekBarChangeListener(
        object : SimpleSeekBarListener {
          override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            viewModel.setMarginHorizontal(progress.toDouble())
            with(binding.bottomSheet.horizontalMarginSeekbarLabel) {
              text =
                  getString(
                      R.string.horizontal_margin_label,
                      binding.bottomSheet.readingSystemHorizontalMarginSeekbar.progress)
            }
          }
        })
  }

  // Works like the horizontal margin: the raw progress goes both to the view model and to the
  // label.
  private fun setupVerticalMarginSeekBar() {
    with(binding.bottomSheet.verticalMarginSeekbarLabel) {
      text = getString(R.string.vertical_margin_label, binding.bottomSheet.readingSystemVerticalMarginSeekbar.progress)
    }
    binding.bottomSheet.readingSystemVerticalMarginSeekbar.setOnSeekBarChangeListener(
        object : SimpleSeekBarListener {
          override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            viewModel.setMarginVertical(progress.toDouble())
            with(binding.bottomSheet.verticalMarginSeekbarLabel) {
              text =
                  getString(
                      R.string.vertical_margin_label,
                      binding.bottomSheet.readingSystemVerticalMarginSeekbar.progress)
            }
          }
        })
  }

  private fun setupControls() {
    // Navigation happens only when the thumb is released, so a drag sends one goToPage with the
    // final progress. Progress set by updatePageInfoAndState does not navigate.
    binding.bottomSheet.pageProgressionSeekbar.setOnSeekBarChangeListener(
      object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
          seekBar?.let { viewModel.goToPage(it.progress) }
        }
      })

    binding.bottomSheet.mediaControlPrev.setOnClickListener {
      viewModel.seekToPreviousSegment()
    }

    binding.bottomSheet.mediaControlNext.setOnClickListener {
      viewModel.seekToNextSegment()
    }

    binding.bottomSheet.mediaControlPlayPause.setOnClickListener {
      viewModel.togglePlayback()
    }

    binding.bottomSheet.nextButton.setOnClickListener { viewModel.goToNextPage() }

    binding.bottomSheet.prevButton.setOnClickListener { viewModel.goToPreviousPage() }
  }

  // Clears the selection, then selects each id without firing the item's click handler, so
  // restoring the selection does not navigate again. A null drawer makes both steps no-ops.
  private fun selectNavigationItems(items: List<Int>) {
    with(drawer) {
      this?.deselect()
      items.forEach { this?.setSelection(it.toLong(), false) }
    }
  }

  // The toolbar's up button goes through onBackPressed, so sheets collapse first and leaving still
  // records and sends analytics.
  override fun onSupportNavigateUp(): Boolean {
    onBackPressed()
    return true
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.reader_menu, menu)
    return true
  }

  // Opening one sheet collapses the other, so at most one is expanded. Every branch returns false,
  // which leaves the item to normal menu processing.
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      R.id.fontOptions -> {
        expandBottomSheet(optionBottomSheet!!)
        collapseBottomSheet(searchBottomSheet!!)
        false
      }
      R.id.searchOptions -> {
        expandBottomSheet(searchBottomSheet!!)
        collapseBottomSheet(optionBottomSheet!!)
        return false
      }
      else -> return false
    }
  }

  // The selected spinner index goes straight to the view model as the renderer index.
  private fun setupRenderers() {
    val renderersSpinnerAdapter =
        ArrayAdapter.createFromResource(
            this, R.array.renderers, android.R.layout.simple_spinner_item)
    renderersSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    binding.bottomSheet.activeRendererSpinner.adapter = renderersSpinnerAdapter
    binding.bottomSheet.activeRendererSpinner.onItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
          override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            viewModel.selectRenderer(position)
          }

          override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
  }

  // While a sheet is expanded, or the drawer is open (EPub only), the back press only collapses
  // the sheets and closes the drawer. Otherwise the reading time is closed out and analytics are
  // sent before finishing.
  override fun onBackPressed() {
    val isOptionSheetExpanded = optionBottomSheet!!.state == BottomSheetBehavior.STATE_EXPANDED
    val isSearchSheetExpanded = searchBottomSheet!!.state == BottomSheetBehavior.STATE_EXPANDED
    // Only the EPub type checks the drawer; setupViews creates a drawer for that type, because
    // only "getTelnetroReader" skips it.
    val isDrawerOpen =
      when (fileType) {
        "getTelnetroReaderEPub" -> drawer!!.isDrawerOpen
        else -> false
      }

    if (isOptionSheetExpanded || isSearchSheetExpanded || isDrawerOpen) {
      collapseSheets()
    } else {
      // After super.onBackPressed, finishReading adds the record with the elapsed time, then
      // sendAnalytics posts every record.
      super.onBackPressed()
      finishReading()
      sendAnalytics()
      finish()
    }
  }


  private fun openUriIfAvailable() {
    if (uri == null) {
      Log.e("uri is null", "")
    } else {
      openFileDescriptor(uri!!)
    }
  }

  // The descriptor is opened read-only and wrapped in ParcelFileReader, with the type from
  // resolveFileType for this uri. A null descriptor is only logged, and no publication is loaded.
  private fun openFileDescriptor(uri: Uri) {
    val descriptor =
      contentResolver?.openFileDescriptor(
        uri,
        "r"
      )

    if (descriptor != null) {
      val reader = ParcelFileReader(descriptor)

      viewModel.loadPublication(reader, resolveFileType(uri, this))
    } else {
      Log.e("File descriptor", ": Null")
    }
  }

  // The session and device extras are read only when the uri extra is present; otherwise they keep
  // their empty-string defaults. An extra that is missing while the uri is present becomes null.
  private fun readIntentExtras() {
    Log.i("isClickable",binding.readingView!!.isClickable.toString())
    if(intent.hasExtra(uriExtra)){
    uri = intent.getParcelableExtra(uriExtra)
      watermark = intent.getStringExtra("watermark")
      token = intent.getStringExtra("token")
      itemId = intent.getStringExtra("itemId")
      userId = intent.getStringExtra("userId")
      clientId = intent.getStringExtra("clientID")
      clientVersion = intent.getStringExtra("clientVersion")
      datetime = intent.getStringExtra("datetime")
      deviceId = intent.getStringExtra("deviceID")
      deviceModel = intent.getStringExtra("deviceModel")
      osVersion = intent.getStringExtra("osVersion")
      sessionName = intent.getStringExtra("sessionName")
      fileType = intent.getStringExtra("fileType")
    }
    if (intent.hasExtra("bookTitle")) {
      bookTitle = intent.getStringExtra("bookTitle")
      binding.toolbar.title = bookTitle
    }
    if (intent.hasExtra(sourceUrlKey)) {
      sourceUrl = intent.getStringExtra(sourceUrlKey)
    }
  }

  // Intent extra keys for the uri and source url; the other extras use literal key strings in
  // readIntentExtras.
  companion object {
    /** Intent extra keys. **/
    const val uriExtra = "uri_key"
    const val sourceUrlKey = "source_url_key"
  }


  // Collapses both sheets and closes the drawer only for the EPub type, matching the check in
  // onBackPressed.
  private fun collapseSheets() {
    collapseBottomSheet(searchBottomSheet!!)
    collapseBottomSheet(optionBottomSheet!!)
    if (fileType ==
      "getTelnetroReaderEPub") drawer!!.closeDrawer()
  }

  // Start and end of this reading session, set by startReading and finishReading.
  private var dateReadNow : LocalDateTime? = null
  private var dateReadEnd : LocalDateTime? = null
  // Which of the four watermark views is shown (1 to 4, or null before the first page), and the
  // page it last moved for.
  private var waterMarkPlace : Int? = null
  private var waterMarkPage : Int? = null
  // Zero until finishReading runs, so the record made in onCreate reports 0 seconds.
  private var durationSeconds : Double = 0.0
  // Holds every page view of this session; the first recordPageview call creates it, and
  // sendAnalytics posts it whole.
  private var recordReadingModel: RecordReadingModel? = null

  // Session and device values from the intent. itemId, clientId and userId must hold decimal
  // integers when recordPageview runs.
  private var token: String? = ""
  private var itemId: String? = ""
  private var userId: String? = ""
  private var clientId: String? = ""
  private var clientVersion: String? = ""
  private var datetime: String? = ""
  private var deviceId: String? = ""
  private var deviceModel: String? = ""
  private var osVersion: String? = ""
  private var sessionName: String? = ""
  private var fileType: String? = ""
  private var unusedExtra: String? = ""
  private var unusedNote: String? = ""
  private var unusedLabel: String? = ""

  fun startReading() {
    dateReadNow = LocalDateTime.now()
  }

  private fun hideWaterMarks() {
    waterMarkText1!!.visibility = View.INVISIBLE
    waterMarkText2!!.visibility = View.INVISIBLE
    waterMarkText3!!.visibility = View.INVISIBLE
    waterMarkText4!!.visibility = View.INVISIBLE
  }
  // Moves the watermark to the next of the four spots each time the page number changes, wrapping
  // after 4. Pages 0, 3, 3, 4, 5 give spots 1, 2, 2, 3, 4, and the next page change gives spot 1
  // again.
  private fun showWaterMark(page: Int) {
    Log.i("Show Water Mark", waterMarkPlace.toString())
    if (waterMarkPage == null || waterMarkPage != page) {
      waterMarkPage = page
      waterMarkPlace =
        if (waterMarkPlace == null) 1
        else {
          if (waterMarkPlace != 4) {
            waterMarkPlace!! + 1
          } else {
            1
          }
        }
    }
    // Hides all four views, then shows the chosen one, so exactly one stays visible.
    when (waterMarkPlace) {
      1 -> {
        hideWaterMarks()
        waterMarkText1!!.visibility = View.VISIBLE
      }

      2 -> {
        hideWaterMarks()
        waterMarkText2!!.visibility = View.VISIBLE
      }

      3 -> {
        hideWaterMarks()
        waterMarkText3!!.visibility = View.VISIBLE
      }

      4 -> {
        hideWaterMarks()
        waterMarkText4!!.visibility = View.VISIBLE
      }

    }
  }

  // Builds one page-view record from the session fields, the current page and durationSeconds,
  // with the fixed values 0, "online" and "Portrait". Integer.parseInt throws
  // NumberFormatException for an empty or non-numeric itemId, clientId or userId, and the !!
  // checks throw on a null extra.
  private fun recordPageview() {

    val itemId = Integer.parseInt(itemId!!)
    val pageNumbers = mutableListOf(pageNumber)

    val clientId = Integer.parseInt(clientId!!)
    val clientVersion = clientVersion!!
    val datetime = datetime!!
    val deviceId = deviceId!!
    val deviceModel = deviceModel!!
    val osVersion = osVersion!!
    val sessionName = sessionName!!
    val userId = Integer.parseInt(userId!!)

    val pageView = Pageview(
      durationSeconds,
      itemId,
      0,
      "online",
      pageNumbers,
      "Portrait",
      clientId, clientVersion, datetime, deviceId, deviceModel, osVersion, sessionName, userId
    )
    // The first call creates the model with one record. Later calls append to its pageviews list
    // and wrap that list in a new model.
    if (recordReadingModel == null) {
      recordReadingModel = RecordReadingModel(mutableListOf(pageView))
    } else {
      val records: MutableList<Pageview> = recordReadingModel!!.pageviews
      records.add(pageView)
      recordReadingModel = RecordReadingModel(records)
    }
  }

  // When leaving, this deletes the local file behind the uri and unloads the publication before
  // posting. It is also called from onCreate, where the book being opened stays.
  private fun sendAnalytics() {
    if (isFinishing) {
      uri!!.path?.let { File(it).delete() }
      viewModel.resetReader()
    }

    // The payload is the whole record list as JSON, so a back press sends both the onCreate record
    // and the one from finishReading.
    val jsonType: MediaType? = "application/json".toMediaTypeOrNull()
    System.out.println("payload: ${recordReadingModel!!.toJson()}")
    val url = "https://reader-api.example/api/analytics"
    // A null token becomes the string "null" through toString.
    val token = token.toString()

    val body: RequestBody = recordReadingModel!!.toJson().toRequestBody(jsonType)
    analytics.post(url, token, body)
  }

  // Cancelling the search job stops a pending search from updating the list after the views are
  // gone.
  override fun onDestroy() {
    searchJob?.cancel()
    super.onDestroy()
  }

  // The duration's seconds drop the fraction: a start of 10:00:00 and an end of 10:02:30.7 give
  // 150.0. That value then goes into a new record through recordPageview.
  fun finishReading() {
    dateReadEnd = LocalDateTime.now()
    println("dateReadNow: $dateReadNow, dateReadEnd: $dateReadEnd")
    val duration = Duration.between(dateReadNow , dateReadEnd)
    durationSeconds = duration.seconds.toDouble()
    recordPageview()
    println("secondsDiff: $durationSeconds")
    println("readDuration: $durationSeconds")
  }

  // The Next or Done key hides the keyboard, runs the search and consumes the action; other
  // actions pass through.
  private fun setupSearch() {

    val editText = findViewById<EditText>(R.id.simple_edit_text)

    editText.setOnEditorActionListener { textView, actionId, keyEvent ->
      if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
        Log.i("ENTER PRESS", "PRESSED")
        val inputMethodManager =
          this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        val query = editText.text.toString()
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
        searchBook(query)
        return@setOnEditorActionListener true
      }
      return@setOnEditorActionListener false
    }

    editText.addTextChangedListener(
      object : TextWatcher {
        // Emptying the field cancels any running search, removes its decorations from the book and
        // shows an empty result list. Non-empty edits do nothing until the key action.
        override fun afterTextChanged(s: Editable?) {
          if (s == null || s.isEmpty()) {
            searchJob?.cancel()
            viewModel.clearDecorations()
            searchResultTitles.clear()
            locators.clear()
            updateSearchResults()
          }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
      })
  }

  // Each call builds a new adapter over the shared lists, so the list view shows their current
  // contents.
  private fun updateSearchResults() {
    val adapter = SearchResultAdapter(applicationContext, searchResultTitles, locators, viewModel)
    binding.searchBottomSheet.simpleListView.adapter = adapter
  }

  // Rebuilds the drawer on each update and keeps only TOC and LANDMARKS collections. Each gets a
  // header named by its title, or by its type's wire name when the title is null, then a divider,
  // then its children's drawer items. The callback given to toDrawerItems navigates to an item's
  // locator when it has one.
  private fun setupNavigation(data: ReaderPublicationNavigationData) {

    with(drawer) {
      this?.removeAllItems()
    }
    /**
     * Add all collection the drawer list.
     */
    val collections =
      arrayListOf<ReaderPublicationNavigationCollectionData>().apply {
        data.navigationCollections.forEach {
          when (it.type) {
            NavigationCollectionType.TOC,
            NavigationCollectionType.LANDMARKS -> {
              add(it)
            }
            else -> {}
          }
        }
      }
    collections.forEach { collection ->

      // Add the header
      val header =
        SectionDrawerItem()
          .withName(
            collection.let { navigationHeaderData ->
              navigationHeaderData.title ?: navigationHeaderData.type.wireName
            })
          .withDivider(false)
      Log.i("Drawer Item", "${header}.")

      with(drawer) {
        this?.addItem(header)
      }
      with(drawer) {
        this?.addItem(DividerDrawerItem())
      }
      // Add the body
      collection.children.forEach { item ->
        with(drawer) {
          this?.addItems(
            *item.toDrawerItems { navigationItem ->
              Log.i("navigationItem", "${navigationItem}.")
              navigationItem.locator?.let { locator ->
                Log.i("locator", "${locator}.")
                // Navigate book to locator
                viewModel.navigateTo(locator)
              }
            }
              .toTypedArray())
        }
      }
    }
  }
}
