/*
 * Picks the screen to show, and also supplies the shared screen frame, the update prompt and the
 * account screens. AppNavigation collects currentUser from UserAuthViewModel. While it is null,
 * only sign-in or registration can appear; once it holds a user, the same function routes by a
 * saved string, starting at the catalogue. Every sub-screen gets one back callback that resets
 * that string to the catalogue, and BackHandler sends the system back to it. AesScreen frames most
 * screens with the branded top bar, and UpdateChecker compares the server's versionCode with
 * BuildConfig.VERSION_CODE before showing its dialog.
 */
package com.talremex.app

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.talremex.app.model.Equipment
import com.talremex.app.ui.BackIconLambda
import com.talremex.app.ui.MesDevisScreen
import com.talremex.app.ui.SeoAiScreen

/**
 * Sign-in (or register) while no user is set; then the catalogue, from which every other screen
 * opens and returns, the system back included.
 */
@Composable
fun AppNavigation(
    mainViewModel: MainViewModel,
    seoAiViewModel: SeoAiViewModel,
    quoteAiViewModel: QuoteAiEstimatorViewModel,
    userAuthViewModel: UserAuthViewModel,
    supportTicketViewModel: SupportTicketViewModel
) {
    // collectAsState recomposes this whole function whenever currentUser emits. Signing in,
    // registering or logging out therefore swaps the screen tree with no explicit navigation call.
    val currentUser by userAuthViewModel.currentUser.collectAsState()
    // The value is copied to a local val so the null check below can smart-cast it; a delegated
    // property cannot be smart-cast.
    val user = currentUser
    if (user == null) {
        var registering by rememberSaveable { mutableStateOf(false) }
        // Enabled only while the register form is up, so back there returns to sign-in. On the
        // sign-in screen back is left to the system.
        BackHandler(registering) { registering = false }
        if (registering) RegisterScreen(mainViewModel, userAuthViewModel) { registering = false }
        else LoginScreen(userAuthViewModel) { registering = true }
    } else {
        // rememberSaveable keeps the route across configuration changes and process recreation. A
        // string that matches none of the branches below falls to the else branch and shows the
        // catalogue.
        var screen by rememberSaveable { mutableStateOf("catalogue") }
        // The item for the quote form is held with plain remember. It is not restored after
        // recreation, even though the route string is.
        var equipment by remember { mutableStateOf<Equipment?>(null) }
        val back = { screen = "catalogue" }
        // Back is intercepted only away from the catalogue. On the catalogue it falls through to
        // the system and leaves the activity.
        BackHandler(screen != "catalogue", back)
        val quoted = equipment
        when {
            // The quote route needs a chosen item. If "quote" is restored without one, this branch
            // fails, none of the others match, and the else branch shows the catalogue.
            screen == "quote" && quoted != null -> QuoteFormScreen(quoted, mainViewModel, user, back)
            screen == "history" -> QuotesHistoryScreen(mainViewModel, back)
            screen == "mesdevis" -> MesDevisScreen(mainViewModel, user.email, back)
            screen == "support" -> SupportScreen(supportTicketViewModel, user, back)
            screen == "seo" -> SeoAiScreen(seoAiViewModel, back)
            screen == "estimator" -> QuoteAiEstimatorScreen(quoteAiViewModel, back)
            screen == "profile" -> ProfileScreen(userAuthViewModel, back)
            else -> CatalogueScreen(mainViewModel, onOpen = { screen = it }, onQuote = { equipment = it; screen = "quote" })
        }
    }
}

/**
 * A screen with the app's top bar (and a back button when [onBack] is given) over a padded column,
 * which scrolls when [scrollable] (forms; lists scroll themselves).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AesScreen(
    title: String,
    onBack: (() -> Unit)?,
    scrollable: Boolean = false,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable ColumnScope.() -> Unit
) {
    // The Scaffold's inner padding is applied before the scroll modifier so content clears the top
    // bar. The 16 dp padding comes after the scroll, so it lies inside the scrolled area and moves
    // with the content.
    Scaffold(
        containerColor = aesBackground,
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = { if (onBack != null) IconButton(onClick = onBack, content = BackIconLambda) },
                actions = actions,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = aesPrimary,
                    titleContentColor = Color.White,
                    actionIconContentColor = Color.White
                )
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding)
                .then(if (scrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content
        )
    }
}

/**
 * Asks the server for the latest version once, and offers it when its versionCode is above this
 * build's. A forced update cannot be dismissed.
 */
@Composable
fun UpdateChecker(viewModel: MainViewModel) {
    // This context is captured by the update button's click lambda, which uses it to start the
    // viewer activity.
    val context = LocalContext.current
    val versionInfo by viewModel.appVersionInfo.collectAsState()
    // Held with remember, so "Plus tard" hides the dialog only while this composition lives. A new
    // UpdateChecker composition can show it again.
    var dismissed by remember { mutableStateOf(false) }
    // Keyed on Unit, so the request runs once when UpdateChecker enters composition and not on
    // every recomposition.
    LaunchedEffect(Unit) { viewModel.checkForAppUpdate() }

    val update = versionInfo
    // The dialog appears only for a strictly newer build. With VERSION_CODE 12, a server
    // versionCode of 13 opens it, while 12 or 11 returns here and draws nothing.
    if (update == null || dismissed || update.versionCode <= BuildConfig.VERSION_CODE) return
    // With forceUpdate, the dismiss request is ignored, back and outside taps are disabled and
    // there is no dismiss button, so only the update button is left. Pressing it opens apkUrl
    // through ACTION_VIEW and leaves the dialog in place.
    AlertDialog(
        onDismissRequest = { if (!update.forceUpdate) dismissed = true },
        properties = DialogProperties(dismissOnBackPress = !update.forceUpdate, dismissOnClickOutside = !update.forceUpdate),
        title = { Text("Nouvelle version ${update.versionName}") },
        text = { Text(update.releaseNotes) },
        confirmButton = {
            Button(onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(update.apkUrl))) }) {
                Text("Mettre à jour")
            }
        },
        dismissButton = if (update.forceUpdate) null else {
            { TextButton(onClick = { dismissed = true }) { Text("Plus tard") } }
        }
    )
}

