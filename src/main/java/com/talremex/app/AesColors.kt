/*
 * Defines the brand colours as Compose Color values, which the screens use for bars, titles,
 * accents and backgrounds.
 */
package com.talremex.app

import androidx.compose.ui.graphics.Color

// Couleurs de la marque; aesPrimary et aesPrimaryDark sont aussi res/values/colors.xml (aes_primary, aes_primary_dark).
val aesPrimary = Color(0xFF0D47A1)
val aesPrimaryDark = Color(0xFF002171)
val aesSecondary = Color(0xFFF9A825)
val aesBackground = Color(0xFFF5F7FA)
val aesSurface = Color(0xFFFFFFFF)
