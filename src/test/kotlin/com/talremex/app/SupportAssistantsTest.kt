/*
 * UI tests of the support ticket screen and of two assistant screens, an SEO helper and a quote
 * estimator. The ticket tests check both what backend.stub received and what the list shows after
 * loading, including the error shown once the server is stopped. List entries are reached with
 * scrollTo, which retries until the entry can be scrolled into view.
 */
package com.talremex.app

import android.content.ClipboardManager
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SupportAssistantsTest : AppTest() {
    /**
     * Fills the ticket form by field label, sends it and waits for the confirmation text before
     * returning.
     */
    private fun sendTicket(category: String, subject: String) {
        compose.type("Catégorie", category)
        compose.type("Sujet", subject)
        compose.type("Description", "La pelle ne démarre plus.")
        compose.onNodeWithText("Envoyer le ticket").performClick()
        compose.waitForText("Ticket envoyé", substring = true)
    }

    @Test fun ticketReachesServerAndShowsInTheList() {
        launchApp().use {
            compose.signIn()
            compose.openMenu("Support")
            sendTicket("Technique", "Panne")
            val ticket = backend.stub.tickets().single()
            // The app sends the category in brackets ahead of the subject.
            assertEquals("[Technique] Panne", ticket["subject"].asString)
            assertEquals("awa@example.com", ticket["userEmail"].asString)
            // JsonObject.get gives null only when the key is absent, so the app must leave
            // userPhone out rather than send it as JSON null.
            assertTrue(ticket["userPhone"] == null)
            compose.scrollTo("[Technique] Panne")
            compose.waitForText("Statut : OPEN")
        }
    }

    @Test fun teamReplyAndStatusShowAfterReload() {
        launchApp().use { scenario ->
            compose.signIn()
            compose.openMenu("Support")
            // An empty subject still leaves the bracketed category, which scrollTo finds by
            // substring.
            sendTicket("Facturation", "")
            backend.stub.answerTicket(backend.stub.tickets().single()["id"].asLong, "RESOLVED", "Facture corrigée.")
            // Leaving and reopening Support makes the list load again, now with the status and
            // reply set by answerTicket.
            scenario.pressBack()
            compose.openMenu("Support")
            compose.scrollTo("[Facturation]")
            compose.waitForText("Statut : RESOLVED")
            compose.onNodeWithText("Réponse de l'équipe : Facture corrigée.").assertExists()
        }
    }

    @Test fun ticketListShowsErrorWhenServerIsDown() {
        launchApp().use {
            compose.signIn()
            // Stopping the server after sign-in makes the list request fail to connect, and that
            // failure text must be shown.
            backend.stub.stop()
            compose.openMenu("Support")
            compose.waitForText("Failed to connect", substring = true)
        }
    }

    @Test fun seoAssistantShowsInsightsCopiesAndRefreshes() {
        launchApp().use { scenario ->
            compose.signIn()
            compose.openMenu("Assistant SEO")
            compose.waitForText("3 opportunités détectées")
            compose.onAllNodesWithText("Copier").onFirst().performClick()
            scenario.onActivity {
                val clip = it.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
                assertEquals("Location Engins BTP Niamey & Niger | Tarifs & Devis Rapide - Kora Travaux", clip.toString())
            }
            listOf("entreprise forage hydraulique Niamey", "transport poids lourd Afrique de l'Ouest").forEach { compose.scrollTo(it) }
            compose.onNodeWithContentDescription("Actualiser l'analyse").performClick()
            compose.waitForIdle()
            // Right after the refresh the result text must be gone, then come back once the
            // analysis is redone.
            assertTrue(compose.hasNoText("3 opportunités détectées"))
            compose.waitForText("3 opportunités détectées")
        }
    }

    @Test fun estimatorTotalsTheItemsAndResets() {
        launchApp().use {
            compose.signIn()
            compose.openMenu("Estimateur de devis")
            compose.type("Décrivez votre projet", "Terrassement et forage d'eau pour un lotissement")
            compose.onNodeWithText("Analyser").performClick()
            compose.waitForText("Total estimé : 3 010 000 FCFA")
            listOf("Pelle Hydraulique 22 Tonnes", "Bulldozer CAT D6", "Camion Benne 20m³", "Forage Hydraulique & Kit Pompage")
                .forEach { compose.onNodeWithText(it).assertExists() }
            // Each item line shows its category and its quantity times unit price, here 2 × 250
            // 000 FCFA.
            compose.onNodeWithText("BTP · 2 × 250 000 FCFA").assertExists()
            compose.onNodeWithText("Nouvelle estimation").performClick()
            compose.waitForText("Analyser")
            assertTrue(compose.hasNoText("Total estimé", substring = true))
        }
    }
}
