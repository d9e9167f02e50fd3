/*
 * Record holding a java.util.ArrayList of strings; equality compares the list's elements in order.
 */
package com.example.associations.model

import java.util.ArrayList

data class PlayVideoEvent(var urlList: ArrayList<String>)
