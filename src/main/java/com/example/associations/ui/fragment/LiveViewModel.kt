/*
 * Declares an empty ViewModel that holds no state and no logic.
 */
package com.example.associations.ui.fragment

import androidx.lifecycle.ViewModel

class LiveViewModel() : ViewModel() {
}
