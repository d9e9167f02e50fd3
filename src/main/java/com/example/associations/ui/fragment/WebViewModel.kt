/*
 * Declares a ViewModel subclass that holds no state and has no methods.
 */
package com.example.associations.ui.fragment

import androidx.lifecycle.ViewModel

class WebViewModel : ViewModel() {
}
