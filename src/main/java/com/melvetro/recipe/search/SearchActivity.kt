/*
 * The screen switches among three panels (home, suggestions and results) through showPanel, which
 * keeps exactly one of them visible. Typing reaches onTyped through the text watcher, and onTyped
 * filters the words that loadHotWords and loadHistory have already kept. Every search, whatever
 * its source, goes through search, which records the word and then reuses or creates the result
 * fragment. setSearchText raises settingText around text the code sets, so that text never reaches
 * onTyped. onViewInitialized relies on onHandleArguments having already filled word, sortId and
 * fromVideo.
 */
package com.melvetro.recipe.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.api.ApiConfig
import app.database.dao.SearchWordRepository
import app.net.ApiClient
import app.search.HighlightTextAdapter
import app.search.HotWordAdapter
import app.search.TextFlexAdapter
import app.util.ToastUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.melvetro.recipe.R
import com.melvetro.recipe.base.BaseActivity
import com.melvetro.recipe.database.entity.SearchWord
import com.melvetro.recipe.http.IAppService
import com.melvetro.recipe.main.fragment.FoodListFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Recipe search. Without a word it shows the hot words and the search history; typing shows the
 * known words that contain the text; a search shows the recipes in a FoodListFragment below the
 * search bar. Opened with a word it searches that word; opened with a sortId (a category of the
 * classify tab) it lists that category under its name.
 */
class SearchActivity : BaseActivity() {

    /**
     * The launch word; it stays empty when none was passed, and that is how onViewInitialized
     * chooses the first panel.
     */
    private var word: String = ""
    private var sortId: String = ""
    /**
     * Passed to every FoodListFragment this screen creates.
     */
    private var fromVideo: Boolean = false

    private lateinit var etSearch: EditText
    private lateinit var vgSearchHome: View
    private lateinit var vgHotWords: View
    private lateinit var vgHistory: View
    private lateinit var rvSuggest: RecyclerView
    private lateinit var vgResult: View

    /**
     * The adapters start with no data; setList fills them when the loads arrive.
     */
    private val hotWordAdapter = HotWordAdapter(null)
    private val historyAdapter = TextFlexAdapter(null)
    private val suggestAdapter = HighlightTextAdapter()

    /**
     * Plain-text copies of the loaded words for onTyped. They stay empty until the loads answer,
     * so typing before then finds no suggestions.
     */
    private var hotWords: List<String> = emptyList()
    private var historyWords: List<String> = emptyList()
    /**
     * The last fragment created; null until the first result is shown.
     */
    private var resultFragment: FoodListFragment? = null

    /**
     * True while the code itself sets the text, so the text watcher does not take it for typing.
     */
    private var settingText = false

    override fun provideContentView(): Int = R.layout.activity_search

    /**
     * Missing extras become "", so the isNotEmpty and isEmpty tests below never meet null.
     */
    override fun onHandleArguments(extras: Bundle) {
        super.onHandleArguments(extras)
        word = extras.getString(KEY_WORD) ?: ""
        sortId = extras.getString(KEY_SORT_ID) ?: ""
        fromVideo = extras.getBoolean(KEY_FROM_VIDEO, false)
    }

