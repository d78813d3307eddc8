/*
 * Draws the quote request at the given index of items as a white, rounded, slightly raised card.
 * The card shows the equipment title, the client name and an optional note, with a share button on
 * the right. The button calls quoteAction with the stored context and that request. The index must
 * lie within items, or the lookup throws.
 */
package com.talremex.app

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talremex.app.model.QuoteRequest

// One card per quote request in the quotes history list.
internal class QuotesHistoryItemContent(private val items: List<QuoteRequest>, private val context: Context) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val request = items[index]
        Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), colors = CardDefaults.cardColors(containerColor = Color.White), elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)) {
            Row(modifier = Modifier.padding(14.dp).fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the text column all the row width left over after the icon
                // button, so a long title wraps instead of pushing the button off the card.
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
                    Text(request.equipmentTitle, fontWeight = FontWeight.Bold, fontSize = 16.sp, color = aesPrimaryDark)
                    Spacer(modifier = Modifier.height(4.dp))
                    Text("Client : " + request.clientName, fontSize = 13.sp)
                    // A message that is empty or only whitespace drops both the spacer and the
                    // note line, so the card leaves no gap below the client name.
                    if (request.message.isNotBlank()) {
                        Spacer(modifier = Modifier.height(4.dp))
                        Text("Note : " + request.message, fontSize = 12.sp, color = Color.DarkGray)
                    }
                }
                // The lambda is remembered with context and request as keys, so a new one is built
                // only when either changes, not on every recomposition.
                val onClick = remember(context, request) { { quoteAction(context, request) } }
                IconButton(onClick = onClick) {
                    Icon(Icons.Default.Share, contentDescription = null)
                }
            }
        }
    }
}
