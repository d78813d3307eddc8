/*
 * UI tests of the account flows: sign-in remembered across launches, guest entry, registration
 * refused for a repeated email, profile editing with logout, and the update dialog that follows
 * the version backend.stub publishes. Each launchApp().use block starts a fresh MainActivity and
 * closes it at the end, so anything a later block sees must have been stored outside the activity.
 * Screens are driven by their visible labels through the ComposeTestRule helpers.
 */
package com.talremex.app

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AccountTest : AppTest() {
    /**
     * The second launch must show the sign-in screen again with the first launch's email and full
     * name still there. The third must see UserAuthViewModel.login, given only the email, produce
     * the full name entered at sign-in.
     */
    @Test fun signInIsOfferedAgainOnNewStart() {
        launchApp().use { compose.signIn() }
        launchApp().use {
            compose.waitForText("Connexion")
            compose.onNodeWithText("awa@example.com").assertExists()
            compose.onNodeWithText("Awa Diallo").assertExists()
        }
        launchApp().use { scenario ->
            scenario.onActivity {
                val userAuthViewModel = ViewModelProvider(it)[UserAuthViewModel::class.java]
                userAuthViewModel.login("awa@example.com")
                assertEquals("Awa Diallo", userAuthViewModel.currentUser.value?.fullName)
            }
        }
    }

    @Test fun guestSignIn() {
        launchApp().use {
            compose.waitForText("Connexion")
            compose.onNodeWithText("Continuer en invité").performClick()
            compose.waitForText("Catalogue")
            compose.openMenu("Mon profil")
            compose.waitForText("Compte invité")
        }
    }

    @Test fun registerCreatesAccountAndRefusesSameEmailAgain() {
        // Collects every message logged under OkHttpClient's logger while the app runs, so the end
        // of the test can inspect the HTTP log.
        val httpLog = Logger.getLogger(OkHttpClient::class.java.name)
        val logged = mutableListOf<String>()
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        httpLog.addHandler(handler)
        launchApp().use {
            // The same registration is submitted twice. Pass 0 must succeed, show the new email on
            // the profile screen and log out. Pass 1 reuses the email, which backend.stub's
            // register route refuses with 409 because it compares emails ignoring case.
            repeat(2) {
                compose.waitForText("Créer un compte")
                compose.onNodeWithText("Créer un compte").performClick()
                compose.type("Nom complet", "Moussa Keita")
                compose.type("Email", "moussa@example.com")
                compose.type("Téléphone", "+227 90 11 22 33")
                compose.type("Mot de passe", "s3cret!")
                compose.onNodeWithText("S'inscrire").performClick()
                if (it == 0) {
                    compose.waitForText("Catalogue")
                    compose.openMenu("Mon profil")
                    compose.waitForText("Email : moussa@example.com")
                    compose.onNodeWithText("Se déconnecter").performClick()
                }
            }
            compose.waitForText("Erreur : 409", substring = true)
            assertTrue(compose.hasNoText("Catalogue"))
        }
        httpLog.removeHandler(handler)
        // Requires that something was logged, so the second check is not vacuous, and that no
        // logged message contains the password typed in the form.
        assertTrue(logged.isNotEmpty() && logged.none { "s3cret!" in it })
    }

    @Test fun profileEditIsKeptAndLogoutReturnsToSignIn() {
        launchApp().use {
            compose.signIn()
            compose.openMenu("Mon profil")
            compose.type("Nom complet", "Awa D. Diallo")
            compose.type("Entreprise", "BTP Sahel")
            compose.onNodeWithText("Enregistrer").performClick()
            compose.waitForText("Profil mis à jour.")
            compose.onNodeWithText("Se déconnecter").performClick()
            compose.waitForText("Connexion")
            // Seeing the edited name on the sign-in screen after logout shows the edit was stored,
            // not only held on screen.
            compose.onNodeWithText("Awa D. Diallo").assertExists()
        }
    }

    @Test fun updateDialogFollowsThePublishedVersion() {
        val stub = backend.stub
        // A published versionCode equal to the app's own must not trigger the update dialog; the
        // next two publish codes one and two higher.
        stub.publishVersion("1.0.2", BuildConfig.VERSION_CODE, "${stub.baseUrl}aes-1.0.2.apk", "", false)
        launchApp().use { scenario ->
            scenario.onActivity {
                val viewModel = ViewModelProvider(it)[MainViewModel::class.java]
                // Waiting until the version info has loaded makes the absence check meaningful;
                // checked earlier, the dialog would be missing only because the request had not
                // returned.
                compose.waitFor { viewModel.appVersionInfo.value != null }
                assertTrue(compose.hasNoText("Nouvelle version", substring = true))
            }
        }
        stub.publishVersion("1.1.0", BuildConfig.VERSION_CODE + 1, "${stub.baseUrl}aes-1.1.0.apk", "Suivi des devis", false)
        launchApp().use { scenario ->
            compose.waitForText("Nouvelle version 1.1.0")
            compose.onNodeWithText("Suivi des devis").assertExists()
            // The update button must start an ACTION_VIEW intent on the published APK URL, read
            // from Robolectric's record of started activities.
            compose.onNodeWithText("Mettre à jour").performClick()
            scenario.onActivity {
                val opened = shadowOf(it).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, opened.action)
                assertEquals("${stub.baseUrl}aes-1.1.0.apk", opened.dataString)
            }
        }
        // With forceUpdate set, the dialog must offer no way to postpone.
        stub.publishVersion("2.0.0", BuildConfig.VERSION_CODE + 2, "${stub.baseUrl}aes-2.0.0.apk", "Obligatoire", true)
        launchApp().use {
            compose.waitForText("Nouvelle version 2.0.0")
            assertTrue(compose.hasNoText("Plus tard"))
        }
    }
}