    override fun onViewInitialized(savedInstanceState: Bundle?) {
        etSearch = findViewById(R.id.et_search)
        vgSearchHome = findViewById(R.id.vg_search_home)
        vgHotWords = findViewById(R.id.vg_hot_words)
        vgHistory = findViewById(R.id.vg_search_history)
        rvSuggest = findViewById(R.id.rv_search_suggest)
        vgResult = findViewById(R.id.fl_search_result)

        val rvHotWords = findViewById<RecyclerView>(R.id.rv_hot_words)
        rvHotWords.layoutManager = FlexboxLayoutManager(this)
        rvHotWords.adapter = hotWordAdapter
        // A hot word with a null name searches "", which search rejects with a toast.
        hotWordAdapter.setOnItemClickListener { _, _, position ->
            search(hotWordAdapter.getItem(position).name ?: "")
        }

        val rvHistory = findViewById<RecyclerView>(R.id.rv_search_history)
        rvHistory.layoutManager = FlexboxLayoutManager(this)
        rvHistory.adapter = historyAdapter
        historyAdapter.setOnItemClickListener { _, _, position ->
            search(historyAdapter.getItem(position))
        }

        rvSuggest.layoutManager = LinearLayoutManager(this)
        rvSuggest.adapter = suggestAdapter
        suggestAdapter.setOnItemClickListener { _, _, position ->
            search(suggestAdapter.getItem(position))
        }
        // The row's text view may keep the touch for itself (it handles spans), so a tap on it
        // searches too.
        suggestAdapter.addChildClickViewIds(R.id.tv_name)
        suggestAdapter.setOnItemChildClickListener { _, _, position ->
            search(suggestAdapter.getItem(position))
        }

        // The text is trimmed, so input made only of spaces counts as empty.
        findViewById<View>(R.id.tv_search).setOnClickListener {
            search(etSearch.text.toString().trim())
        }
        findViewById<View>(R.id.tv_clear_history).setOnClickListener {
            // Only the storage is cleared; the history observed in loadHistory then empties and
            // hides the section.
            SearchWordRepository.getInstance().clearAll()
        }
        // Only the search action is consumed; other actions return false and keep their default
        // handling.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(etSearch.text.toString().trim())
                true
            } else {
                false
            }
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This runs on every edit, including setText, which is why the settingText guard is
            // needed.
            override fun afterTextChanged(s: Editable?) {
                if (!settingText) {
                    onTyped(s?.toString()?.trim() ?: "")
                }
            }
        })

        // A sortId alone is enough to open the results; word then serves as the category name in
        // the bar.
        if (word.isNotEmpty() || sortId.isNotEmpty()) {
            setSearchText(word)
            // Category names are kept out of the search history.
            if (sortId.isEmpty()) {
                saveWord(word)
            }
            showResult(word, sortId)
        } else {
            showPanel(vgSearchHome)
        }
    }

    override fun performDataRequest() {
        loadHotWords()
        loadHistory()
    }

    private fun loadHotWords() {
        ApiClient.getInstance().getService(IAppService::class.java)
            .getHotWord(0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({
                // A non-success code is handled like an empty answer: the adapter is cleared and
                // the section hidden.
                val items = if (it.code == ApiConfig.SUCCESS_CODE) it.data?.content else null
                hotWordAdapter.setList(items ?: emptyList())
                // Items with a null name are dropped from the suggestion source.
                hotWords = items?.mapNotNull { item -> item.name } ?: emptyList()
                vgHotWords.visibility = if (hotWords.isEmpty()) View.GONE else View.VISIBLE
            }, {
                vgHotWords.visibility = View.GONE
            })
    }

    /**
     * The history is observed, so it follows each search and the clearing by itself.
     */
    private fun loadHistory() {
        SearchWordRepository.getInstance().getWords()
            .compose(bindToLifecycle())
            .subscribe({
                // Replaced on every emission, so suggestions always match the current history.
                historyWords = it
                historyAdapter.setList(it)
                vgHistory.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            }, {
                vgHistory.visibility = View.GONE
            })
    }

    private fun saveWord(text: String) {
        val searchWord = SearchWord()
        // The word is its own key, so searching it again only moves it to the front.
        searchWord.id = text
        searchWord.word = text
        searchWord.updateTime = System.currentTimeMillis()
        // trimToLimit runs only after the insert succeeds; insert errors are ignored.
        SearchWordRepository.getInstance().insert(searchWord)
            .subscribe({ SearchWordRepository.getInstance().trimToLimit() }, { })
    }

    private fun search(text: String) {
        // Empty text shows a toast and stops there: nothing is saved and the panel does not
        // change.
        if (text.isEmpty()) {
            ToastUtil.show("请输入菜名或食材")
            return
        }
        // Puts the chosen word in the bar without setting off suggestions.
        setSearchText(text)
        hideKeyboard()
        saveWord(text)
        val fragment = resultFragment
        // A fragment whose view is null is not attached yet or has lost its view, so a new
        // fragment is loaded in its place.
        if (fragment != null && fragment.view != null) {
            fragment.searchNewWord(text)
            showPanel(vgResult)
        } else {
            showResult(text, "")
        }
    }

    private fun showResult(text: String, sortId: String) {
        // The sortId branch passes the sortId, not the text, to the list.
        val fragment = if (sortId.isEmpty()) {
            FoodListFragment.newInstance(3, text, fromVideo = fromVideo)
        } else {
            FoodListFragment.newInstance(4, sortId, fromVideo = fromVideo)
        }
        // The action of the empty result goes back to the hot words and the history.
        fragment.registerClickListener(object : FoodListFragment.IClickListener {
            override fun onClickInNoData() {
                setSearchText("")
                showPanel(vgSearchHome)
            }
        })
        // Kept so that later searches reuse this fragment through searchNewWord.
        resultFragment = fragment
        loadRootFragment(R.id.fl_search_result, fragment)
        showPanel(vgResult)
    }

    private fun onTyped(text: String) {
        // Clearing the bar goes back to the home panel, even from the results.
        if (text.isEmpty()) {
            showPanel(vgSearchHome)
            return
        }
        // History matches come before hot-word matches, and a word found in both appears once. For
        // example, with history ["tomato soup"], hot words ["tomato soup", "tomato egg"] and text
        // "tomato", the result is ["tomato soup", "tomato egg"]. contains is case-sensitive.
        val matches = LinkedHashSet<String>()
        historyWords.filterTo(matches) { it.contains(text) }
        hotWords.filterTo(matches) { it.contains(text) }
        // With no match, only the suggestion panel is left for home; if the results are showing,
        // they stay.
        if (matches.isEmpty()) {
            if (rvSuggest.visibility == View.VISIBLE) {
                showPanel(vgSearchHome)
            }
            return
        }
        // The typed text goes with the list so the adapter can mark it in each row.
        suggestAdapter.updateKeyword(text, matches.toMutableList())
        showPanel(rvSuggest)
    }

    private fun showPanel(panel: View) {
        // Views are compared by identity; passing any other view hides all three panels.
        vgSearchHome.visibility = if (panel === vgSearchHome) View.VISIBLE else View.GONE
        rvSuggest.visibility = if (panel === rvSuggest) View.VISIBLE else View.GONE
        vgResult.visibility = if (panel === vgResult) View.VISIBLE else View.GONE
    }

    private fun setSearchText(text: String) {
        settingText = true
        etSearch.setText(text)
        // Puts the caret at the end of the new text.
        etSearch.setSelection(text.length)
        settingText = false
    }

    private fun hideKeyboard() {
        // If the service is null, the keyboard is not hidden, but focus is still cleared.
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(etSearch.windowToken, 0)
        etSearch.clearFocus()
    }

    companion object {
        private const val KEY_WORD = "search_word"
        private const val KEY_SORT_ID = "search_sort_id"
        private const val KEY_FROM_VIDEO = "search_from_video"

        /**
         * The push route reaches the companion under this name.
         */
        val launcher: Companion
            get() = this

        /**
         * Opens the search. word is searched at once (and shown in the search bar); a sortId lists
         * that category instead, with word as its name; fromVideo asks the list for what a video
         * page searches (viewType 1).
         */
        fun start(context: Context, word: String? = "", sortId: String? = "", fromVideo: Boolean = false) {
            val intent = Intent(context, SearchActivity::class.java)
            // Null word or sortId is stored as "", matching what onHandleArguments expects.
            intent.putExtra(KEY_WORD, word ?: "")
            intent.putExtra(KEY_SORT_ID, sortId ?: "")
            intent.putExtra(KEY_FROM_VIDEO, fromVideo)
            // Callers may hold only the application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Takes every argument explicitly and forwards them to start unchanged.
         */
        fun launch(context: Context, word: String?, sortId: String?, fromVideo: Boolean) {
            start(context, word, sortId, fromVideo)
        }
    }
}
