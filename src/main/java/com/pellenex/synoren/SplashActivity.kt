/*
 * Routes the app launch. A stored skip flag or a non-empty saved token opens the main screen,
 * otherwise login opens. In every case the splash activity then finishes.
 */
package com.pellenex.synoren

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.pellenex.synoren.login.LoginActivity
import navigation.Navigator
import app.util.dispatch.KeyValueStore

class SplashActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate, as the splash screen API requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        if (KeyValueStore.defaultStore.decodeBool("key_is_skip", false)) {
            Navigator.startMain(this)
            finish()
            return
        }
        val token = KeyValueStore.defaultStore.decodeString("user_token", "")
        if (token.isNullOrEmpty()) {
            val intent = Intent(this, LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK leaves login as the only activity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else {
            Navigator.startMain(this)
        }
        finish()
    }
}
