/*
 * Turns query text into search results for the UI, exposed as StateFlows. search only records the
 * text. A collector started in init debounces the text, skips repeats and calls the repository for
 * each settled query, cancelling a running call when a newer one arrives. isLoading is true while
 * a call runs, and isEmpty marks a non-blank query that found nothing or failed. Factory builds
 * the model around a repository.
 */
package com.calverex.smart.activator.home.entrance.search.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.calverex.smart.activator.core.kit.bean.CategorySearchBean
import com.calverex.smart.activator.home.entrance.search.repository.CategorySearchRepository

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

internal class CategorySearchViewModel(
    private val repository: CategorySearchRepository
) : ViewModel() {

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _searchResults = MutableStateFlow<List<CategorySearchBean>>(emptyList())
    val searchResults: StateFlow<List<CategorySearchBean>> = _searchResults.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _isEmpty = MutableStateFlow(false)
    val isEmpty: StateFlow<Boolean> = _isEmpty.asStateFlow()

    private var observeJob: Job? = null

    init {
        observeQuery()
    }

    /**
     * Returns at once, and results arrive later through searchResults.
     */
    fun search(query: String) {
        _searchQuery.value = query
    }

    @OptIn(kotlinx.coroutines.FlowPreview::class)
    private fun observeQuery() {
        // Cancels any earlier collector, so at most one pipeline writes the flows.
        observeJob?.cancel()
        observeJob = viewModelScope.launch {
            // Typing "la", "lam" and "lamp" less than 150 ms apart queries only "lamp". Repeats
            // are compared before trimming, so "lamp " and "lamp" each query.
            _searchQuery
                .debounce(150)
                .distinctUntilChanged()
                .collectLatest { query ->
                    val normalized = query.trim()
                    // isEmpty stays false here, so an empty box is not shown as a search with no
                    // match.
                    if (normalized.isEmpty()) {
                        _searchResults.value = emptyList()
                        _isEmpty.value = false
                        _isLoading.value = false
                        return@collectLatest
                    }

                    _isLoading.value = true
                    try {
                        val result = repository.searchCategories(normalized)
                        _searchResults.value = result
                        _isEmpty.value = result.isEmpty()
                    } catch (e: Throwable) {
                        // Cancellation from collectLatest is rethrown, so it isn't reported as a
                        // failed search.
                        if (e is CancellationException) throw e
                        _searchResults.value = emptyList()
                        _isEmpty.value = true
                    } finally {
                        // Runs on cancellation too, and the next query sets loading again.
                        _isLoading.value = false
                    }
                }
        }
    }

    internal class Factory(
        private val repository: CategorySearchRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Also accepts requests for any supertype of CategorySearchViewModel.
            if (modelClass.isAssignableFrom(CategorySearchViewModel::class.java)) {
                return CategorySearchViewModel(repository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
