/*
 * Gives every subclass view model an httpRepository property read from HttpRepository.instance.
 */
package com.example.associations.viewmodel

import androidx.lifecycle.ViewModel

import com.example.associations.net.HttpRepository

open class BaseViewModel : ViewModel() {
    val httpRepository = HttpRepository.instance
}
