package com.mivetix.transitdriver.activities

import android.content.Intent

/**
 * Opens the screen that an options-menu item stands for.
 */
interface IMenuListener {
    fun addMenuItem(intent: Intent, forResult: Boolean)
}
