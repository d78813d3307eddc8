/*
 * UI tests of the equipment catalogue and the quote flows: filtering by search text and category,
 * sending a quote request that backend.stub records, sharing it from the local history, and
 * reading and answering the company's reply. Each test signs in as the default test user. The last
 * test first creates its quote request directly through ApiService, before any activity starts.
 */
package com.talremex.app

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talremex.app.api.ApiService
import com.talremex.app.api.QuoteRequestApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CatalogueQuotesTest : AppTest() {
    @Test fun searchAndCategoryNarrowTheCatalogue() {
        launchApp().use {
            compose.signIn()
            compose.waitForText("Pelle Hydraulique 22 Tonnes")
            // The padded, upper-case query must still match, so search has to trim and ignore
            // case.
            compose.type("Rechercher un équipement", " BULL ")
            compose.waitForText("Bulldozer CAT D6")
            assertTrue(compose.hasNoText("Pelle Hydraulique 22 Tonnes"))
            compose.type("Rechercher un équipement", "")
            // onFirst takes the first node with that label, so a second match does not fail the
            // lookup as onNodeWithText would.
            compose.onAllNodesWithText("Transport").onFirst().performClick()
            compose.waitForText("Camion Benne 20m³")
            assertTrue(compose.hasNoText("Bulldozer CAT D6"))
            compose.onNodeWithText("Toutes").performClick()
            compose.waitForText("Bulldozer CAT D6")
        }
    }

    @Test fun quoteRequestReachesServerThenHistorySharesIt() {
        launchApp().use { scenario ->
            compose.signIn()
            compose.waitForText("Bulldozer CAT D6")
            compose.onNodeWithText("Bulldozer CAT D6").performClick()
            compose.type("Téléphone", "+227 90 00 00 00")
            compose.type("Message", "Deux semaines à Niamey")
            compose.onNodeWithText("Envoyer la demande").performClick()
            compose.waitForText("Demande de devis transmise avec succès !")
            val sent = backend.stub.quotes().single()
            assertEquals("Demande de devis : Bulldozer CAT D6", sent["subject"].asString)
            assertEquals("awa@example.com", sent["email"].asString)
            assertEquals("+227 90 00 00 00", sent["phone"].asString)
            // The app builds the message from the equipment name, a blank line and what the user
            // typed.
            assertEquals("Équipement demandé : Bulldozer CAT D6\n\nDeux semaines à Niamey", sent["message"].asString)

            scenario.pressBack()
            compose.openMenu("Mes demandes")
            compose.waitForText("Client : Awa Diallo")
            // onNode needs exactly one match, so the history must hold one clickable entry besides
            // the back arrow; tapping it shares the request through a chooser.
            compose.onNode(hasClickAction() and !hasContentDescription("Retour")).performClick()
            scenario.onActivity {
                val chooser = shadowOf(it).nextStartedActivity
                assertEquals(Intent.ACTION_CHOOSER, chooser.action)
                val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
                assertEquals(Intent.ACTION_SEND, send.action)
                assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Bulldozer CAT D6"))
            }
        }
    }

    @Test fun mesDevisShowsCompanyReplyAndSendsTheAnswer() {
        // This is the first request that takes an id and nextId starts at 1, so this quote gets id
        // 1, which replyToQuote uses below.
        runBlocking {
            ApiService.create().sendQuoteRequest(QuoteRequestApi("Awa Diallo", "awa@example.com", "N/A",
                "Demande de devis : Groupe Électrogène 100 kVA", "Chantier de Maradi"))
        }
        backend.stub.replyToQuote(1, "Disponible dès lundi : 85 000 FCFA par jour.")
        launchApp().use {
            compose.signIn()
            compose.openMenu("Mes devis")
            compose.waitForText("Disponible dès lundi : 85 000 FCFA par jour.")
            compose.type("Votre réponse", "Je confirme la location.")
            compose.onNodeWithText("Répondre").performClick()
            compose.waitForText("Votre réponse : Je confirme la location.")
            // The typed answer must reach the server as clientReply on that same quote.
            assertEquals("Je confirme la location.", backend.stub.quotes().single()["clientReply"].asString)
        }
    }
}
