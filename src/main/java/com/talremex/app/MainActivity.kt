/*
 * Entry activity: installs the splash screen, hands the application context to the session
 * manager, then builds the Compose UI in a light Material theme. UpdateChecker and AppNavigation
 * share the activity-scoped view models created below.
 */
package com.talremex.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.Modifier
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

class MainActivity : ComponentActivity() {

    /**
     * viewModels() scopes each of these to the activity, so the same instances survive
     * configuration changes and are shared across everything composed in setContent.
     */
    private val viewModel: MainViewModel by viewModels()
    private val seoAiViewModel: SeoAiViewModel by viewModels()
    private val quoteAiViewModel: QuoteAiEstimatorViewModel by viewModels()
    private val userAuthViewModel: UserAuthViewModel by viewModels()
    private val supportTicketViewModel: SupportTicketViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen library requires this call before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // Init session manager
        userAuthViewModel.initSessionManager(applicationContext)

        setContent {
            MaterialTheme(
                colorScheme = lightColorScheme(
                    primary = aesPrimary,
                    secondary = aesSecondary,
                    background = aesBackground,
                    surface = aesSurface
                )
            ) {
                Surface(modifier = Modifier.fillMaxSize()) {
                    // Surface lays its children out in a Box, so UpdateChecker and AppNavigation
                    // overlap in the same full-size area.
                    UpdateChecker(viewModel)
                    AppNavigation(
                        mainViewModel = viewModel,
                        seoAiViewModel = seoAiViewModel,
                        quoteAiViewModel = quoteAiViewModel,
                        userAuthViewModel = userAuthViewModel,
                        supportTicketViewModel = supportTicketViewModel
                    )
                }
            }
        }
    }
}