// Sign-in: the details saved by the last sign-in are offered again.
@Composable
fun LoginScreen(userAuthViewModel: UserAuthViewModel, onRegister: () -> Unit) {
    // Seeded once from the details saved by the previous sign-in. After that, rememberSaveable
    // keeps the user's edits across recreation instead of reading the saved values again.
    var email by rememberSaveable { mutableStateOf(userAuthViewModel.getSavedEmail()) }
    var fullName by rememberSaveable { mutableStateOf(userAuthViewModel.getSavedFullName()) }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Connexion", fontWeight = FontWeight.Bold, fontSize = 24.sp, color = aesPrimaryDark)
        OutlinedTextField(email, { email = it }, label = { Text("Email") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(fullName, { fullName = it }, label = { Text("Nom complet") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        Button(onClick = { userAuthViewModel.login(email.trim(), fullName.trim()) }, enabled = email.isNotBlank(), modifier = Modifier.fillMaxWidth()) {
            Text("Se connecter")
        }
        // Guest sign-in reads none of the fields above.
        OutlinedButton(onClick = { userAuthViewModel.loginAsGuest() }, modifier = Modifier.fillMaxWidth()) {
            Text("Continuer en invité")
        }
        TextButton(onClick = onRegister, modifier = Modifier.fillMaxWidth()) { Text("Créer un compte") }
    }
}

// Account creation on the server; on success the user is signed in with the same details.
@Composable
fun RegisterScreen(mainViewModel: MainViewModel, userAuthViewModel: UserAuthViewModel, onBack: () -> Unit) {
    var fullName by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var phone by rememberSaveable { mutableStateOf("") }
    // The password is held with remember rather than rememberSaveable, so unlike the other fields
    // it is not restored after the activity is recreated.
    var password by remember { mutableStateOf("") }
    // Set from the click until the callback runs, which keeps the button disabled so a second tap
    // cannot send the same registration twice.
    var sending by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }
    AesScreen("Créer un compte", onBack, scrollable = true) {
        OutlinedTextField(fullName, { fullName = it }, label = { Text("Nom complet") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(email, { email = it }, label = { Text("Email") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(phone, { phone = it }, label = { Text("Téléphone") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(password, { password = it }, label = { Text("Mot de passe") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth())
        // Email and password are required, while name and phone may be empty. The password is
        // passed untrimmed, so spaces in it are kept; the other fields are trimmed.
        Button(
            onClick = {
                sending = true
                mainViewModel.registerUser(fullName.trim(), email.trim(), phone.trim(), password) { success, result ->
                    sending = false
                    // The server's text is shown whether the registration succeeded or failed.
                    message = result
                    // On success the same trimmed details sign the user in. The change in
                    // currentUser then moves AppNavigation out of the sign-in branch.
                    if (success) userAuthViewModel.login(email.trim(), fullName.trim(), phone.trim())
                }
            },
            enabled = !sending && email.isNotBlank() && password.isNotBlank(),
            modifier = Modifier.fillMaxWidth()
        ) { Text("S'inscrire") }
        message?.let { Text(it) }
    }
}

// The signed-in user's details; name, phone and company can be changed.
@Composable
fun ProfileScreen(userAuthViewModel: UserAuthViewModel, onBack: () -> Unit) {
    val currentUser by userAuthViewModel.currentUser.collectAsState()
    // Returns without drawing when no user is set, as right after logout below; AppNavigation then
    // shows sign-in.
    val user = currentUser ?: return
    // These fields are seeded from the user only on first composition, so a later change to
    // currentUser does not refill them.
    var fullName by rememberSaveable { mutableStateOf(user.fullName) }
    var phone by rememberSaveable { mutableStateOf(user.phone) }
    var company by rememberSaveable { mutableStateOf(user.company) }
    // Once set, the confirmation stays visible until the screen leaves composition, even if the
    // fields are edited again.
    var saved by remember { mutableStateOf(false) }
    AesScreen("Mon profil", onBack, scrollable = true) {
        Text(user.fullName, fontWeight = FontWeight.Bold, fontSize = 18.sp, color = aesPrimaryDark)
        // A guest sees a label where the email would be.
        Text(if (user.isGuest) "Compte invité" else "Email : ${user.email}")
        OutlinedTextField(fullName, { fullName = it }, label = { Text("Nom complet") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(phone, { phone = it }, label = { Text("Téléphone") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(company, { company = it }, label = { Text("Entreprise") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        // Values are trimmed before saving. The bold header above reads user.fullName, so it
        // changes only when currentUser emits the updated profile.
        Button(onClick = { userAuthViewModel.updateProfile(fullName.trim(), phone.trim(), company.trim()); saved = true }, modifier = Modifier.fillMaxWidth()) {
            Text("Enregistrer")
        }
        if (saved) Text("Profil mis à jour.")
        // Logging out makes currentUser null, which sends both this screen and AppNavigation back
        // to sign-in.
        OutlinedButton(onClick = { userAuthViewModel.logout() }, modifier = Modifier.fillMaxWidth()) { Text("Se déconnecter") }
    }
}
