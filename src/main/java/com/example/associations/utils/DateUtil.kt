package com.example.associations.utils

import java.util.Locale

object DateUtil {
    /**
     * 125000 ms gives "02:05"; minutes are not wrapped into hours.
     */
    fun formatMilliseconds(milliseconds: Int): String {
        val totalSeconds = milliseconds.coerceAtLeast(0) / 1000
        return String.format(Locale.ROOT, "%02d:%02d", totalSeconds / 60, totalSeconds % 60)
    }
}
