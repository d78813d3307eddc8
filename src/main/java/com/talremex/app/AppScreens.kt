/*
 * Draws the catalogue and the screens it opens: the quote form, the history of sent requests,
 * support tickets and the cost estimator, plus a helper that shares one request as text. Each
 * composable collects its ViewModel's StateFlows with collectAsState, so every emission recomposes
 * it. User actions go back to ViewModel methods, whose callbacks set local result text. The
 * catalogue's menu reports route strings that AppNavigation matches, and tapping an item hands its
 * Equipment to the quote form, which with support is seeded from the signed-in UserProfile.
 */
package com.talremex.app

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talremex.app.model.Equipment
import com.talremex.app.model.QuoteRequest
import java.util.Locale

// Screens reached from the catalogue's menu, as route and label.
private val menuEntries = listOf(
    "history" to "Mes demandes",
    "mesdevis" to "Mes devis",
    "support" to "Support",
    "seo" to "Assistant SEO",
    "estimator" to "Estimateur de devis",
    "profile" to "Mon profil"
)

/**
 * FlowRow for the category chips requires the ExperimentalLayoutApi opt-in. The screen shows a
 * menu of the other screens, a search field, the chips and the filtered items; tapping an item
 * opens its quote form.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CatalogueScreen(viewModel: MainViewModel, onOpen: (String) -> Unit, onQuote: (Equipment) -> Unit) {
    val uiState by viewModel.uiState.collectAsState()
    val equipments by viewModel.filteredEquipments.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()
    val selectedCategory by viewModel.selectedCategory.collectAsState()
    var menuOpen by remember { mutableStateOf(false) }
    AesScreen("Catalogue", onBack = null, actions = {
        IconButton(onClick = { menuOpen = true }) { Icon(Icons.Default.MoreVert, "Menu") }
        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
            // Each entry closes the menu before it reports its route. The routes must match
            // AppNavigation's when, and an unknown one lands back on the catalogue.
            menuEntries.forEach { (route, label) ->
                DropdownMenuItem(text = { Text(label) }, onClick = { menuOpen = false; onOpen(route) })
            }
        }
    }) {
        // Binding the state to a val lets each branch read it with its smart-cast type.
        when (val state = uiState) {
            is UiState.Loading -> CircularProgressIndicator(color = aesPrimary)
            is UiState.Error -> Text(state.message, color = Color.Red)
            is UiState.Success<*> -> {
                // Chips come from the full list in state.data, not the filtered one, so they stay
                // put as the search narrows. filterIsInstance drops anything that is not an
                // Equipment, and distinct keeps first-seen order: categories A, B, A give Toutes,
                // A, B.
                val categories = listOf("Toutes") + (state.data as List<*>).filterIsInstance<Equipment>().map { it.category }.distinct()
                // Each keystroke goes straight to onSearchQueryChange. The field then displays
                // whatever flows back through searchQuery.
                OutlinedTextField(searchQuery, viewModel::onSearchQueryChange, label = { Text("Rechercher un équipement") },
                    singleLine = true, modifier = Modifier.fillMaxWidth())
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // A chip shows as selected when its string equals selectedCategory.
                    categories.forEach { category ->
                        FilterChip(selected = category == selectedCategory, onClick = { viewModel.onCategorySelect(category) }, label = { Text(category) })
                    }
                }
                LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Rows come from filteredEquipments, a flow separate from the state.data used
                    // for the chips.
                    items(equipments) { item ->
                        Card(onClick = { onQuote(item) }, modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                            Column(Modifier.padding(14.dp)) {
                                Text(item.title, fontWeight = FontWeight.Bold, fontSize = 16.sp, color = aesPrimaryDark)
                                Text(item.category, fontSize = 12.sp, color = aesSecondary)
                                Text(item.description, fontSize = 13.sp)
                            }
                        }
                    }
                }
            }
        }
    }
}

// Quote request for one item; the contact details come from the signed-in user.
@Composable
fun QuoteFormScreen(equipment: Equipment, viewModel: MainViewModel, user: UserProfile, onBack: () -> Unit) {
    // Contact fields start from the signed-in profile and can be edited for this request only; the
    // message starts empty.
    var name by rememberSaveable { mutableStateOf(user.fullName) }
    var email by rememberSaveable { mutableStateOf(user.email) }
    var phone by rememberSaveable { mutableStateOf(user.phone) }
    var message by rememberSaveable { mutableStateOf("") }
    // Held with remember, so the last send result is lost after recreation while the typed fields
    // are kept.
    var result by remember { mutableStateOf<String?>(null) }
    AesScreen("Demande de devis", onBack, scrollable = true) {
        Text(equipment.title, fontWeight = FontWeight.Bold, fontSize = 16.sp, color = aesPrimaryDark)
        OutlinedTextField(name, { name = it }, label = { Text("Nom") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(email, { email = it }, label = { Text("Email") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(phone, { phone = it }, label = { Text("Téléphone") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(message, { message = it }, label = { Text("Message") }, modifier = Modifier.fillMaxWidth())
        // Name and email are required, while phone and message may be blank. The request is built
        // at click time from the trimmed fields plus the item's id and title.
        Button(
            onClick = {
                val request = QuoteRequest(clientName = name.trim(), clientEmail = email.trim(), clientPhone = phone.trim(),
                    equipmentId = equipment.id, equipmentTitle = equipment.title, message = message.trim())
                viewModel.sendQuoteToServer(request) { _, text -> result = text }
            },
            enabled = name.isNotBlank() && email.isNotBlank(),
            modifier = Modifier.fillMaxWidth()
        ) { Text("Envoyer la demande") }
        // Shows whatever text the last sendQuoteToServer callback returned; its success flag is
        // ignored, so confirmations and failures appear the same way. Null until the first send.
        result?.let { Text(it) }
    }
}

/**
 * Lists the quote requests from quotesList by index, with keys and content types supplied by the
 * QuotesHistory helpers.
 */
