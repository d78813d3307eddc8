/*
 * Draws one row of a lazy list of quotes: the row's index picks a message from the list, which is
 * shown as a QuoteCard.
 */
package com.talremex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.talremex.app.MainViewModel
import com.talremex.app.api.ContactMessageResponse

class MesDevisQuoteItemContent(
    private val items: List<ContactMessageResponse>,
    private val viewModel: MainViewModel,
    private val currentUserEmail: String
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val quote = items[index]
        // Whenever QuoteCard calls this lambda, replies are fetched again for currentUserEmail,
        // the address given at construction, not one taken from this quote.
        QuoteCard(quote, viewModel) {
            viewModel.fetchQuoteReplies(currentUserEmail)
        }
    }
}
