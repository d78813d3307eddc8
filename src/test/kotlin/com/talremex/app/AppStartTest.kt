/*
 * Checks app start-up: the first screen after the splash, with its status-bar colour and title,
 * and delivery of a push message to the Firebase messaging service declared in the manifest. The
 * push test swaps the service's onMessageReceived for a recording shadow so the dispatch can be
 * observed.
 */
package com.talremex.app

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.talremex.app.service.AesFirebaseService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

class AppStartTest : AppTest() {
    @Test fun startsPastSplashToSignInWithAppTheme() {
        launchApp().onActivity { activity ->
            compose.waitForText("Connexion")
            assertEquals(activity.getColor(R.color.aes_primary_dark), activity.window.statusBarColor)
            assertEquals("AES Pro", activity.title)
        }
    }

    /** Records what reaches AesFirebaseService.onMessageReceived. */
    @Implements(AesFirebaseService::class)
    class RecordingService {
        @Implementation fun onMessageReceived(message: RemoteMessage) { received += message }
        companion object { val received = mutableListOf<RemoteMessage>() }
    }

    /**
     * instrumentedPackages lets Robolectric apply the shadow to the app's own service class, which
     * it would not otherwise instrument.
     */
    @Config(shadows = [RecordingService::class], instrumentedPackages = ["com.talremex.app.service"])
    @Test fun pushMessageReachesDeclaredService() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val declared = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(listOf(AesFirebaseService::class.java.name), declared.map { it.serviceInfo.name })

        val service = Robolectric.buildService(AesFirebaseService::class.java).create().get()
        // handleIntent turns the RECEIVE intent into a RemoteMessage and calls onMessageReceived;
        // the custom extra must arrive in the message's data map.
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("google.message_id", "0:1001")
            .putExtra("from", "1234567890")
            .putExtra("devis", "Votre devis est prêt"))
        assertEquals("Votre devis est prêt", RecordingService.received.single().data["devis"])
    }
}