@Composable
fun QuotesHistoryScreen(viewModel: MainViewModel, onBack: () -> Unit) {
    val quotes by viewModel.quotesList.collectAsState()
    val context = LocalContext.current
    // Rebuilt only when quotes or context changes, so recompositions with the same list reuse the
    // same row lambda.
    val itemContent = remember(quotes, context) { QuotesHistoryItemContent(quotes, context) }
    // The lambda passed in casts its argument to QuoteRequest and returns its id.
    val key = QuotesHistoryKeyFunction({ (it as QuoteRequest).id }, quotes)
    AesScreen("Mes demandes de devis", onBack) {
        // When the list is empty this message sits above a LazyColumn with no rows.
        if (quotes.isEmpty()) Text("Aucune demande envoyée pour le moment.")
        LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Rows are addressed by index from 0 to quotes.size - 1. Their keys are the request
            // ids, which must be distinct because LazyColumn rejects duplicate keys.
            items(
                count = quotes.size,
                key = { key(it)!! },
                contentType = QuotesHistoryContentTypeFunction(QuotesHistoryDefaultContentType, quotes)
            ) { itemContent(this, it) }
        }
    }
}

// Shares the request's text through the system chooser.
fun quoteAction(context: Context, request: QuoteRequest) {
    // Builds four lines: title, client with email, date and status label. A fifth "Note" line is
    // added only when the message has non-blank text, so a message of only spaces adds nothing.
    val text = "Demande de devis : ${request.equipmentTitle}\nClient : ${request.clientName} (${request.clientEmail})" +
        "\nDate : ${request.date}\nStatut : ${request.status.label}" +
        (if (request.message.isNotBlank()) "\nNote : ${request.message}" else "")
    // A text/plain ACTION_SEND with a subject and a body, so any app that accepts plain text can
    // take it.
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, "Demande de devis")
        .putExtra(Intent.EXTRA_TEXT, text)
    // createChooser always shows the picker under this title instead of going to a default app.
    context.startActivity(Intent.createChooser(send, "Partager la demande"))
}

