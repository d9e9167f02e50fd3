/*
 * Exposes repository tab results as a read-only state flow and sends push registrations. fetchTabs
 * copies each getTabs emission into tabs, and registerJPush collects its reply unused. Both run in
 * viewModelScope, so collection is cancelled when the view model is cleared.
 */
package com.example.associations.viewmodel

import androidx.lifecycle.viewModelScope

import com.example.associations.model.RegisterJPushRequest
import com.example.associations.model.Tab
import com.example.associations.net.ApiResponse

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MainViewModel : BaseViewModel() {

    /**
     * Starts as Loading, so observers see a loading state before fetchTabs runs.
     */
    private val _tabs = MutableStateFlow<ApiResponse<List<Tab>>>(ApiResponse.Loading)
    val tabs: StateFlow<ApiResponse<List<Tab>>> = _tabs.asStateFlow()

    fun fetchTabs() {
        viewModelScope.launch {
            httpRepository.getTabs().collect { response ->
                _tabs.value = response
            }
        }
    }

    fun registerJPush(regId: String) {
        // The second field is the current epoch time in milliseconds, written as a decimal string.
        val params = RegisterJPushRequest(regId, System.currentTimeMillis().toString())
        viewModelScope.launch {
            // Responses are collected but ignored
            httpRepository.registerJPush(params).collect { response ->
            }
        }
    }
}
