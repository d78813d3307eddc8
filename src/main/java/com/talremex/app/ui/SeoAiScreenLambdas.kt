/*
 * Top-level composable lambda values hold fixed pieces of the SEO assistant screen: the title row,
 * the back and refresh icons, a section heading, a trending icon and the copy button's content.
 * Each is a val, so one instance is built once and reused, giving callers a stable reference
 * across recompositions instead of a new lambda each time.
 */
package com.talremex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Lambdas mémoïsées pour SeoAiScreen.

val AssistantTitleLambda: @Composable () -> Unit = {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // A null contentDescription marks the icon as decorative, so screen readers announce only
        // the title text next to it.
        Icon(Icons.Default.AutoAwesome, contentDescription = null, modifier = Modifier.size(22.dp), tint = aiAccentGold)
        Spacer(Modifier.width(8.dp))
        Text("Assistant IA & SEO Prédictif", fontWeight = FontWeight.Bold, fontSize = 17.sp)
    }
}

/**
 * The auto-mirrored arrow flips in right-to-left layouts, and "Retour" is its spoken label because
 * the icon has no visible text.
 */
val BackIconLambda: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Retour", tint = Color.White)
}

val RefreshIconLambda: @Composable () -> Unit = {
    Icon(Icons.Default.Refresh, "Actualiser l'analyse", tint = Color.White)
}

/**
 * The LazyItemScope receiver lets this be passed straight into a lazy list item slot.
 */
val PriorityTitleLambda: @Composable LazyItemScope.() -> Unit = {
    Text("Recommandations Prioritaires IA", 
        color = aiGradientStart, 
        fontWeight = FontWeight.Bold, 
        fontSize = 16.sp)
}

/**
 * The 12dp padding adds space around the glyph without changing the glyph's own size.
 */
val TrendingUpIconLambda: @Composable () -> Unit = {
    Icon(Icons.Default.TrendingUp, contentDescription = null, tint = Color.White, modifier = Modifier.padding(12.dp))
}

/**
 * The RowScope receiver matches Material 3 button content slots, which place children in a Row, so
 * the icon and label sit side by side with a 4dp gap.
 */
val CopyButtonContentLambda: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(14.dp))
    Spacer(Modifier.width(4.dp))
    Text("Copier", fontSize = 11.sp)
}