// Support: a new ticket form above the user's tickets, with their status and the team's reply.
@Composable
fun SupportScreen(viewModel: SupportTicketViewModel, user: UserProfile, onBack: () -> Unit) {
    val tickets by viewModel.userTickets.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    var category by rememberSaveable { mutableStateOf("Général") }
    var subject by rememberSaveable { mutableStateOf("") }
    var description by rememberSaveable { mutableStateOf("") }
    var result by remember { mutableStateOf<String?>(null) }
    // Loads the tickets when the screen enters composition, and again whenever the email changes.
    LaunchedEffect(user.email) { viewModel.loadUserTickets(user.email) }
    AesScreen("Support", onBack) {
        // The form is the list's first item, so it scrolls together with the tickets. AesScreen is
        // left non-scrollable because the LazyColumn scrolls itself.
        LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Nouveau ticket", fontWeight = FontWeight.Bold, fontSize = 16.sp, color = aesPrimaryDark)
                    // Category defaults to "Général" and is kept after a send, while subject and
                    // description are cleared.
                    OutlinedTextField(category, { category = it }, label = { Text("Catégorie") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(subject, { subject = it }, label = { Text("Sujet") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(description, { description = it }, label = { Text("Description") }, modifier = Modifier.fillMaxWidth())
                    // Only the description is required; subject and category are sent trimmed and
                    // may be empty. Name, email and phone come from the profile rather than from
                    // fields.
                    Button(
                        onClick = {
                            viewModel.createTicket(
                                clientName = user.fullName, clientEmail = user.email, clientPhone = user.phone,
                                subject = subject.trim(), category = category.trim(), description = description.trim(),
                                onSuccess = {
                                    result = "Ticket envoyé, notre équipe vous répondra rapidement."
                                    subject = ""
                                    description = ""
                                    viewModel.loadUserTickets(user.email)
                                },
                                onError = { result = it }
                            )
                        },
                        enabled = description.isNotBlank()
                    ) { Text("Envoyer le ticket") }
                    // Shows either the confirmation set by onSuccess or the text from onError.
                    // onSuccess also clears subject and description and reloads the tickets. The
                    // message stays until the next send.
                    result?.let { Text(it, fontSize = 13.sp) }
                    Text("Mes tickets", fontWeight = FontWeight.Bold, fontSize = 16.sp, color = aesPrimaryDark)
                    // The spinner and the error come from the ViewModel's own flows and are
                    // independent of the result text above.
                    if (isLoading) CircularProgressIndicator(color = aesPrimary)
                    errorMessage?.let { Text(it, color = Color.Red) }
                }
            }
            // Ticket ids key the rows, so they must be distinct. Keys also let each card keep its
            // identity when the reloaded list changes order.
            items(tickets, key = { it.id }) { ticket ->
                Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(ticket.subject, fontWeight = FontWeight.Bold, color = aesPrimaryDark)
                        Text("Statut : ${ticket.status}", fontSize = 12.sp, color = aesSecondary)
                        Text(ticket.description, fontSize = 13.sp)
                        // The reply line appears only when adminReply is non-null.
                        ticket.adminReply?.let { Text("Réponse de l'équipe : $it", fontSize = 13.sp, color = Color.DarkGray) }
                    }
                }
            }
        }
    }
}

// Amounts in whole FCFA with spaces between thousands: 3 010 000.
private fun fcfa(amount: Long) = "%,d".format(Locale.US, amount).replace(',', ' ') + " FCFA"

/**
 * The project description goes to analyzeDocumentOrText. The screen then follows uiState from
 * analysis to the result and back to the form after reset.
 */
@Composable
fun QuoteAiEstimatorScreen(viewModel: QuoteAiEstimatorViewModel, onBack: () -> Unit) {
    val uiState by viewModel.uiState.collectAsState()
    // Saved outside uiState, so after "Nouvelle estimation" the previous description is still in
    // the field.
    var description by rememberSaveable { mutableStateOf("") }
    AesScreen("Estimateur de devis IA", onBack, scrollable = true) {
        // Every state other than Analyzing and Success shows the form, Error included, so the
        // error message appears under a form that is ready for another try.
        when (val state = uiState) {
            is QuoteAiUiState.Analyzing -> {
                CircularProgressIndicator(color = aesPrimary)
                Text("Analyse en cours…")
            }
            is QuoteAiUiState.Success -> {
                val result = state.result
                Text(result.detectedProjectTitle, fontWeight = FontWeight.Bold, fontSize = 17.sp, color = aesPrimaryDark)
                Text(result.summary, fontSize = 13.sp)
                result.recommendedItems.forEach { item ->
                    Text(item.title, fontWeight = FontWeight.Bold)
                    // For example, a quantity of 3 at a unit price of 250000 reads "3 × 250 000
                    // FCFA". No line total is computed here.
                    Text("${item.category} · ${item.estimatedQty} × ${fcfa(item.unitPriceFcfa)}", fontSize = 13.sp, color = Color.DarkGray)
                }
                // The total is read from the result as given and is not summed from the lines
                // above.
                Text("Total estimé : ${fcfa(result.totalEstimatedFcfa)}", fontWeight = FontWeight.Bold, fontSize = 16.sp, color = aesPrimary)
                Button(onClick = { viewModel.reset() }) { Text("Nouvelle estimation") }
            }
            else -> {
                OutlinedTextField(description, { description = it }, label = { Text("Décrivez votre projet") }, modifier = Modifier.fillMaxWidth())
                Button(onClick = { viewModel.analyzeDocumentOrText(description) }, enabled = description.isNotBlank()) { Text("Analyser") }
                if (state is QuoteAiUiState.Error) Text(state.message, color = Color.Red)
            }
        }
    }
}
