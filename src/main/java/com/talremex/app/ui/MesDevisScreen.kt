/*
 * Lists the user's quotes from quoteReplies, each in a card where the client can answer the
 * company's reply. MesDevisScreen asks fetchQuoteReplies for the user's email when shown, and
 * builds each row by index through MesDevisQuoteItemContent. QuoteCard sends the answer with
 * sendClientReply; on success it clears the field and calls onReplySent so the caller can react.
 */
package com.talremex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talremex.app.AesScreen
import com.talremex.app.MainViewModel
import com.talremex.app.aesPrimaryDark
import com.talremex.app.aesSecondary
import com.talremex.app.api.ContactMessageResponse

// "Mes devis": the user's quote requests as the server keeps them, with the company's replies.
@Composable
fun MesDevisScreen(viewModel: MainViewModel, userEmail: String, onBack: () -> Unit) {
    val replies by viewModel.quoteReplies.collectAsState()
    // Rebuilt only when replies, the ViewModel or the email changes, so ordinary recompositions
    // reuse the same row lambda.
    val itemContent = remember(replies, viewModel, userEmail) { MesDevisQuoteItemContent(replies, viewModel, userEmail) }
    // Fetches when the screen enters composition, and again if the email changes.
    LaunchedEffect(userEmail) { viewModel.fetchQuoteReplies(userEmail) }
    AesScreen("Mes devis", onBack) {
        // When the list is empty this text sits above a LazyColumn with no rows.
        if (replies.isEmpty()) Text("Aucun devis pour le moment.")
        LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Rows are addressed by index and keyed by each reply's id, so ids must be distinct
            // within the list.
            items(
                count = replies.size,
                key = MesDevisKeyLookup({ it.id }, replies),
                contentType = MesDevisContentTypeLookup(MesDevisDefaultContentType, replies)
            ) { itemContent(this, it) }
        }
    }
}

// One quote with the company's reply and the client's answer to it.
@Composable
fun QuoteCard(quote: ContactMessageResponse, viewModel: MainViewModel, onReplySent: () -> Unit) {
    // Each card keeps its own draft and result, which survive recomposition but not recreation.
    var reply by remember { mutableStateOf("") }
    var result by remember { mutableStateOf<String?>(null) }
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // A null subject falls back to a generic title and a null message shows as empty text.
            Text(quote.subject ?: "Demande de devis", fontWeight = FontWeight.Bold, fontSize = 16.sp, color = aesPrimaryDark)
            Text(quote.message.orEmpty(), fontSize = 13.sp)
            quote.createdAt?.let { Text("Envoyé le $it", fontSize = 11.sp, color = Color.Gray) }
            Text("Réponse de l'équipe :", fontWeight = FontWeight.Bold, fontSize = 13.sp, color = aesSecondary)
            // While adminReply is null, a placeholder says there is no reply yet.
            Text(quote.adminReply ?: "Pas encore de réponse.", fontSize = 13.sp)
            quote.clientReply?.let { Text("Votre réponse : $it", fontSize = 13.sp, color = Color.DarkGray) }
            OutlinedTextField(reply, { reply = it }, label = { Text("Votre réponse") }, modifier = Modifier.fillMaxWidth())
            Button(
                onClick = {
                    viewModel.sendClientReply(quote.id, reply.trim()) { success, message ->
                        result = message
                        // On failure the typed answer is kept for another try. The returned
                        // message is shown in both cases.
                        if (success) {
                            reply = ""
                            onReplySent()
                        }
                    }
                },
                enabled = reply.isNotBlank()
            ) { Text("Répondre") }
            result?.let { Text(it, fontSize = 12.sp) }
        }
    }
}
