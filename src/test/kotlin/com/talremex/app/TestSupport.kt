/*
 * Shared test fixture and helpers: every test class extends AppTest, whose rule chain starts
 * backend.stub before the Compose rule and stops it after. Helpers find screen elements by their
 * visible label. They wait by advancing Robolectric's paused main looper while background threads
 * catch up, since network replies arrive off the main thread.
 */
package com.talremex.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.talremex.stubs.BackendStub
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Base of the app's tests: the backend stand-in starts first, then the Compose rule; each test launches MainActivity. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val backend = BackendRule()
    protected val compose = createEmptyComposeRule()
    /**
     * The backend must be the outer rule, so app.baseUrl is set before any activity is launched
     * and cleared only after the Compose rule is done.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(compose)
}

/** Starts the backend stand-in on 127.0.0.1 and points the app's API base URL at it. */
class BackendRule : ExternalResource() {
    lateinit var stub: BackendStub
    override fun before() {
        // The server binds port 0, so the system picks a free port and baseUrl reports it.
        stub = BackendStub().start()
        System.setProperty("app.baseUrl", stub.baseUrl)
    }
    override fun after() {
        stub.stop()
        System.clearProperty("app.baseUrl")
    }
}

fun launchApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

/** Runs the paused main looper forward until [cond] holds, letting OkHttp's threads progress. */
fun ComposeTestRule.waitFor(timeoutMs: Long = 10_000, cond: () -> Boolean) {
    // waited counts looper time, not wall time. Each pass adds 100 ms, so the default 10 000 ms
    // gives up after 100 passes, about half a second of real sleep plus idle time.
    var waited = 0L
    while (!cond()) {
        check(waited < timeoutMs) { "condition not met after ${timeoutMs}ms" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(5)
        waitForIdle()
        waited += 100
    }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitFor { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/**
 * Checks once without waiting, so it only proves absence at that instant; callers wait for some
 * other text first.
 */
fun ComposeTestRule.hasNoText(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isEmpty()

/**
 * The field is found by its label text and its whole content is replaced, so an empty string
 * clears it.
 */
fun ComposeTestRule.type(field: String, text: String) = onNodeWithText(field).performTextReplacement(text)

fun ComposeTestRule.signIn(email: String = "awa@example.com", fullName: String = "Awa Diallo") {
    waitForText("Connexion")
    type("Email", email)
    type("Nom complet", fullName)
    onNodeWithText("Se connecter").performClick()
    waitForText("Catalogue")
}

fun ComposeTestRule.openMenu(label: String) {
    onNodeWithContentDescription("Menu").performClick()
    onNodeWithText(label).performClick()
    waitForIdle()
}

fun ComposeTestRule.scrollTo(text: String) = waitFor {
    // runCatching turns the failure raised while no scrollable node or matching item exists yet
    // into false, so waitFor keeps retrying.
    runCatching { onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring = true)) }.isSuccess
}

fun ActivityScenario<MainActivity>.pressBack() = onActivity { it.onBackPressedDispatcher.onBackPressed() }

/** Draws the activity's decor view into target/[name] (needs @GraphicsMode(NATIVE)). */
fun ComposeTestRule.saveScreenshot(activity: Activity, name: String): File {
    waitForIdle()
    val file = File(System.getProperty("app.outDir", "target"), name)
    file.parentFile.mkdirs()
    val view = activity.window.decorView
    // createBitmap needs a decor view that has been laid out; a zero width or height makes it
    // throw.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
