/*
 * Displays the SEO assistant's insights from SeoAiViewModel's uiState. SeoAiScreen builds its own
 * Scaffold instead of using AesScreen, so the bar takes aiGradientStart and carries a refresh
 * button that calls runPredictiveAnalysis. The Loading, Error and Success states each fill the
 * body. On success a LazyColumn shows a summary header, a title item and one InsightCard per
 * insight. Each card's buttons copy a suggested text to the clipboard through one shared copy
 * lambda.
 */
package com.talremex.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talremex.app.SeoAiContentTypeFunction
import com.talremex.app.SeoAiDefaultContentType
import com.talremex.app.SeoAiKeyFunction
import com.talremex.app.SeoAiUiState
import com.talremex.app.SeoAiViewModel
import com.talremex.app.SeoInsight

/**
 * Accent used for the loading spinner and for the opportunity count in the header.
 */
val aiAccentGold = Color(0xFFFFC107)
/**
 * Background of the top bar and the summary header, and the colour of each card's keyword.
 */
val aiGradientStart = Color(0xFF311B92)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SeoAiScreen(viewModel: SeoAiViewModel, onBack: () -> Unit) {
    val uiState by viewModel.uiState.collectAsState()
    val clipboard = LocalClipboardManager.current
    // Created once per composition and passed to every card, so the cards reach the clipboard
    // without reading LocalClipboardManager themselves.
    val copy: (String) -> Unit = { clipboard.setText(AnnotatedString(it)) }
    // The top bar sits outside the state switch, so refresh is available in every state, including
    // after an error.
    Scaffold(topBar = {
        TopAppBar(
            title = AssistantTitleLambda,
            navigationIcon = { IconButton(onClick = onBack, content = BackIconLambda) },
            actions = { IconButton(onClick = { viewModel.runPredictiveAnalysis() }, content = RefreshIconLambda) },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = aiGradientStart, titleContentColor = Color.White)
        )
    }) { padding ->
        when (val state = uiState) {
            is SeoAiUiState.Loading -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                // While loading, the spinner is centred in a box that fills the space below the
                // bar.
                CircularProgressIndicator(color = aiAccentGold)
            }
            is SeoAiUiState.Error -> Text(state.message, color = Color.Red, modifier = Modifier.padding(padding).padding(16.dp))
            is SeoAiUiState.Success -> {
                // The lambda passed in casts its argument to SeoInsight and returns its id.
                val key = SeoAiKeyFunction({ (it as SeoInsight).id }, state.insights)
                // The Scaffold padding goes on the modifier and the 16 dp on contentPadding, so
                // the latter scrolls with the rows.
                LazyColumn(Modifier.padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    item {
                        Row(Modifier.fillMaxWidth().background(aiGradientStart, RoundedCornerShape(12.dp)), verticalAlignment = Alignment.CenterVertically) {
                            TrendingUpIconLambda()
                            Column {
                                // For example, a growth of 35 and 12 opportunities read "+35 % de
                                // trafic estimé" and "12 opportunités détectées"; the plus sign is
                                // part of the literal text.
                                Text("+${state.estimatedTrafficGrowthPct} % de trafic estimé", color = Color.White, fontWeight = FontWeight.Bold)
                                Text("${state.totalOpportunitiesFound} opportunités détectées", color = aiAccentGold, fontSize = 13.sp)
                            }
                        }
                    }
                    // With the header and this title first, insight i is row i + 2 of the list.
                    item(content = PriorityTitleLambda)
                    // Insight ids key these rows and must be distinct, as LazyColumn rejects
                    // duplicate keys.
                    items(
                        count = state.insights.size,
                        key = { key(it)!! },
                        contentType = SeoAiContentTypeFunction(SeoAiDefaultContentType, state.insights)
                    ) { InsightCard(state.insights[it], copy) }
                }
            }
        }
    }
}

@Composable
private fun InsightCard(insight: SeoInsight, copy: (String) -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White)) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(insight.targetKeyword, fontWeight = FontWeight.Bold, fontSize = 15.sp, color = aiGradientStart)
            // The three figures are shown as given, with no formatting or rounding here.
            Text("CTR ${insight.currentCtrPct} % · ${insight.monthlyImpressions} impressions · ${insight.monthlyClicks} clics", fontSize = 12.sp)
            Text("Intention : ${insight.intent.name} · Priorité : ${insight.priority.name}", fontSize = 12.sp, color = Color.DarkGray)
            Text("Titre suggéré", fontWeight = FontWeight.Bold, fontSize = 12.sp)
            Text(insight.suggestedTitle, fontSize = 13.sp)
            // Each copy button copies only its own text, which replaces whatever the clipboard
            // held.
            Button(onClick = { copy(insight.suggestedTitle) }, content = CopyButtonContentLambda)
            Text("Meta description suggérée", fontWeight = FontWeight.Bold, fontSize = 12.sp)
            Text(insight.suggestedMetaDescription, fontSize = 13.sp)
            Button(onClick = { copy(insight.suggestedMetaDescription) }, content = CopyButtonContentLambda)
            Text(insight.aiOptimizationNote, fontSize = 12.sp, color = Color.Gray)
        }
    }
}
