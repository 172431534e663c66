package ru.zaltelin.cds.activities

import android.os.Bundle
import android.widget.Toast

import androidx.activity.compose.setContent

import ru.zaltelin.cds.presentation.screen.login.LoginScreen

class LoginComposeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // A successful login is reported only by a short toast.
            LoginScreen(
                onGoToHome = {
                    Toast.makeText(applicationContext, "Login successful!", Toast.LENGTH_SHORT).show()
                }
            )
        }
    }
}
